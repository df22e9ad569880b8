/*
 * Plain data for one GIF entry: its name, a selection flag, where the file comes from, and whether
 * it is loading.
 */
package app.alert.photoOnMyKeyboard.adapter;

public class GifItem {

	/**
	 * loading starts false.
	 */
	public GifItem(String name, boolean selected, int sourceType) {
		super();
		this.name = name;
		this.selected = selected;
		this.sourceType = sourceType;
	}

	public boolean loading;
	public String name;
	public boolean selected;
	//0 - asset
	//1 - device
	public int sourceType;

}
