/*
 * Sets up the keyboard app's home screen. It makes the storage folders, copies bundled GIF, video
 * and English word assets in background tasks, fills the shared word list from contacts, the user
 * dictionary and english.txt, and loads the selected language's dictionaries. It shows banner and
 * interstitial ads. Four of its buttons run their action at once when no interstitial is loaded,
 * or after the interstitial is dismissed when one is. Two of those buttons lead the user to enable
 * the keyboard and pick it as default. State is shared through AppConfig static fields and one
 * SharedPreferences editor, so onCreate sets paths and preferences in a fixed order before later
 * steps read them.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.ExitActivity;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryFolderTask;
import app.alert.photoOnMyKeyboard.online.ListOnlineThemeActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;

/**
 * The activity is its own click listener, so the image, style, font and language buttons all go
 * through onClick below.
 */
public class StartActivity extends Activity implements OnClickListener {
    /**
     * One editor serves the whole activity. Values put on it in onCreate, such as storePath, are
     * saved only when saveEmojiSupport or the first-run block applies or commits it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Timer timer;
    ImageView enableKeyboardButton;
    ImageView setKeyboardButton;
    boolean keyboardSelected;
    boolean keyboardEnabled;

    /**
     * Set to this instance in onCreate. It is public and static, so it can be read without holding
     * a reference to this activity.
     */
    public static Activity mainActivity = null;
    static ImageLoader imageLoader;
    private Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    /**
     * The order must match cases 0 to 3 in openMenuItem, which switches on the tapped row's
     * position.
     */
    String menuTitles[] = {"Setting", "Tell Your Friend", "Rate Us", "Follow On Facebook"};
    public int selectedIndex = 0;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * This is a timer task, since it is scheduled on AppConfig.appTimer. A Java TimerTask can be
     * scheduled only once, so a new instance is built each time polling restarts.
     */
    InputMethodChangedReceiver inputMethodReceiver;
    /**
     * Assigned in onCreate before LoadDictionaryTask starts, because that task's background step
     * reads it.
     */
    File keyboardImageFile;

    public static void initImageLoader(Context context) {
        // Thread priority is 3, memory keeps one size per image, disk cache file names are MD5
        // hashes of the image key, and LIFO order loads the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        // The static field holds the library's singleton, so the rest of the code can use it
        // without calling getInstance again.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Copies the input in 1 KB chunks until read returns -1. Neither stream is flushed or closed
     * here, so callers must do that.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * At end of stream this returns from inside the loop; both streams are closed on the way out.
     * Either failure shows the same toast, on the main thread (this runs in a background task).
     */
    private void copyAssetToFile(String assetName, File file) {
        // The output file is created or truncated. Its folder must already exist; onCreate makes
        // storagePath/dictionaries before it starts this copy.
        try (InputStream in = getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = in.read(buffer);
                    if (read != -1) {
                        out.write(buffer, 0, read);
                    } else {
                        return;
                    }
                }
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (IOException e2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Copies every listed asset from the url folder into gifDataPath/folder, naming each output by
     * its position in the list rather than by its asset name.
     */
    private void copyAssetFolder(String[] assets, String folder, String url, boolean isGif) {
        AssetManager assetManager = getAssets();
        int i = 0;
        for (String filename : assets) {
            try {
                // For example, asset a.gif at position 0 is read as gifimage/a.gif.
                InputStream in = assetManager.open(url + "/" + filename);
                OutputStream out = null;
                if (isGif) {
                    // The same asset is written as gifDataPath/gif/gif0.gif. In the video case,
                    // the second asset becomes gifDataPath/videos/gif1.mp4.
                    out = new FileOutputStream(AppConfig.gifDataPath + "/" + folder + "/gif" + i + ".gif");
                } else {
                    out = new FileOutputStream(AppConfig.gifDataPath + "/" + folder + "/gif" + i + ".mp4");
                }
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                // A failed file is logged and skipped, and the loop goes on with the next asset.
                Log.e("tag", e.getMessage());
            }
            // i advances even after a failure, so the numbers keep following list positions. A
            // failed second asset leaves a gap, giving gif0 and then gif2.
            i++;
        }
    }

    private String[] listAssets(String url) throws IOException {
        return getAssets().list(url);
    }

    /**
     * Runs off the main thread and copies the gifimage assets, then the gifvideo assets, into
     * their own folders.
     */
    class CopyGifTask extends AsyncTask<Void, String, Void> {
        protected Void doInBackground(Void... params) {
            try {
                String[] assets = listAssets("gifimage");
                File fileDir = new File(AppConfig.gifDataPath + "/gif");
                // The folder is made first because FileOutputStream does not create missing parent
                // folders.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                copyAssetFolder(assets, "gif", "gifimage", true);
                String[] videoAssets = listAssets("gifvideo");
                File videoDir = new File(AppConfig.gifDataPath + "/videos");
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }
                copyAssetFolder(videoAssets, "videos", "gifvideo", false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * A new ad object is built and loaded each time, so the next button tap finds a fresh ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.inst_placement));
        interstitialAd.loadAd();
    }

    /**
     * Shown from onCreate on API 21 and up when usage access is not allowed. Cancel only closes
     * the dialog.
     */
    private void showUsagePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notification");
        builder.setMessage("Your device needs special permission to work " + getResources().getString(R.string.app_name) + " App." + "\n\n" + "Without permission App Will Not Work properly.");
        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The settings screen's result comes back under request code 7.
                StartActivity.this.startActivityForResult(intent, 7);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Records whether emoji are supported: true from API 19 (KitKat), false below it or on any
     * exception. The value is stored in AppConfig and in preferences.
     */
    private void saveEmojiSupport() {
        new TextView(getApplicationContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppConfig.emojiSupported = true;
            } else {
                AppConfig.emojiSupported = false;
            }
        } catch (Exception e) {
            AppConfig.emojiSupported = false;
        }
        // This apply or commit also saves every value put on the shared editor earlier in
        // onCreate, such as storePath.
        prefsEditor.putBoolean("emojisupport", AppConfig.emojiSupported);
        if (AppConfig.newApiAvailable) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
    }

    private void copyGifAssets() {
        // executeOnExecutor exists from API 11, so the flag chooses between it and plain execute.
        if (AppConfig.newApiAvailable) {
            new CopyGifTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new CopyGifTask().execute(new Void[0]);
        }
    }

    /**
     * Reloads the English word list in the background, then loads the selected language's
     * dictionaries on the main thread. The string it returns is always "load".
     */
    private class LoadDictionaryTask extends AsyncTask<String, String, String> {
        private String action = "load";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // AppConfig.prepare is called only when storagePath/keyboard_image.png is missing.
            if (!keyboardImageFile.exists()) {
                AppConfig.prepare(getApplicationContext(), 0);
            }
            loadEnglishDictionary();
            return action;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String res) {
            // onPostExecute runs on the main thread after the load finishes; the chosen
            // language's words are added to english.txt's.
            AppConfig.englishLoaded = true;
            loadDictionaries(getApplicationContext());
        }
    }

    /**
     * Reports whether this package appears in the system's enabled input method list.
     */
    private boolean isInputMethodEnabled() {
        boolean enabled = false;
        String clientPkg = getApplicationContext().getPackageName();
        List<InputMethodInfo> list = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        // The check matches on text, so any enabled entry whose string form contains the package
        // name counts as enabled.
        enabled = list.toString().contains(clientPkg);
        return enabled;
    }

    /**
     * Reports whether the system's default input method is this app's SimpleIME component.
     */
    private boolean isDefaultInputMethod() {
        boolean isDefault = false;
        ComponentName cn = new ComponentName(getApplicationContext(), SimpleIME.class);
        String defaultInputMethod = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds a flattened "package/class" name. If the setting is null, cnDefault is
        // null, equals returns false, and the method reports false.
        ComponentName cnDefault = defaultInputMethod == null ? null : ComponentName.unflattenFromString(defaultInputMethod);
        if (cn.equals(cnDefault)) {
            isDefault = true;
        }
        return isDefault;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void loadDictionaries(Context context) {
        try {
            String langName = AppConfig.selectedLangName;
            // For example, "English (US)" becomes "English " with the trailing space, so the file
            // looked for is "English .txt".
            if (langName.contains("(")) {
                int p1 = langName.indexOf("(", 0);
                langName = langName.substring(0, p1);
            } else if (langName.lastIndexOf(".") >= 0) {
                int p1 = langName.indexOf(".", 0);
                langName = langName.substring(0, p1);
            }
            // The dictionaries at the older internal location and at dictionaryPath are both added
            // to the words already there (the folder task), such as english.txt's.
            File oldDictFile = new File(AppConfig.storagePath + "/dictionaries/" + langName + ".txt");
            if (oldDictFile.exists()) {
                if (AppConfig.newApiAvailable) {
                    // On the thread pool, the two file tasks can run at the same time.
                    new DictionaryFolderTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldDictFile);
                } else {
                    new DictionaryFolderTask(context.getApplicationContext()).execute(oldDictFile);
                }
            }
            File dictFile = new File(AppConfig.dictionaryPath + langName + ".txt");
            if (dictFile.exists()) {
                if (AppConfig.newApiAvailable) {
                    new DictionaryFolderTask(context.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dictFile);
                } else {
                    new DictionaryFolderTask(context.getApplicationContext()).execute(dictFile);
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Adds contact display names and user dictionary words to AppConfig.words. Entries that
     * contain spaces are split into single words, and the contains checks skip words already in
     * the list.
     */
    public void loadContactsWords() {
        try (Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            // If the query returns a null cursor, or anything else fails, the catch below logs the
            // error and returns without reading the user dictionary.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // A contact without a name adds none.
                    if (contactName == null)
                        continue;
                    if (contactName.contains(" ")) {
                        // For example, "Anna Maria Lee" adds Anna, Maria and Lee as three separate
                        // words.
                        String[] names = contactName.split(" ");
                        for (int i = 0; i < names.length; i++) {
                            if (!AppConfig.words.contains(names[i])) {
                                AppConfig.words.add(names[i]);
                            }
                        }
                    } else if (!AppConfig.words.contains(contactName)) {
                        AppConfig.words.add(contactName);
                    }
                }
                // Reads the user dictionary once the contacts have been read. A failure here
                // returns quietly.
                try (Cursor wordCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null)) {
                    while (wordCursor.moveToNext()) {
                        String word = wordCursor.getString(wordCursor.getColumnIndex(UserDictionary.Words.WORD));
                        if (word.contains(" ")) {
                            String[] names = word.split(" ");
                            for (int i = 0; i < names.length; i++) {
                                if (!AppConfig.words.contains(names[i])) {
                                    AppConfig.words.add(names[i]);
                                }
                            }
                        } else if (!AppConfig.words.contains(word)) {
                            AppConfig.words.add(word);
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
        } catch (Exception e1) {
            Log.d("main", "getmobiledata exception " + e1);
            return;
        }
        // Reached when the contacts query returned no rows, and also after a completed contacts
        // pass. In the second case the user dictionary is read again, and the contains checks skip
        // the words added the first time.
        Log.d("main", "cursor getcount 0");
        try (Cursor wordCursor = getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, null, null, null)) {
            while (wordCursor.moveToNext()) {
                String word = wordCursor.getString(wordCursor.getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String[] names = word.split(" ");
                    for (int i = 0; i < names.length; i++) {
                        if (!AppConfig.words.contains(names[i])) {
                            AppConfig.words.add(names[i]);
                        }
                    }
                } else if (!AppConfig.words.contains(word)) {
                    AppConfig.words.add(word);
                }
            }
        } catch (Exception ee) {
            Log.d("main", "getmobiledata exception " + ee);
        }
    }

    /**
     * This copies the bundled English list to storagePath/dictionaries/English.txt the first time.
     * It then rebuilds the word list: contact and user-dictionary words first, then every asset
     * line.
     */
    public void loadEnglishDictionary() {
        // If the asset cannot be opened, or any other IOException occurs, the method ends with the
        // word list left as it was at that point.
        try (InputStream assetIn = getAssets().open("english.txt")) {
            File englishFile = new File(AppConfig.storagePath + "/dictionaries/English.txt");
            if (!englishFile.getParentFile().exists()) {
                englishFile.getParentFile().mkdirs();
            }
            // The copy happens only while English.txt is missing, so later runs keep the file as
            // it is.
            if (!englishFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(englishFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = assetIn.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            // The asset is opened again because the first stream may already have been read to its
            // end by the copy.
            InputStream in = getAssets().open("english.txt");
            AppConfig.englishLoaded = true;
            // The list is cleared before the contact words are added, so the asset lines land
            // after them.
            AppConfig.words.clear();
            loadContactsWords();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    // Asset lines are added without the contains check used for contact words.
                    AppConfig.words.add(line);
                } else {
                    reader.close();
                    in.close();
                    return;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * The order of steps in onCreate matters. Preferences and settings are loaded first, then the
     * gifdata and dictionary paths are set, then storagePath and keyboardImageFile, and only after
     * these are the background tasks started.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.start_page);

        // The banner is placed in the adLayout container before it loads.
        bannerAd = new AdView(this, getString(R.string.banner_placement), AdSize.BANNER_HEIGHT_50);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(bannerAd);
        bannerAd.loadAd();
        loadInterstitialAd();

        // Built here but not scheduled. The enable button's handler schedules a fresh one, and
        // onResume and the exit paths cancel it.
        inputMethodReceiver = new InputMethodChangedReceiver(getApplicationContext(), true);

        initImageLoader(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing when the operation cannot be
            // checked.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.getPackageName());
            // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both show the
            // dialog.
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            if (!granted) {
                showUsagePermissionDialog();
            }
        }

        prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        AppConfig.loadSettings(StartActivity.this);
        // Dictionaries are loaded only while the shared word list is empty; where english.txt is
        // not loaded yet, LoadDictionaryTask loads them after it.
        if (AppConfig.words.size() < 1 && AppConfig.englishLoaded) {
            loadDictionaries(this);
        }
        // "mounted" is the state Environment reports when external storage can be read and
        // written.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
            try {
                // If getExternalFilesDir returns null, the call on it throws, and the catch falls
                // back to internal storage.
                AppConfig.gifDataPath = getExternalFilesDir(null).getAbsolutePath() + "/gifdata";
            } catch (Exception e) {
                AppConfig.gifDataPath = getFilesDir().getAbsolutePath() + "/gifdata";
            }
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
            AppConfig.gifDataPath = getFilesDir().getAbsolutePath() + "/gifdata";
        }

        // For example, with gifDataPath ".../gifdata" this gives ".../gifdata/Dictionary/". The
        // trailing slash lets loadDictionaries append "English.txt" directly.
        AppConfig.dictionaryPath = AppConfig.gifDataPath + "/Dictionary/";

        mainActivity = StartActivity.this;

        // Not saved here. The saveEmojiSupport call later in onCreate applies or commits the
        // editor.
        prefsEditor.putString("storePath", AppConfig.gifDataPath);

        File mainFolder = new File(AppConfig.gifDataPath);
        // The GIF and video copy starts only when gifdata had to be created, as on a first launch
        // or after app data is cleared.
        if (!mainFolder.exists()) {
            mainFolder.mkdirs();
            copyGifAssets();
        }
        File dictionaryFolder = new File(AppConfig.dictionaryPath);
        if (!dictionaryFolder.exists())
            dictionaryFolder.mkdirs();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored in AppConfig for code outside this activity to read.
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.menu_list_items, R.id.textdata, menuTitles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is kept before the drawer closes, and openMenuItem then
                // opens the matching screen.
                selectedIndex = position;
                drawerLayout.closeDrawers();
                openMenuItem(position);
            }
        });
        // Lets the toolbar's home button open and close the drawer. The strings are used for
        // accessibility announcements.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        // storagePath is internal storage, unlike gifDataPath, which may be on external storage.
        AppConfig.storagePath = getFilesDir().getAbsolutePath();
        keyboardImageFile = new File(AppConfig.storagePath + "/keyboard_image.png");
        // Must exist before the English copy below and before loadEnglishDictionary writes
        // English.txt.
        new File(AppConfig.storagePath + "/dictionaries").mkdirs();
        final File fontFiledir = new File(AppConfig.storagePath + "/fontFiles");
        final File artFolder = new File(AppConfig.gifDataPath + "/artFiles");
        if (!fontFiledir.exists()) {
            fontFiledir.mkdirs();
        }
        if (!fontFiledir.exists()) {
            fontFiledir.mkdirs();
        }
        if (!artFolder.exists()) {
            artFolder.mkdirs();
        }
        final File englishFile = new File(AppConfig.storagePath + "/dictionaries/English.txt");
        // The copy to dictionaries is started only when the thread-pool flag is set. Otherwise this
        // launch does not create the file.
        if (!englishFile.exists()) {
            if (AppConfig.newApiAvailable) {
                new AsyncTask() {
                    protected Object doInBackground(Object[] objects) {
                        // The raw AsyncTask passes its arguments as Object[]. The executor is
                        // given an empty Void[], so the cast holds.
                        return copyEnglish((Void[]) objects);
                    }

                    protected Void copyEnglish(Void... params) {
                        copyAssetToFile("english.txt", englishFile);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        enableKeyboardButton = (ImageView) findViewById(R.id.btnEnableKeyboard);
        setKeyboardButton = (ImageView) findViewById(R.id.btnSetKeyboard);
        // The load runs only while englishLoaded is false. The task sets it to true when it
        // finishes.
        if (!AppConfig.englishLoaded) {
            if (AppConfig.newApiAvailable) {
                new LoadDictionaryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
            } else {
                new LoadDictionaryTask().execute("load");
            }
        }
        // Initial button states. When the keyboard is enabled, both buttons start disabled. When
        // it is not enabled, the enable button is on, and the set button is on only if the
        // keyboard is already the default. onWindowFocusChanged updates these states later.
        keyboardEnabled = isInputMethodEnabled();
        keyboardSelected = isDefaultInputMethod();
        enableKeyboardButton.setEnabled(!keyboardEnabled);

        if (keyboardEnabled) {
            setKeyboardButton.setEnabled(!keyboardEnabled);
        } else {
            setKeyboardButton.setEnabled(keyboardSelected);
        }

        enableKeyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with an ad loaded shows the ad, and the action runs in
                // onInterstitialDismissed. With no ad loaded, the same action runs at once. The
                // other callbacks do nothing.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // A fresh ad is loaded for the next tap, then the input method
                            // settings open.
                            loadInterstitialAd();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                            // A cancelled Timer cannot take new tasks, so it is replaced.
                            // AppConfig.appTimer must already hold a Timer here.
                            AppConfig.appTimer.cancel();
                            AppConfig.appTimer = null;
                            AppConfig.appTimer = new Timer();
                            if (inputMethodReceiver != null) {
                                inputMethodReceiver.cancel();
                            }
                            inputMethodReceiver = null;
                            inputMethodReceiver = new InputMethodChangedReceiver(getApplicationContext(), true);
                            // The new receiver runs every 500 ms, starting 500 ms from now, until
                            // it is cancelled.
                            AppConfig.appTimer.scheduleAtFixedRate(inputMethodReceiver, 500, 500);
                        }
                    });
                    // Calling setAdListener just before show replaces any listener left from an
                    // earlier button, so only this button's action runs on dismiss.
                    interstitialAd.show();
                } else {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                    AppConfig.appTimer.cancel();
                    AppConfig.appTimer = null;
                    AppConfig.appTimer = new Timer();
                    if (inputMethodReceiver != null) {
                        inputMethodReceiver.cancel();
                    }
                    inputMethodReceiver = null;
                    inputMethodReceiver = new InputMethodChangedReceiver(getApplicationContext(), true);
                    AppConfig.appTimer.scheduleAtFixedRate(inputMethodReceiver, 500, 500);

                }

            }
        });
        setKeyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            loadInterstitialAd();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // Opens the system dialog where the user picks the active
                                // keyboard.
                                imm.showInputMethodPicker();
                            } else {
                                Toast.makeText(StartActivity.this, "Error", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showInputMethodPicker();
                    } else {
                        Toast.makeText(StartActivity.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // These four buttons are handled by this activity's onClick.
        ImageView chooseImageBtn = (ImageView) findViewById(R.id.choose_image);
        chooseImageBtn.setOnClickListener(this);

        ImageView languageImageBtn = (ImageView) findViewById(R.id.btnLang);
        languageImageBtn.setOnClickListener(this);

        ImageView changeImageStyleBtn = (ImageView) findViewById(R.id.change_style_btn);
        changeImageStyleBtn.setOnClickListener(this);

        ImageView font = (ImageView) findViewById(R.id.btnFont);
        font.setOnClickListener(this);

        // Besides storing the emoji flag, this saves the values already put on the shared editor,
        // such as storePath.
        saveEmojiSupport();

        // isFirst defaults to true and is written as false below, so the defaults are seeded only
        // once per install or data reset.
        final boolean isFirst = prefs.getBoolean("isFirst", true);
        if (isFirst) {
            FancyThemes.load();

            try {
                // If serialization fails, FancyList stays unset, but the other defaults are still
                // saved.
                prefsEditor.putString("FancyList", FancyListJson.serialize(FancyThemes.fancyList));
            } catch (IOException e) {
            }

            // The font list is stored as a JSON array string.
            prefsEditor.putString("FancyFontList", new JSONArray(FancyThemes.fontList).toString());
            prefsEditor.putInt("theme_no", 0);
            prefsEditor.putBoolean("isSelectedAll", false);
            prefsEditor.putBoolean("staticTheme", true);
            prefsEditor.putString("selectedTheme", "staticTheme" + "/static 1.png");
            prefsEditor.putString("folderName", "staticTheme");
            prefsEditor.putInt("folderPosition", 0);
            prefsEditor.putString("packName", getPackageName());
            prefsEditor.putBoolean("isFirst", false);

            prefsEditor.putInt("textColorCode", Color.WHITE);

            prefsEditor.putInt("tmpPos", 0);

            // newApiAvailable is set here only on the first run, from API 11 up, before the apply
            // or commit below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                AppConfig.newApiAvailable = true;

            // apply writes in the background, while commit writes synchronously.
            if (AppConfig.newApiAvailable)
                prefsEditor.apply();
            else
                prefsEditor.commit();
        }

    }

    @Override
    public void onBackPressed() {
        // The exceptions are swallowed, so a null appTimer does not stop the exit.
        try {
            if (inputMethodReceiver != null) {
                inputMethodReceiver.cancel();
            }
            AppConfig.appTimer.cancel();
        } catch (Exception e) {
        }
        // After this activity finishes, the exit screen starts.
        finish();
        Intent intent = new Intent(StartActivity.this, ExitActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the exit screen the only activity in its task,
        // and the task is kept out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        try {
            if (inputMethodReceiver != null) {
                inputMethodReceiver.cancel();
            }
            AppConfig.appTimer.cancel();
        } catch (Exception e) {
        }

        // Marks doRate only when didRate is not set. commit writes synchronously because the
        // activity is ending.
        if (prefs != null && !prefs.getBoolean("didRate", false)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("doRate", true);
            edit.commit();
        }
        super.onDestroy();
    }

    /**
     * Set in onCreate to a JPEG in external storage when it is mounted, or in the files folder
     * otherwise.
     */
    public static File tempPhotoFile;

    @Override
    public void onClick(View v) {
        // Choose image and change style go through the interstitial first. Font and language open
        // directly.
        switch (v.getId()) {
            case R.id.choose_image:
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            loadInterstitialAd();
                            Intent intent = new Intent(getApplicationContext(), ChoosePhotoActivity.class);
                            // The extra is false when this screen is opened from the home screen.
                            intent.putExtra("NotificationFlg", false);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ChoosePhotoActivity.class);
                    intent.putExtra("NotificationFlg", false);
                    startActivity(intent);
                }

                break;
            case R.id.change_style_btn:
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            loadInterstitialAd();
                            Intent intent = new Intent(getApplicationContext(), ListOnlineThemeActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ListOnlineThemeActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.btnFont:
                // Opens the font screen with fontflg set to false.
                Intent intent = new Intent(getApplicationContext(), FontSetActivity.class);
                intent.putExtra("fontflg", false);
                startActivity(intent);

                break;

            case R.id.btnLang:
                startActivity(new Intent(this, LangActivity.class));
                break;
        }
    }

    /** The drawer's rows, as the same rows of the font, language and dictionary screens' menus. */
    private void openMenuItem(int position) {
        switch (position) {
            case 0:
                // Opens the keypad settings with backflg set to false.
                startActivity(new Intent(this, KeypadSettingActivity.class).putExtra("backflg", false));
                break;
            case 1:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_frnd_link));
                startActivity(Intent.createChooser(share, "Choose one"));
                // Runs a BannerTask with the package name plus ".tellfriend", the package name and
                // "banner" after the share chooser opens.
                new BannerTask(getPackageName() + ".tellfriend", getPackageName(), "banner").execute();
                break;
            case 2:
                try {
                    // Opens the store app's listing. If no app handles the market scheme, the web
                    // listing opens in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.facebookPageUrl)));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's icon in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the state has been restored, so the toggle's icon matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button's taps and opens or closes the drawer. Other items go
        // to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-reads the keyboard state each time focus changes, such as on return from the settings
        // screen or the picker, and updates the buttons to match.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanimation);
        keyboardEnabled = isInputMethodEnabled();
        // Once the keyboard is enabled, the polling receiver is cancelled.
        if (keyboardEnabled) {
            try {
                if (inputMethodReceiver != null) {
                    inputMethodReceiver.cancel();
                }
            } catch (Exception e) {
            }
        }

        keyboardSelected = isDefaultInputMethod();
        // The three cases are as follows. When the keyboard is not enabled, the enable button is
        // enabled and animated. When it is enabled and is the default, the set button's animation
        // stops and the button is disabled. When it is enabled but not the default, the enable
        // button is disabled, and the set button is animated and enabled.
        if (!keyboardEnabled) {
            enableKeyboardButton.setEnabled(keyboardEnabled ? false : true);
            enableKeyboardButton.startAnimation(animation);
        } else if (keyboardSelected) {
            setKeyboardButton.clearAnimation();
            setKeyboardButton.setEnabled(keyboardSelected ? false : true);
            // The superclass handler is called only in this branch.
            super.onWindowFocusChanged(hasFocus);
        } else {
            enableKeyboardButton.setEnabled(!keyboardEnabled);
            enableKeyboardButton.clearAnimation();
            setKeyboardButton.startAnimation(animation);
            setKeyboardButton.setEnabled(keyboardSelected ? false : true);
        }
    }

    @Override
    protected void onResume() {
        // cancel returns true if the task had a run pending. In that case polling stops and the
        // field keeps the cancelled task. If it returns false, because the task was never
        // scheduled or was already cancelled, a new receiver is built but not scheduled.
        if (!inputMethodReceiver.cancel()) {
            inputMethodReceiver = new InputMethodChangedReceiver(getApplicationContext(), true);
        }
        if (prefs != null && prefs.getInt("rateCount", 0) == 2) {
            if (keyboardEnabled && keyboardSelected) {
            }
        }
        // The superclass onResume is called after the receiver check.
        super.onResume();
    }
}
