package app.alert.photoOnMyKeyboard.core.settings.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

/**
 * The notification counters kept in the default preferences (nCount, mNotifId), and a reload of
 * the app's settings into AppConfig.
 */
public class AppSettingsManager {
	private static AppSettingsManager instance = new AppSettingsManager();
	private Context context;

	public static AppSettingsManager getInstance(Context context) {
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Back to no notifications posted: nCount 0, mNotifId 100. */
	public void reset() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt("nCount", 0);
		editor.putInt("mNotifId", 100);
		editor.commit();
	}

	public void clearNotificationCount() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("nCount", 0).commit();
	}

	/** Reads the stored settings again, e.g. a theme that a receiver has just chosen. */
	public void refresh() {
		AppConfig.loadSettings(context);
	}
}
