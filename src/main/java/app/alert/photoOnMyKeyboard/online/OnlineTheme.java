package app.alert.photoOnMyKeyboard.online;

/**
 * A theme the server offers: its title, thumbnail URL and store URL (which ends in "id=" and the
 * theme's package).
 */
public class OnlineTheme {
	public String title;
	public String imageUrl;
	public String storeUrl;

	public OnlineTheme(String title, String imageUrl, String storeUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.storeUrl = storeUrl;
	}
}
