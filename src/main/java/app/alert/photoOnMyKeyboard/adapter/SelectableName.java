/*
 * A text label with a selected flag, both public and changeable.
 */
package app.alert.photoOnMyKeyboard.adapter;

public class SelectableName {
	public String label;
	public boolean selected;

	public SelectableName(String label, boolean selected) {
		this.label = label;
		this.selected = selected;
	}
}
