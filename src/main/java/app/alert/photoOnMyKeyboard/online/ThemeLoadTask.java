/*
 * Fetches theme data on a background thread and reports it to the activity, which must implement
 * ThemeCallback. Connectivity is sampled once in the constructor. The category and locale
 * arguments pick what is fetched, and onPostExecute sends the result to one of three callbacks.
 */
package app.alert.photoOnMyKeyboard.online;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;

public class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {
	ArrayList<OnlineTheme> themes;
	Activity activity;
	boolean online;
	ThemeCallback listener;
	String category, locale;
	String[] packNames;
	
	public ThemeLoadTask(Activity activity, String category, String locale) {
		super();
		this.activity = activity;
		online = isConnected();
		listener = (ThemeCallback)activity;
		this.category = category;
		this.locale = locale;
	}

	private boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		
		// Gives the worker thread a Looper if it has none; Looper.prepare throws when one already
		// exists, hence the check.
		if (Looper.myLooper() == null)
		    Looper.prepare();
		
		// The returned Boolean tells onPostExecute where the result is: true means themes, false
		// means packNames or the offline case.
		if (online == true) {
			if (category != null && locale != null) {
				packNames = new ThemeFetcher().fetchUrlsByCategory(category, locale);
				return false;
			}
			else if (category != null) {
				packNames = new ThemeFetcher().fetchScreenshotUrls(category);
				return false;
			}			
			else {
				themes = new ThemeFetcher().fetchThemes(activity);					
				return true;
			}
		}
		else {			
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean themesLoaded)
	{
		super.onPostExecute(themesLoaded);
		// Being offline overrides the Boolean and reports onLoadingChanged(false).
		if (online == false) {
			listener.onLoadingChanged(online);
		}
		else {
			if (themesLoaded) {
				listener.showThemes(themes);
			}
			else {
				listener.onUrlsLoaded(packNames);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
