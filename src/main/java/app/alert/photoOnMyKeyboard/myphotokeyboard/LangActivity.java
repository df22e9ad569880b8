/*
 * Shows the keyboard's language list and a top-bar menu. On confirmation it starts background
 * loading of the dictionary for the current language, then returns to the start screen. onCreate
 * wires every button and seeds three default English layouts into AppConfig.selectedLanguages when
 * that list is empty. It then fills the static languages list and hands it to
 * SelectableLanguageAdapter. The confirm handler reads the entry at AppConfig.selectedLangIndex,
 * derives a dictionary file name from it, and runs DictionaryCopyTask and DictionaryFolderTask on
 * whichever dictionary files exist.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.SelectableLanguageAdapter;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryCopyTask;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryFolderTask;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class LangActivity extends Activity {

	/**
	 * Popup menu labels; positions 0 to 3 are the cases handled in the click listener of
	 * showPopupMenu.
	 */
	String menuItems[] = { "Setting", "Tell Your Friend", "Rate Us",
	"Follow On Facebook" };
	/**
	 * Static, so it outlives the activity and is shared across instances. The order of entries is
	 * the index used in selected-language entries: English(AZERTY) sits at index 1, matching the
	 * default "English(AZERTY).1".
	 */
	public static ArrayList<String> languages = new ArrayList<String>();
	SharedPreferences prefs;
	ImageButton settingButton;
	ListView langList;
	
	private com.facebook.ads.AdView bannerAd;

	/**
	 * Clears the list first so a new onCreate does not append duplicates, then adds the fixed
	 * language names in display order.
	 */
	public void populateLanguages() {
		languages.clear();
		languages.add("English");
		languages.add("English(AZERTY)");
		languages.add("English(QWERTZ)");
		languages.add("Arabic");
		languages.add("Bulgarian");
		languages.add("Catalan");
		languages.add("Croatian");
		languages.add("Czech");
		languages.add("Danish");
		languages.add("Dutch");
		languages.add("Dutch(België)");
		languages.add("French");
		languages.add("Finnish");
		languages.add("Georgian");
		languages.add("German");
		languages.add("Greek");
		languages.add("Hebrew");
		languages.add("Hindi");
		languages.add("Hungarian");
		languages.add("Indonesian");
		languages.add("Italian");
		languages.add("Japanese");
		languages.add("Korean");
		languages.add("Korean(한국어)");
		languages.add("Lithuanian");
		languages.add("Malay");
		languages.add("Norwegian");
		languages.add("Persian");
		languages.add("Polish");
		languages.add("Portuguese");
		languages.add("Romanian");
		languages.add("Russian");
		languages.add("Serbian");
		languages.add("Spanish");
		languages.add("Slovak");
		languages.add("Swedish");
		languages.add("Tagalog");
		languages.add("Thai");
		languages.add("Turkish");
		languages.add("Turkish(F key)");
		languages.add("Ukrainian");
		languages.add("Urdu");
		languages.add("Vietnamese");
		languages.add("倉頡");
		languages.add("注音");
		languages.add("速頡");

		languages.add("Belarusian");
		languages.add("Estonian");
		languages.add("Icelandic");
		languages.add("Kirghiz");
		languages.add("Latvian");
		languages.add("Macedonain");

	}

	/**
	 * Inflates the menu list into a focusable popup anchored below the given button, offset by the
	 * popup_x and popup_y dimensions, and routes each clicked position to its action.
	 */
	@SuppressLint("NewApi")
	public void showPopupMenu(final Context context, final ImageButton anchor) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.popup, null);
		ListView listView = (ListView) popupView.findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter(getApplicationContext(),
				R.layout.menu_list_items, R.id.textdata, menuItems));

		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the focusable popup close when the user touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PauseDialogAnimation);
		popupWindow.showAsDropDown(anchor,
				(int) getResources().getDimension(R.dimen.popup_x),
				(int) getResources().getDimension(R.dimen.popup_y));

		// handle the menu item clicks
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				// Opens the keypad settings with backflg set to false.
				case 0: {
					Intent setting = new Intent(getApplicationContext(),
							KeypadSettingActivity.class);
					setting.putExtra("backflg", false);
					startActivity(setting);
					popupWindow.dismiss();
				}
					break;

				case 1: {

					// Shares the app name and the tell_frnd_link text through a chooser, then
					// starts BannerTask with the package name plus ".tellfriend". Any exception
					// from either step is ignored and the popup is still dismissed.
					try {

						{
							Intent sharingIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.app_name));
							sharingIntent.putExtra(
									android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.tell_frnd_link));
							startActivity(Intent.createChooser(sharingIntent,
									"Choose one"));
							
				BannerTask b = new BannerTask(getApplicationContext().getPackageName() + ".tellfriend",
						getApplicationContext().getPackageName(), "banner");
				b.execute();
							}
					} catch (Exception e) {
						
					}
					popupWindow.dismiss();
				}
					break;
				case 2: {
					// Tries the Play Store app's market URI first; if no activity handles it, the
					// same listing opens as a web page.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ context.getPackageName()));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName()));
						startActivity(intent);
					}
					popupWindow.dismiss();
				}
					break;

				case 3: {
					// Opens AppConfig.facebookPageUrl in whatever app handles a view intent.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.facebookPageUrl));
					startActivity(i);
					popupWindow.dismiss();
				}
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Does not call super, so this activity is not finished; StartActivity is started on top of
	 * it.
	 */
	@Override
	public void onBackPressed() {
		
		startActivity(new Intent(this, StartActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this screen is shown; the flag is cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_lang);
		
		// Creates a 50dp banner from the banner_placement string, adds it to the adView container
		// and starts loading it; it is destroyed in onDestroy.
		bannerAd = new com.facebook.ads.AdView(this,
				getString(R.string.banner_placement),
				com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
		adContainer.addView(bannerAd);

		bannerAd.loadAd();
		
		prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		settingButton = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupMenu(getApplicationContext(), settingButton);
			}
		});

		findViewById(R.id.BackButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LangActivity.this,
						StartActivity.class);
				startActivity(intent);
			}
		});
		// the dictionaries screen: the words of more languages
		findViewById(R.id.btnDictionary).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LangActivity.this, DictionaryActivity.class));
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				// Only when doRate is set is rateCount overwritten with 2, committed synchronously
				// before the dictionary tasks start.
				if (prefs.getBoolean("doRate", false)) {
					Editor editor = prefs.edit();
					editor.putInt("rateCount", 2);
					editor.commit();
				}
				
				try 
				{
					String dictionaryName;
					// Entries have the form name.index or name(variant).index, as in the defaults
					// below. "English(AZERTY).1" is cut at '(' to "English", and "English.0" is
					// cut at '.' to "English". Each entry must contain one of the two characters
					// for the substring to succeed.
					String selectedLanguage = AppConfig.selectedLanguages.get(AppConfig.selectedLangIndex);
					// strip the variant or index suffix to get the dictionary name
					if (selectedLanguage.contains("(")) {

						dictionaryName = selectedLanguage
								.substring(0, selectedLanguage.indexOf("(", 0));
					} else {

						dictionaryName = selectedLanguage.substring(0, selectedLanguage.indexOf(".", 0));
					}

					// Cleared before either dictionary task is started.
					AppConfig.words.clear();
					File file = new File(AppConfig.storagePath
							+ "/dictionaries/" + dictionaryName + ".txt");

					// A dictionary under storagePath/dictionaries goes to DictionaryCopyTask, and
					// one under dictionaryPath goes to DictionaryFolderTask; when both files
					// exist, both tasks run.
					if (file.exists()) {
						// With newApiAvailable the task runs on the shared thread pool, so it can
						// run alongside the other task; otherwise plain execute is used.
						if (AppConfig.newApiAvailable) {
							new DictionaryCopyTask(
									getApplicationContext())
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											file);
						} else {
							DictionaryCopyTask dic = null;
							dic = new DictionaryCopyTask(
									getApplicationContext());
							dic.execute(file);
							
						}
					}

					File dfile = new File(AppConfig.dictionaryPath + dictionaryName
							+ ".txt");

					if (dfile.exists()) {

						if (AppConfig.newApiAvailable) {
							new DictionaryFolderTask(
									getApplicationContext())
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											dfile);

						} else {
							DictionaryFolderTask dictionaryFolderTask = null;
							dictionaryFolderTask = new DictionaryFolderTask(
									getApplicationContext());
							dictionaryFolderTask.execute(dfile);

						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Runs right after the tasks are started, without waiting for them, and opens
				// StartActivity.
				onBackPressed();
			}
		});

		// On first use, selects the first three entries of the list by their indices and persists
		// them.
		if (AppConfig.selectedLanguages.size() <= 0) {
			// Add default Language
			AppConfig.selectedLanguages.add("English." + 0);
			AppConfig.selectedLanguages.add("English(AZERTY)." + 1);
			AppConfig.selectedLanguages.add("English(QWERTZ)." + 2);

			AppConfig.saveSelectedLanguages(LangActivity.this);
		}

		langList = (ListView) findViewById(R.id.listlang);
		populateLanguages();
		// The list must be populated before the adapter is created, because the adapter receives
		// this same static list.
		langList.setAdapter(new SelectableLanguageAdapter(this, languages));

	}

	@Override
	protected void onDestroy() {
		
		// Destroys the banner created in onCreate, then clears the keep-screen-on flag.
		bannerAd.destroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onDestroy();		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
			
	@Override
	public void onStart() {		

		super.onStart();
		
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		
	}
	

}
