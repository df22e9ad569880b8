package app.alert.photoOnMyKeyboard.adapter;

public class GifItem {

	/**
	 * d is stored as sourceType. loading starts false.
	 */
	public GifItem(String name, boolean selected, int d) {
		super();
		this.name = name;
		this.selected = selected;
		this.sourceType = d;
	}

	public boolean loading;
	public String name;
	public boolean selected;
	//0 - asset
	//1 - device
	public int sourceType;

}
