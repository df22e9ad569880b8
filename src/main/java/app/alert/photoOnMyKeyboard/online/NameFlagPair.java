/*
 * Pairs a name with a boolean flag, both set by the constructor.
 */
package app.alert.photoOnMyKeyboard.online;

public class NameFlagPair {
	boolean flag;
	String name;
	public NameFlagPair(String name, boolean flag) {
		super();
		this.name = name;
		this.flag = flag;
	}
}
