/*
 * Holds two public strings that start null; no constructor sets them.
 */
package app.alert.photoOnMyKeyboard.adapter;

public class StringPair {
    public String first;
    public String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
