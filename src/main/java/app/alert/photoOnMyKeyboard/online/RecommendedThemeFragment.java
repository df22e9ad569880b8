/*
 * Shows the online themes listed for the device's time zone in a grid, and opens a screenshot
 * pager for the theme that is tapped. onCreateView inflates the layout and starts a background
 * thread. That thread checks connectivity, fetches the themes with ThemeFetcher, and posts them to
 * the UI thread. There showThemes binds a ThemeGridAdapter and registers the fragment as the
 * grid's click listener. ListOnlineThemeActivity.instance must already be set, because the
 * connectivity check, the preferences, the adapter and the click intent all take their context
 * from it.
 */
package app.alert.photoOnMyKeyboard.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.onlineViewPager.OnlineViewPagerActivity;

import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RecommendedThemeFragment extends Fragment implements
		OnItemClickListener, ThemeCallback {

	View rootView;
	ThemeGridAdapter adapter;
	int counter = 0;
	ArrayList<OnlineTheme> themes = new ArrayList<OnlineTheme>();
	/**
	 * Public and static, and reassigned in every onCreateView, so it holds the most recently
	 * created fragment.
	 */
	public static RecommendedThemeFragment currentInstance;
	SharedPreferences prefs;

	/**
	 * A null active network counts as offline, as does one that exists but is not connected.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ListOnlineThemeActivity.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentInstance = this;
		prefs = ListOnlineThemeActivity.instance.getSharedPreferences(
				AppConfig.prefsName, Context.MODE_PRIVATE);
		rootView = inflater.inflate(R.layout.online_frag, container, false);

		// When offline the thread does nothing, so the grid gets no adapter and stays empty with
		// no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOnline()) {
					// load the themes for the device's time zone off the UI thread
					ThemeFetcher fetcher = new ThemeFetcher();
					final ArrayList<OnlineTheme> fetchedThemes = fetcher.fetchThemesByTimezone(
							ListOnlineThemeActivity.instance, Calendar.getInstance().getTimeZone().getID());

					// The grid must be touched on the UI thread, so the result is posted back;
					// rootView is already assigned because it is inflated before the thread
					// starts.
					ListOnlineThemeActivity.instance.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showThemes(fetchedThemes);
						}
					});
				}
			}
		}).start();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void showThemes(ArrayList<OnlineTheme> themes) {
		this.themes = themes;
		GridView view = (GridView) rootView.findViewById(R.id.gridView1);
		adapter = new ThemeGridAdapter(ListOnlineThemeActivity.instance,
				this.themes);
		view.setAdapter(adapter);
		view.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		// Only when the "doRate" flag is stored does a tap set "rateCount" to 2; commit writes it
		// synchronously before the next screen opens.
		if (prefs.getBoolean("doRate", false)) {
			Editor editor = prefs.edit();
			editor.putInt("rateCount", 2);
			editor.commit();
		}
		Intent intent = new Intent(ListOnlineThemeActivity.instance,
				OnlineViewPagerActivity.class);
		intent.putExtra("themeName", themes.get(pos).title);
		String storeUrl = themes.get(pos).storeUrl;
		// Passes everything after the first "=", so "...details?id=some.theme" gives "some.theme";
		// with no "=" indexOf returns -1 and the whole url is passed.
		intent.putExtra("packName", storeUrl.substring(storeUrl.indexOf("=")+1, storeUrl.length()));
		startActivity(intent);
	}

	@Override
	public void onLoadingChanged(boolean flag) {
	}

	@Override
	public void onUrlsLoaded(String[] urls) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
