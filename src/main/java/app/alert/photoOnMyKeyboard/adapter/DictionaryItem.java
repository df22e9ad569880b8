/*
 * Holds one dictionary row: the word shown and whether it is available, which picks the row's
 * icon.
 */
package app.alert.photoOnMyKeyboard.adapter;

public class DictionaryItem {
    public boolean available;
    public String word;

    public DictionaryItem(final String word, final boolean available) {
        this.word = word;
        this.available = available;
    }
}
