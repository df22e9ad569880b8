package app.alert.photoOnMyKeyboard.online;

import java.util.ArrayList;

public interface ThemeCallback {
	public void showThemes(ArrayList<OnlineTheme> themes);

	public void onUrlsLoaded(String[] urls);

	public void onLoadingChanged(boolean flag);
}
