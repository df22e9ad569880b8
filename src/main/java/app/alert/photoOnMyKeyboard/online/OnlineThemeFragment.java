/*
 * Shows a grid of online themes and opens a pager activity for the tapped one. onCreateView
 * inflates the layout and starts a worker thread. That thread checks connectivity, fetches themes
 * for the device's time zone and posts them to the UI thread, where showThemes builds the adapter.
 * Many calls go through the static ListOnlineThemeActivity.instance, so it must be set before this
 * fragment creates its view.
 */
package app.alert.photoOnMyKeyboard.online;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.onlineViewPager.OnlineViewPagerActivity;

import java.util.ArrayList;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)public class OnlineThemeFragment extends Fragment implements AdapterView.OnItemClickListener, ThemeCallback{


	/**
	 * Points at the most recent fragment whose view was created.
	 */
	public static OnlineThemeFragment instance;
	ThemeGridAdapter adapter;
	ArrayList<OnlineTheme> themes = new ArrayList<OnlineTheme>();
	int count = 0;
	View rootView;
	SharedPreferences prefs;


	/**
	 * Returns false both when there is no active network and when one exists but is not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ListOnlineThemeActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		prefs = ListOnlineThemeActivity.instance.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		rootView = inflater.inflate(R.layout.online_frag, container, false);
		// With no network the thread ends without calling showThemes, so the grid stays empty.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if (isNetworkAvailable()) {
					final ArrayList<OnlineTheme> themes = new ThemeFetcher().fetchThemesByTimezone(ListOnlineThemeActivity.instance, Calendar.getInstance().getTimeZone().getID());
					// Grid and adapter work must run on the UI thread, so the fetched list is
					// posted there rather than shown from the worker.
					ListOnlineThemeActivity.instance.runOnUiThread(new Runnable() {
						public void run() {
							showThemes(themes);
						}
					});				}
				}
		});
		t.start();
		
		return rootView;
	}

	@Override
	public void showThemes(ArrayList<OnlineTheme> themes) {
		// Replacing the list keeps onItemClick indexing the same themes the adapter displays.
		this.themes = themes;
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView1);
		adapter = new ThemeGridAdapter(ListOnlineThemeActivity.instance, this.themes);
		gridView.setAdapter(adapter);						            
		gridView.setOnItemClickListener(this);		
	}

	@Override
	public void onUrlsLoaded(String[] urls) {
		
	}

	@Override
	public void onLoadingChanged(boolean is) {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		
		// While the doRate preference is true, each tap stores 2 as rateCount.
		if (prefs.getBoolean("doRate", false)) {
			SharedPreferences.Editor e = prefs.edit();
			e.putInt("rateCount", 2);
			e.commit();
		}
		
		Intent intent = new Intent(ListOnlineThemeActivity.instance, OnlineViewPagerActivity.class);
		intent.putExtra("themeName", themes.get(position).title);
		String storeUrl = themes.get(position).storeUrl;
		// Takes everything after the first '=' in the store URL, so 'details?id=abc.theme' gives
		// 'abc.theme'. With no '=', indexOf returns -1 and the whole URL is passed.
		intent.putExtra("packName", storeUrl.substring(storeUrl.indexOf("=")+1, storeUrl.length()));
		startActivity(intent);		
	}
}
