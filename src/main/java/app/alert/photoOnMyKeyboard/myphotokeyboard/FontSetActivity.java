/*
 * Lets the user pick a keyboard font from three pages (built-in, system and online) shown in a
 * ViewPager, whose tabs and pages are kept in step by the page and tab listeners. Font rows live
 * in the static fontFileNames list. loadFontFiles fills it with the files in the fontFiles folder.
 * Two seconds after creation the activity builds fontAdapter over that list and, when online,
 * starts a ThemeLoadTask whose onUrlsLoaded callback appends the fonts not stored yet.
 * downloadFont fetches one of those online fonts and then rebuilds the whole list, while a banner
 * ad and a settings popup menu sit beside the pages.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.download.FileDownloadTask;
import app.alert.photoOnMyKeyboard.adapter.FontListAdapter;
import app.alert.photoOnMyKeyboard.fonts.picker.BuiltinFontsFragment;
import app.alert.photoOnMyKeyboard.fonts.picker.FontListFragment;
import app.alert.photoOnMyKeyboard.fonts.picker.SystemFontsFragment;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTab;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTabHost;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTabListener;
import app.alert.photoOnMyKeyboard.online.OnlineTheme;
import app.alert.photoOnMyKeyboard.online.ThemeCallback;
import app.alert.photoOnMyKeyboard.online.ThemeLoadTask;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FontSetActivity extends FragmentActivity
		implements ViewPager.OnPageChangeListener, MaterialTabListener, ThemeCallback {

	SharedPreferences prefs;
	/**
	 * Public so code outside can write preferences; loadFontFiles uses it to store the
	 * CurrFontStyle reset.
	 */
	public SharedPreferences.Editor prefsEditor;
	ImageButton settingsButton;
	/**
	 * A position in this array is the case number the popup's click listener handles, so
	 * reordering the labels means reordering that switch too.
	 */
	String[] menuItems = { "Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook" };
	/**
	 * Static row list shared with fontAdapter: local font file names come first, then one
	 * "name:online" row per font still to download. downloadFont clears and refills this same
	 * object rather than replacing it, so the adapter keeps seeing it.
	 */
	public static ArrayList<String> fontFileNames = null;
	/**
	 * Full file names, extension included, of the online fonts not stored yet, in the same order
	 * as their ":online" rows in fontFileNames.
	 */
	public static ArrayList<String> onlineFontNames;
	public static FontListAdapter fontAdapter;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static FontSetActivity instance;

	private AdView adView;

	/**
	 * Downloads the online font of row i into fontFiles with a progress ring, then lists the folder
	 * again: the file takes its place among the downloaded ones, so the row is available and its
	 * index picks this file.
	 */
	public void downloadFont(int i) {
		// fontCount is the local file count plus one, and online rows follow the local ones, so
		// nextIndex - fontCount equals i minus the local count. With 3 local files fontCount is 4,
		// and row 3, the first online row, gives 4 - 4 = 0.
		int nextIndex = i + 1;
		final String fileName = onlineFontNames.get(nextIndex - fontCount);
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The dialog cannot be cancelled by the user; it stays up until onPostExecute dismisses
		// it, whether the download succeeded or not.
		dialog.setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
		final DonutProgress progressView = (DonutProgress) view.findViewById(R.id.donut_prog);
		dialog.setContentView(view);
		dialog.show();
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// This path is the folder loadFontFiles lists and onUrlsLoaded checks, so a
				// finished file moves the font from the online rows to the local ones.
				File file = new File(AppConfig.storagePath + "/fontFiles/" + fileName);
				try {
					FileDownloadTask.fetch(AppConfig.downloadUrl + "fonts/" + Uri.encode(fileName), file,
							new FileDownloadTask.Progress() {
								public void onProgress(int percent) {
									// publishProgress hands each percent to onProgressUpdate on
									// the main thread, where the ring is drawn.
									publishProgress(percent);
								}
							});
					return true;
				} catch (IOException e) {
					// A failed fetch returns false, and onPostExecute then only closes the dialog
					// and leaves the list as it was.
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressView.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean done) {
				dialog.dismiss();
				if (done) {
					// The list must be cleared first because loadFontFiles only appends; without
					// it every local name would appear twice. onUrlsLoaded then re-adds the
					// remaining online rows, skipping the file just fetched because it now exists,
					// and refreshes the adapter.
					fontFileNames.clear();
					loadFontFiles();
					onUrlsLoaded(onlineFontNames.toArray(new String[0]));
				}
			}
		}.execute();
	}

	@SuppressLint({ "NewApi" })
	public void showSettingsPopup(final Context context, ImageButton view) {
		View popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup, null);
		ListView lst = (ListView) popupView.findViewById(R.id.listView1);
		lst.setAdapter(new ArrayAdapter(FontSetActivity.this.getApplicationContext(),
				R.layout.menu_list_items, R.id.textdata, FontSetActivity.this.menuItems));
		// A background drawable has to be set so that touching outside the popup, or pressing
		// back, dismisses it.
		final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.PauseDialogAnimation);
		popup.showAsDropDown(view, (int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long lval) {
				// Positions follow menuItems: 0 opens KeypadSettingActivity, 1 shares the app
				// link, 2 opens the store listing and 3 opens the Facebook page; every case
				// dismisses the popup.
				switch (position) {
				case 0:
					Intent i = new Intent(FontSetActivity.this.getApplicationContext(), KeypadSettingActivity.class);
					i.putExtra("backflg", false);
					FontSetActivity.this.startActivity(i);
					popup.dismiss();
					break;
				case 1:
					// share the app link
					try {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");

						sendIntent.putExtra(Intent.EXTRA_SUBJECT,
								FontSetActivity.this.getResources().getString(R.string.app_name));
						sendIntent.putExtra(Intent.EXTRA_TEXT,
								FontSetActivity.this.getResources().getString(R.string.tell_frnd_link));
						FontSetActivity.this.startActivity(Intent.createChooser(sendIntent, "Choose one"));
						// BannerTask starts after the chooser is shown; any exception from sharing
						// or from this task is swallowed, and the popup is still dismissed.
						new BannerTask("" + FontSetActivity.this.getApplicationContext().getPackageName() + ".tellfriend",
								FontSetActivity.this.getApplicationContext().getPackageName(), "banner").execute(new Void[0]);
					} catch (Exception e) {
					}
					popup.dismiss();
					break;
				case 2:
					try {
						FontSetActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (ActivityNotFoundException Ex) {
						FontSetActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					popup.dismiss();
					break;
				case 3:
					FontSetActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.facebookPageUrl)));
					popup.dismiss();
					break;
				}
			}
		});

	}

	public static int fontCount = 0;
	ViewPager viewPager;
	FontPagerAdapter pagerAdapter;
	MaterialTabHost tabHost;
	String[] tabTitles = new String[] { "Free", "System", "Online" };
	public int tabIndex = 0;
	public int fontIndex = 0;
	boolean fromFontFlag = false;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on; onDestroy clears it again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_font_set);

		this.prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		instance = this;
		// The banner is built from the placement string and placed in the adView container;
		// onDestroy destroys it.
		adView = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);

		adContainer.addView(adView);
		adView.loadAd();

		try {
			// getExtras() returns null when the intent has no extras; the exception is swallowed
			// and fromFontFlag stays false.
			fromFontFlag = getIntent().getExtras().getBoolean("fontflg");
		} catch (Exception e) {
		}

		fontFileNames = new ArrayList<>();

		fontFileNames.clear();

		tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new FontPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Tabs are added in pager order, so a tab's position equals its page index. onTabSelected
		// and onPageSelected rely on that.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			tabHost.addTab(tabHost.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this)
			);
		}

		// Local files are listed at once, so fontCount is set before any online rows exist.
		loadFontFiles();

		// Build the font list adapter and fetch the online fonts after a short delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The adapter has to exist before ThemeLoadTask starts, because onUrlsLoaded calls
				// fontAdapter.notifyDataSetChanged(). When offline, no task runs and no online
				// rows are added.
				fontAdapter = new FontListAdapter(FontSetActivity.this.getApplicationContext(), fontFileNames, "online");
				ConnectivityChecker network = ConnectivityChecker.getInstance(getApplicationContext());
				if (network.isOnline(getApplicationContext())) {
					new ThemeLoadTask(FontSetActivity.this, "app.alert.photoOnMyKeyboard", "fonts").execute();
				}
			}
		}, 2000);

		settingsButton = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSettingsPopup(FontSetActivity.this.getApplicationContext(), settingsButton);
			}
		});
	}

	/**
	 * Pages 0 to 2 match tabTitles. getItem() falls back to the built-in fragment for any other
	 * position, but getPageTitle() would throw past index 2, so getCount() must stay equal to tabTitles.length.
	 */
	private class FontPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public FontPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
				case 0:
					fragment = new BuiltinFontsFragment();
					break;
				case 1:
					fragment = new SystemFontsFragment();
					break;
				case 2:
					fragment = new FontListFragment();
					break;
				default:
					fragment = new BuiltinFontsFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is upper-cased, so "Free" shows as "FREE".
			return tabTitles[position].toString().toUpperCase();
		}
	}

	/**
	 * Creates the fontFiles folder if needed and appends its file names to fontFileNames without
	 * clearing it, so callers start from an empty list. fontCount is computed only here, so online
	 * rows appended later leave it unchanged.
	 */
	private void loadFontFiles() {
		File fontDir = new File(AppConfig.storagePath + "/fontFiles");
		if (!fontDir.exists()) {
			fontDir.mkdirs();
		}

		String[] fontFiles = fontDir.list();
		// With 5 entries in fontPaths, a saved index of 5 or more is past that range. It is reset
		// to 0 and stored only when the folder holds no files; otherwise it is kept.
		if (AppConfig.fontIndex > AppConfig.fontPaths.size() - 1) {
			if (fontFiles.length <= 0) {
				AppConfig.fontIndex = 0;
				prefsEditor.putInt("CurrFontStyle", 0);
				prefsEditor.commit();
			}
		}

		for (String fontFileName : fontFiles) {
			fontFileNames.add(fontFileName);
		}

		fontCount = fontFileNames.size() + 1;
	}

	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops the delayed adapter setup and ThemeLoadTask start from
		// running after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
		adView.destroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onPageSelected(int pos) {
		tabHost.setSelectedNavigationItem(pos);
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(MaterialTab tab) {

	}


	@Override
	public void onTabReselected(MaterialTab tab) {

	}

	@Override
	public void onBackPressed() {
		// When opened with fontflg set, back first starts StartActivity in a fresh task that
		// clears the old one.
		if (fromFontFlag){
			Intent i = new Intent(getApplicationContext(), StartActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
		// The result is set before super.onBackPressed() finishes the activity, so it reaches the
		// caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// The toast appears on every call, whatever the value of loading.
		Toast.makeText(getApplicationContext(), "Please Connect to internet for more fonts", Toast.LENGTH_LONG).show();
	}

	@Override
	public void showThemes(ArrayList<OnlineTheme> semifinalList) {
	}

	/**
	 * Lists only fonts that have no local file yet. Each name loses its extension and gets
	 * ":online" appended, so "abc.ttf" becomes "abc:online". A name without a dot makes substring
	 * throw. onlineFontNames is replaced on every call.
	 */
	@Override
	public void onUrlsLoaded(String[] fileNames) {
		onlineFontNames = new ArrayList<>();
		File file;
		for (String fileName : fileNames) {
			file = new File(AppConfig.storagePath + "/fontFiles/" + fileName);
			if (!file.exists()) {
				// For example "abc.ttf" becomes the row "abc:online", and onlineFontNames keeps
				// "abc.ttf" at the matching offset for downloadFont.
				fontFileNames.add(fileName.substring(0, fileName.lastIndexOf(".")) + ":online");
				onlineFontNames.add(fileName);
			}
		}

		// fontAdapter is created in the delayed runnable in onCreate just before the task that
		// calls back here is started; downloadFont calls this only later.
		fontAdapter.notifyDataSetChanged();
	}
}
