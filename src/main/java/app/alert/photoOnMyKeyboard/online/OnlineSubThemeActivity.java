/*
 * Presents the themes packaged as assets inside another installed app (named by the "packName"
 * extra) and applies either one theme or all of them to the keyboard. Choices arrive through two
 * listeners: tapping a row in the list, or flipping the select-all toggle. Each choice writes the
 * shared preferences and mirrors the values into static AppConfig fields. It then looks up
 * index-named color resources in the theme package and broadcasts "KEYBOARD_THEME_CHANGED". If a
 * photo or custom background color is already set, a non-cancelable dialog first asks whether to
 * replace it, and heavy work runs as AsyncTasks on the thread pool. The listeners rely on
 * packName, prefsEditor, themePaths and themeAdapter, which onCreate fills in before it registers
 * them.
 */
package app.alert.photoOnMyKeyboard.online;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as both the list's item-click listener and the select-all toggle's checked-change
 * listener, so the two paths share the same fields and preferences editor.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD) public class OnlineSubThemeActivity extends Activity implements ListView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set in onCreate to the latest instance, cleared in its onDestroy.
	 */
	public static OnlineSubThemeActivity instance;
	/**
	 * suppressListener is raised only around the programmatic setChecked in onItemClick, so that
	 * call skips onCheckedChanged; allSelected tracks the toggle and the "isSelectedAll"
	 * preference.
	 */
	boolean suppressListener, allSelected;
	SharedPreferences prefs;
	/**
	 * One editor created in onCreate is reused by every path, including background tasks, so any
	 * puts still pending are written by whichever apply or commit runs next.
	 */
	SharedPreferences.Editor prefsEditor;
	ToggleButton selectAllToggle;
	/**
	 * Declared as a ListView; it shows one row per entry of themePaths through themeAdapter.
	 */
	ListView gridView;
	/**
	 * Holds keyboard_image.png from the app's files directory, decoded in onCreate only when that
	 * file exists; otherwise it stays null.
	 */
	Bitmap keyboardBitmap = null;
	SubThemeGridAdapter themeAdapter;
	/**
	 * Raw asset names under "themes" in the theme package; null when the package or folder can't
	 * be read, in which case onCreate finishes.
	 */
	String[] themeNames;
	/**
	 * Position i in this list is the theme number i used for the "colorCode"+i and
	 * "swipeColorCode"+i lookups and for onlineThemeNo.
	 */
	ArrayList<String> themePaths = new ArrayList<String>();
	/**
	 * Stays null until the delayed showPopup call runs, so both onBackPressed and the 10-second
	 * dismiss runnable have to cope with null.
	 */
	PopupWindow popupWindow = null;
	boolean fromDialog;
	/**
	 * Package name of the installed theme app; its Resources supply both the asset list and the
	 * color values.
	 */
	String packName;
	String keyboardImagePath = null;

	/**
	 * Closes the hint popup before finishing, so its window does not outlive the activity, and
	 * returns result code 125 to the caller.
	 */
	@Override public void onBackPressed() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		setResult(125);
		finish();
	}

	/**
	 * Checked switches to all-themes mode and unchecked falls back to theme 0. Either way the
	 * keyboard is told through prefs, AppConfig and a broadcast, and the user may be asked about
	 * an existing photo or background first.
	 */
	@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// True only while onItemClick unchecks the toggle in code; the early skip keeps a row tap
		// from also running the unchecked path below.
		if (!suppressListener) {
			Resources res = null;
			// These puts apply to both directions: the selected theme becomes themePaths[0] and
			// the total becomes the number of asset entries.
			prefsEditor.putBoolean("isColorCodeChange", false);
			allSelected = isChecked;
			prefsEditor.putBoolean("isSelectedAll", allSelected);
			prefsEditor.putBoolean("staticTheme", false);

			prefsEditor.putBoolean("onlineThemeSelected", true);
			prefsEditor.putString("selectedTheme", themePaths.get(0));

			themeAdapter.setShowChecks(allSelected);
			prefsEditor.putString("folderName", packName);
			prefsEditor.putString("packName", packName);

			prefsEditor.putString("onlineSelectedThemePackageName", packName);
			prefsEditor.putInt("totalOnlineThemes", themePaths.size());
			// Static copies of the preference values for code in the same process; onlineThemeNo
			// starts at 0 in both modes.
			AppConfig.onlineThemePackageName = packName;
			AppConfig.onlineThemeNo = 0;
			AppConfig.totalOnlineThemes = themePaths.size();
			AppConfig.isOnlineTheme = true;

			// apply writes asynchronously and returns nothing, while commit writes on this thread;
			// newApiAvailable picks which one is used.
			if(AppConfig.newApiAvailable){
				prefsEditor.apply();
			} else {
				prefsEditor.commit();
			}

			if (allSelected) {
				// With no portrait or landscape photo and no background color change there is
				// nothing to lose, so the themes are applied without asking.
				if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
					if(AppConfig.newApiAvailable){
						// Preference writes and the AppConfig reset and apply calls run on
						// AsyncTask's thread pool, off the UI thread.
						new AsyncTask<Void, Void, Void>() {
							@Override protected Void doInBackground(Void... params) {
								AppConfig.keyTransparency = 255;
								AppConfig.keyboardTopTransparency= 255;
								prefsEditor.putInt("KeyTrans",255);
								prefsEditor.putInt("transparentTopbg",255);
								// This repeats the outer test, so the first branch runs unless the
								// flags changed between the check on the UI thread and the start
								// of the task.
								if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
									AppConfig.isPhotoSet = false;
									AppConfig.isLandscapePhotoSet = false;
									prefsEditor.putBoolean("isPhotoSet", false);
									prefsEditor.putBoolean("isLandScapePhotoSet", false);

									AppConfig.ispotraitbgcolorchange = false;
									prefsEditor.putBoolean("ispotraitbgcolorchange", false);
									AppConfig.islandscapebgcolorchange = false;
									prefsEditor.putBoolean("islandscapebgcolorchange", false);
								}
								else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange) {
									AppConfig.isLandscapePhotoSet = false;
									prefsEditor.putBoolean("isLandScapePhotoSet", false);
									AppConfig.islandscapebgcolorchange = false;
									prefsEditor.putBoolean("islandscapebgcolorchange", false);
								}
								else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange) {
									AppConfig.isPhotoSet = false;
									prefsEditor.putBoolean("isPhotoSet", false);
									AppConfig.ispotraitbgcolorchange = false;
									prefsEditor.putBoolean("ispotraitbgcolorchange", false);
								}

								// isAllRepeat is stored as true when the backgrounds were cleared
								// and as false in the "No" answer below.
								prefsEditor.putBoolean("isAllRepeat", true);

								if(AppConfig.newApiAvailable){
									prefsEditor.apply();
								} else {
									prefsEditor.commit();
								}

								// Backgrounds are reset before the all-themes apply, so the theme
								// images are not layered over the old ones.
								AppConfig.resetAllBackgrounds(getApplicationContext());
								AppConfig.applyAllOnlineThemes(getApplicationContext());
								return null;
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					// Something custom is set, so the user must decide; setCancelable(false) means
					// the dialog can only close through Yes or No.
					AlertDialog.Builder ab;
					ab = new AlertDialog.Builder(this);
					ab.setCancelable(false);
					ab.setMessage(R.string.Alert_string)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(AppConfig.newApiAvailable){
										new AsyncTask<Void, Void, Void>() {
											@Override protected Void doInBackground(Void... params) {
												AppConfig.keyTransparency = 255;
												AppConfig.keyboardTopTransparency= 255;
												prefsEditor.putInt("KeyTrans",255);
												prefsEditor.putInt("transparentTopbg",255);
												//Photo
												AppConfig.isPhotoSet = false;
												AppConfig.isLandscapePhotoSet = false;
												prefsEditor.putBoolean("isPhotoSet", false);
												prefsEditor.putBoolean("isLandScapePhotoSet", false);
												prefsEditor.putBoolean("isAllRepeat", true);

												//bg
												AppConfig.ispotraitbgcolorchange = false;
												prefsEditor.putBoolean("ispotraitbgcolorchange", false);
												AppConfig.islandscapebgcolorchange = false;
												prefsEditor.putBoolean("islandscapebgcolorchange", false);

												if(AppConfig.newApiAvailable){
													prefsEditor.apply();
												} else {
													prefsEditor.commit();
												}
												AppConfig.resetAllBackgrounds(getApplicationContext());
												AppConfig.applyAllOnlineThemes(getApplicationContext());
												return null;
											}
										}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// No keeps whatever is customised and resets only the side
									// that has nothing set. For example, with a portrait photo and
									// an untouched landscape, the first test fails because
									// isPhotoSet is true and the second passes, so only
									// resetLandscapeBackground runs.
									if(AppConfig.newApiAvailable){
										new AsyncTask<Void, Void, Void>() {
											@Override protected Void doInBackground(Void... params) {
												if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
													AppConfig.resetAllBackgrounds(getApplicationContext());
													AppConfig.ispotraitbgcolorchange = false;
													prefsEditor.putBoolean("ispotraitbgcolorchange", false);
													AppConfig.islandscapebgcolorchange = false;
													prefsEditor.putBoolean("islandscapebgcolorchange", false);
												}
												else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange ) {
													AppConfig.resetLandscapeBackground(getApplicationContext());
													AppConfig.islandscapebgcolorchange = false;
													prefsEditor.putBoolean("islandscapebgcolorchange", false);

												}
												else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange ) {
													AppConfig.resetPortraitBackground(getApplicationContext());
													AppConfig.ispotraitbgcolorchange = false;
													prefsEditor.putBoolean("ispotraitbgcolorchange", false);
												}
												// Stored as false here, unlike the Yes and
												// no-conflict paths.
												prefsEditor.putBoolean("isAllRepeat", false);

												if(AppConfig.newApiAvailable){
													prefsEditor.apply();
												} else {
													prefsEditor.commit();
												}
												AppConfig.applyAllOnlineThemes(getApplicationContext());
												return null;
											}
										}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}

								}
							}).show();
				}
				// show() does not block, so this lookup, the color writes and the broadcast run
				// right away, before the user answers the dialog.
				try {
					// getResourcesForApplication throws NameNotFoundException when the theme
					// package is not installed; the activity then finishes, but the prefs applied
					// above are kept.
					res = getPackageManager().getResourcesForApplication(packName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					finish();
					return;
				}

				// The theme package has to define the color "colorCode0". If it doesn't,
				// getIdentifier returns 0 and getColor throws, and that exception is not caught
				// here. The hint color copies the text color.
				AppConfig.textColorCode = res.getColor(res.getIdentifier("colorCode" + 0, "color", packName));
				AppConfig.hintColorCode = AppConfig.textColorCode;
				try {
					// The swipe color is optional: any lookup failure stores -1 instead.
					AppConfig.swipeColorCode = res.getColor(res.getIdentifier("swipeColorCode" + 0, "color", packName));
				} catch (Exception e) {
					AppConfig.swipeColorCode = -1;
				}
				prefsEditor.putInt("swipeColorCode", AppConfig.swipeColorCode);
				prefsEditor.putInt("textColorCode", AppConfig.textColorCode);
				prefsEditor.putInt("hintColorCode", AppConfig.hintColorCode);

				AppConfig.isKeyboardSettingsChange = true;

				// Notify the keyboard that the theme changed
				Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
				intent.putExtra("isSelectAll", true);
				intent.putExtra("isOnline", AppConfig.isOnlineTheme);
				intent.putExtra("onlineSelectedPackageName", packName);
				intent.putExtra("textColorCode", AppConfig.textColorCode);
				intent.putExtra("swipeColorCode", AppConfig.swipeColorCode);
				sendBroadcast(intent);

				// Persists the three color codes put just above.
				if(AppConfig.newApiAvailable){
					prefsEditor.apply();
				} else {
					prefsEditor.commit();
				}

			} else {
				// Select-all turned off: fall back to the first theme
				themeAdapter.setSelected(themePaths.get(0));

				// Unchecked path: theme 0 becomes the single selected theme, and the package's
				// Resources are needed for its colors.
				try {
					res = getPackageManager().getResourcesForApplication(packName);
				} catch (PackageManager.NameNotFoundException e2) {
					e2.printStackTrace();
					finish();
					return;
				}
				allSelected = false;
				prefsEditor.putBoolean("isSelectedAll", false);
				if(AppConfig.newApiAvailable){
					prefsEditor.apply();
				} else {
					prefsEditor.commit();
				}
				// Final because the anonymous tasks below capture it; each of them sends it only
				// after the preferences have been written.
				final Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
				intent.putExtra("isOnline", true);
				intent.putExtra("isSelectAll", false);
				intent.putExtra("onlineSelectedPackageName", packName);
				intent.putExtra("onlineSelectedThemeNo", 0);
				// Text and hint colors both come from "colorCode0", the same index as
				// onlineSelectedThemeNo.
				intent.putExtra("textColorCode", res.getColor(res.getIdentifier("colorCode" + 0, "color", packName)));
				intent.putExtra("hintColorCode", res.getColor(res.getIdentifier("colorCode" + 0, "color", packName)));
				try {
					AppConfig.swipeColorCode = res.getColor(res.getIdentifier("swipeColorCode" + 0, "color", packName));
				} catch (Exception e) {
					AppConfig.swipeColorCode = -1;
				}
				intent.putExtra("swipeColorCode", AppConfig.swipeColorCode);

				// Same four-flag test as the select-all path: when no photo or background color is
				// set, theme 0 is applied directly without a dialog.
				if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
					if(AppConfig.newApiAvailable){
						new AsyncTask<Void, Void, Void>() {
							@Override protected Void doInBackground(Void... params) {
								AppConfig.keyTransparency = 255;
								AppConfig.keyboardTopTransparency= 255;
								prefsEditor.putInt("KeyTrans",255);
								prefsEditor.putInt("transparentTopbg",255);
								if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
									AppConfig.isPhotoSet = false;
									AppConfig.isLandscapePhotoSet = false;
									prefsEditor.putBoolean("isPhotoSet", false);
									prefsEditor.putBoolean("isLandScapePhotoSet", false);

									AppConfig.ispotraitbgcolorchange = false;
									prefsEditor.putBoolean("ispotraitbgcolorchange", false);
									AppConfig.islandscapebgcolorchange = false;
									prefsEditor.putBoolean("islandscapebgcolorchange", false);
								}
								else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange) {
									AppConfig.isLandscapePhotoSet = false;
									prefsEditor.putBoolean("isLandScapePhotoSet", false);
									AppConfig.islandscapebgcolorchange = false;
									prefsEditor.putBoolean("islandscapebgcolorchange", false);
								}
								else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange) {
									AppConfig.isPhotoSet = false;
									prefsEditor.putBoolean("isPhotoSet", false);
									AppConfig.ispotraitbgcolorchange = false;
									prefsEditor.putBoolean("ispotraitbgcolorchange", false);
								}

								// photochange is set to true wherever the backgrounds were
								// cleared, and to false in the "No" answer.
								prefsEditor.putBoolean("photochange", true);

								if(AppConfig.newApiAvailable){
									prefsEditor.apply();
								} else {
									prefsEditor.commit();
								}

								// The broadcast goes out after the preference writes, so a
								// receiver reading prefs sees the new values.
								sendBroadcast(intent);
								// onlineThemeNo is set to 0 to match the first theme selected
								// above.
								AppConfig.onlineThemeNo = 0;
								AppConfig.applyOnlineTheme(getApplicationContext());
								return null;
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} else {
					// Non-cancelable dialog with the same Yes and No choices as the select-all
					// path, but it applies only theme 0.
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setCancelable(false);
					ab.setMessage(R.string.Alert_string)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Yes clears both photos and both background colors, restores
									// opacity 255, marks photochange, then broadcasts and applies
									// theme 0.
									if(AppConfig.newApiAvailable){
										new AsyncTask<Void, Void, Void>() {
											@Override protected Void doInBackground(Void... params) {
												AppConfig.keyTransparency = 255;
												AppConfig.keyboardTopTransparency= 255;
												prefsEditor.putInt("KeyTrans",255);
												prefsEditor.putInt("transparentTopbg",255);

												AppConfig.isPhotoSet = false;
												AppConfig.isLandscapePhotoSet = false;
												prefsEditor.putBoolean("isPhotoSet", false);
												prefsEditor.putBoolean("isLandScapePhotoSet", false);
												prefsEditor.putBoolean("photochange", true);

												AppConfig.ispotraitbgcolorchange = false;
												prefsEditor.putBoolean("ispotraitbgcolorchange", false);
												AppConfig.islandscapebgcolorchange = false;
												prefsEditor.putBoolean("islandscapebgcolorchange", false);

												if(AppConfig.newApiAvailable){
													prefsEditor.apply();
												} else {
													prefsEditor.commit();
												}
												sendBroadcast(intent);
												AppConfig.onlineThemeNo = 0;
												AppConfig.applyOnlineTheme(getApplicationContext());

												return null;
											}
										}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}

								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// No resets only the orientation that has neither a photo nor
									// a color. For example, a landscape color with nothing on
									// portrait fails the first two tests and reaches
									// resetPortraitBackground.
									if(AppConfig.newApiAvailable){
										new AsyncTask<Void, Void, Void>() {
											@Override protected Void doInBackground(Void... params) {
												if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
													AppConfig.resetAllBackgrounds(getApplicationContext());
													AppConfig.ispotraitbgcolorchange = false;
													prefsEditor.putBoolean("ispotraitbgcolorchange", false);
													AppConfig.islandscapebgcolorchange = false;
													prefsEditor.putBoolean("islandscapebgcolorchange", false);
												}
												else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange) {
													AppConfig.resetLandscapeBackground(getApplicationContext());
													AppConfig.islandscapebgcolorchange = false;
													prefsEditor.putBoolean("islandscapebgcolorchange", false);
												}
												else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange) {
													AppConfig.resetPortraitBackground(getApplicationContext());
													AppConfig.ispotraitbgcolorchange = false;
													prefsEditor.putBoolean("ispotraitbgcolorchange", false);
												}
												prefsEditor.putBoolean("photochange", false);

												if(AppConfig.newApiAvailable){
													prefsEditor.apply();
												} else {
													prefsEditor.commit();
												}

												sendBroadcast(intent);
												AppConfig.onlineThemeNo = 0;
												AppConfig.applyOnlineTheme(getApplicationContext());
												return null;
											}
										}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}

								}
							}).show();
				}
			}
		}
	}

	/**
	 * Order matters here: packName must be read before listAssets, and the preferences and editor
	 * must exist before the toggle listener is registered.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this screen is open; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sub_theme);
		packName = getIntent().getStringExtra("packName");
		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});
		instance = this;
		fromDialog = getIntent().getBooleanExtra("fromDialog", false);

		selectAllToggle = (ToggleButton) findViewById(R.id.btnkeyboardSetting);
		prefs = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The saved select-all state is shown only when it is true, it was saved for this same
		// package, and AppConfig.onlineKeyboardSwitchCheckBoxPopup is false.
		allSelected = prefs.getBoolean("isSelectedAll", false);


		// "1galaxy" is the fallback when no folder name was ever saved. For example, with
		// isSelectedAll true but a saved folder "a" and packName "b", the toggle starts unchecked.
		String savedFolderName = prefs.getString("folderName", "1galaxy");
		if (!allSelected || !packName.equals(savedFolderName) || AppConfig.onlineKeyboardSwitchCheckBoxPopup) {
			allSelected = false;
		}
		// setChecked runs before the listener is attached, so restoring the initial state doesn't
		// fire onCheckedChanged and rewrite the prefs.
		selectAllToggle.setChecked(allSelected);
		selectAllToggle.setOnCheckedChangeListener(this);


		try {
			// listAssets returns null when the package is missing; an IOException is printed and
			// also leaves themeNames null.
			themeNames = listAssets("themes");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// finish() does not end this method, so the return is needed to stop the list setup below
		// from running.
		if (themeNames == null) {
			finish();
			return;
		}
		// Each asset name under "themes" becomes the path "themes/<name>". The list order fixes
		// the index that is used for the colorCode/swipeColorCode lookups and for onlineThemeNo.
		for (String themeName : themeNames) {
			themePaths.add("themes/" + themeName);
		}
		gridView = (ListView) findViewById(R.id.gridView1);
		// The adapter receives the saved selected path (an empty string if none), the select-all
		// state and the package name.
		themeAdapter = new SubThemeGridAdapter(this, themePaths, prefs.getString("selectedTheme", ""), allSelected,packName);
		gridView.setAdapter(themeAdapter);
		gridView.setOnItemClickListener(this);


		// The image is decoded as ARGB_8888 only when the file exists in internal storage.
		if ((new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png")).exists()) {
			keyboardImagePath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			keyboardBitmap = BitmapFactory.decodeFile(keyboardImagePath, options);
		}
		// Runs 100 ms later on the main thread, after onCreate has returned. Any exception from
		// showPopup is swallowed, and "popupflg" is committed whether or not the popup appeared.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				try{
					showPopup();
				}	catch (Exception e1) {}

				prefsEditor.putBoolean("popupflg",true);
				prefsEditor.commit();
			}
		}, 100);

		// Dismisses the hint after 10 seconds. If showPopup never created it, popupWindow is null
		// and the exception is ignored.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				try {
					popupWindow.dismiss();
				} catch (Exception ignore) {
				}
			}
		}, 10000);


	}


	/**
	 * Inflates the hint layout into a wrap-content popup that its own image button can close. The
	 * constructor makes it focusable, but setFocusable(false) then switches that off.
	 */
	private void showPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.popupwindowscreen, null);
		popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PausePopupAnimation);
		ImageButton button = (ImageButton) popupView.findViewById(R.id.imageButton1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		int offsetY = (int) getResources().getDimension(R.dimen.checkbox_popup_y);
		// The toggle serves only as the anchor for the window; the popup sits at the window's
		// top-right corner, moved down by the checkbox_popup_y dimension.
		popupWindow.showAtLocation(selectAllToggle, Gravity.RIGHT | Gravity.TOP, 0, offsetY);

	}

	/**
	 * Lists asset names under path in the theme package's own AssetManager. Returns null when the
	 * package is not installed, while an IOException from list() propagates to the caller.
	 */
	private String[] listAssets(String path) throws IOException {
		String[] assetNames = null;
		Resources res = null;

		try {
			res = getPackageManager().getResourcesForApplication(packName);
			AssetManager assets = res.getAssets();
			assetNames = assets.list(path);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return assetNames;
	}

	/**
	 * Clears the keep-screen-on flag and empties instance only if it still points at this
	 * activity, so a newer instance stays registered.
	 */
	@Override protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (instance == this) instance = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Selects the single theme at position: it turns select-all off, stores the choice, looks up
	 * that index's colors and then applies the theme, asking about an existing photo or background
	 * first.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Resources res = null;

		try {
			// Same missing-package handling as the toggle path: the activity finishes before any
			// preference is written.
			res = getPackageManager().getResourcesForApplication(packName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			finish();
			return;
		}

		allSelected = false;
		// The flag is raised around setChecked, so unchecking in code doesn't run
		// onCheckedChanged, which would reset the selection to theme 0.
		suppressListener = true;
		selectAllToggle.setChecked(allSelected);
		suppressListener = false;

		prefsEditor.putBoolean("isColorCodeChange", false);
		prefsEditor.putBoolean("isSelectedAll", false);
		prefsEditor.putBoolean("staticTheme", false);
		prefsEditor.putString("packName", packName);
		prefsEditor.putString("folderName", packName);
		// The tapped row's path, for example "themes/<name>" at the same position, becomes the
		// stored selected theme.
		prefsEditor.putString("selectedTheme", themePaths.get(position));

		if(AppConfig.newApiAvailable){
			prefsEditor.apply();
		} else {
			prefsEditor.commit();
		}

		// Built once and captured by whichever task runs; onlineSelectedThemeNo carries the tapped
		// position.
		final Intent intent = new Intent("KEYBOARD_THEME_CHANGED");
		intent.putExtra("isOnline", true);
		intent.putExtra("isSelectAll",false);
		intent.putExtra("onlineSelectedPackageName", packName);
		intent.putExtra("packName", packName);
		intent.putExtra("folderName", packName);
		intent.putExtra("onlineSelectedThemeNo", position);
		// The color name is built from the position, for example position 3 gives "colorCode3". It
		// must exist in the theme package, because a missing one makes getColor throw, and that
		// exception is not caught.
		intent.putExtra("textColorCode", res.getColor(res.getIdentifier("colorCode" + position, "color", packName)));
		try {
			// The swipe color is optional: a missing "swipeColorCode"+position stores -1.
			AppConfig.swipeColorCode = res.getColor(res.getIdentifier("swipeColorCode" + position, "color", packName));
		} catch (Exception e) {
			AppConfig.swipeColorCode = -1;
		}
		intent.putExtra("swipeColorCode", AppConfig.swipeColorCode);
		// The current index updates before any background task starts, which applies it.
		AppConfig.onlineThemeNo = position;

		// Same no-conflict test as in onCheckedChanged: without any photo or background color, the
		// theme is applied straight away.
		if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
			if(AppConfig.newApiAvailable){
				new AsyncTask<Void, Void, Void>() {
					@Override protected Void doInBackground(Void... params) {
						AppConfig.keyTransparency = 255;
						AppConfig.keyboardTopTransparency = 255;
						prefsEditor.putInt("KeyTrans", 255);
						prefsEditor.putInt("transparentTopbg", 255);
						if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
							AppConfig.isPhotoSet = false;
							AppConfig.isLandscapePhotoSet = false;
							prefsEditor.putBoolean("isPhotoSet", false);
							prefsEditor.putBoolean("isLandScapePhotoSet", false);

							AppConfig.ispotraitbgcolorchange = false;
							prefsEditor.putBoolean("ispotraitbgcolorchange", false);
							AppConfig.islandscapebgcolorchange = false;
							prefsEditor.putBoolean("islandscapebgcolorchange", false);
						}
						else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange) {
							AppConfig.isLandscapePhotoSet = false;
							prefsEditor.putBoolean("isLandScapePhotoSet", false);
							AppConfig.islandscapebgcolorchange = false;
							prefsEditor.putBoolean("islandscapebgcolorchange", false);
						}
						else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange) {
							AppConfig.isPhotoSet = false;
							prefsEditor.putBoolean("isPhotoSet", false);
							AppConfig.ispotraitbgcolorchange = false;
							prefsEditor.putBoolean("ispotraitbgcolorchange", false);
						}

						prefsEditor.putBoolean("photochange", true);

						if (AppConfig.newApiAvailable) {
							prefsEditor.apply();
						} else {
							prefsEditor.commit();
						}

						// Sent after the prefs are written and before applyOnlineTheme uses
						// AppConfig.onlineThemeNo, which was set above.
						sendBroadcast(intent);
						AppConfig.applyOnlineTheme(getApplicationContext());
						return null;
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			// Something custom is set, so a non-cancelable Yes/No dialog decides whether it is
			// discarded.
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setCancelable(false);
			ab.setMessage(R.string.Alert_string)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// In this Yes path the opacity values are set on the UI thread, and
							// the background task that follows writes them out along with the
							// cleared flags.
							AppConfig.keyTransparency = 255;
							AppConfig.keyboardTopTransparency = 255;
							prefsEditor.putInt("KeyTrans", 255);
							prefsEditor.putInt("transparentTopbg", 255);
							if(AppConfig.newApiAvailable){
								new AsyncTask<Void, Void, Void>() {
									@Override protected Void doInBackground(Void... params) {
										AppConfig.isPhotoSet = false;
										AppConfig.isLandscapePhotoSet = false;
										prefsEditor.putBoolean("isPhotoSet", false);
										prefsEditor.putBoolean("isLandScapePhotoSet", false);
										prefsEditor.putBoolean("photochange", true);

										AppConfig.ispotraitbgcolorchange = false;
										prefsEditor.putBoolean("ispotraitbgcolorchange", false);
										AppConfig.islandscapebgcolorchange = false;
										prefsEditor.putBoolean("islandscapebgcolorchange", false);

										if(AppConfig.newApiAvailable){
											prefsEditor.apply();
										} else {
											prefsEditor.commit();
										}
										sendBroadcast(intent);
										AppConfig.applyOnlineTheme(getApplicationContext());
										return null;
									}
								}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(AppConfig.newApiAvailable){
								new AsyncTask<Void, Void, Void>() {
									@Override protected Void doInBackground(Void... params) {
										// No keeps any photo or color and sets photochange to
										// false. Only the orientation with nothing customised is
										// reset before the broadcast and apply.
										prefsEditor.putBoolean("photochange", false);
										if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet && !AppConfig.ispotraitbgcolorchange && !AppConfig.islandscapebgcolorchange) {
											AppConfig.resetAllBackgrounds(getApplicationContext());
											AppConfig.ispotraitbgcolorchange = false;
											prefsEditor.putBoolean("ispotraitbgcolorchange", false);
											AppConfig.islandscapebgcolorchange = false;
											prefsEditor.putBoolean("islandscapebgcolorchange", false);
										}

										else if (!AppConfig.isLandscapePhotoSet && !AppConfig.islandscapebgcolorchange) {
											AppConfig.resetLandscapeBackground(getApplicationContext());
											AppConfig.islandscapebgcolorchange = false;
											prefsEditor.putBoolean("islandscapebgcolorchange", false);
										}

										else if (!AppConfig.isPhotoSet && !AppConfig.ispotraitbgcolorchange) {

											AppConfig.ispotraitbgcolorchange = false;
											prefsEditor.putBoolean("ispotraitbgcolorchange", false);

											AppConfig.resetPortraitBackground(getApplicationContext());
										}

										if(AppConfig.newApiAvailable){
											prefsEditor.apply();
										} else {
											prefsEditor.commit();
										}
										sendBroadcast(intent);
										AppConfig.applyOnlineTheme(getApplicationContext());
										return null;
									}
								}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}

						}
					}).show();
		}
		// The highlighted row updates at once, before any dialog answer or background task
		// completes.
		themeAdapter.setSelected(themePaths.get(position));
	}

}
