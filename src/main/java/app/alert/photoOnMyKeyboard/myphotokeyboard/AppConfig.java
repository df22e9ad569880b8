package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.UserDictionary;

import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's shared state: one static field per value, the settings kept in the preferences file
 * prefsName, and the helpers the screens, receivers and the keyboard share. Utils and
 * KeyboardGlobals extend this class, so their callers read these same fields.
 */
public class AppConfig {

    public static String prefsName = "PhotoKeyboardPrefs";
    /** Base of the download screens' files: downloadUrl + kind + "/" + file. */
    public static String downloadUrl = "http://content.example/keyboarddictionary/";
    public static String facebookPageUrl = "https://www.facebook.com/";

    /** True from Honeycomb on: editors apply() and tasks run on the thread pool. */
    public static boolean newApiAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean permitNetworkOnMainThread = false;

    // Folders: the app's files dir, the data folder (gifs, stickers, art; pref storePath) and its
    // dictionary folder.
    public static String storagePath;
    public static String gifDataPath;
    public static String dictionaryPath;

    // Background photo and colour per orientation
    public static boolean isPhotoSet;
    public static boolean isLandscapePhotoSet;
    public static boolean ispotraitbgcolorchange;
    public static boolean islandscapebgcolorchange;
    public static int defaultBgColor = Color.BLACK;

    // Key and top-bar opacity, 0..255
    public static int keyTransparency = 255;
    public static int keyboardTopTransparency = 255;

    public static int textColorCode = Color.WHITE;
    public static int hintColorCode = Color.WHITE;
    /** -1: the keyboard draws the swipe trail in its own colour. */
    public static int swipeColorCode = -1;
    /** Swipe trail colour of each built-in theme, indexed like the theme drawables (0..20). */
    public static int[] swipeColorCodes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static boolean isColorCodeChanged;

    // Theme: built-in theme number and index (pref tmpPos, 0..20), or a theme package's theme
    public static int themeNo;
    public static int previewBgIndex;
    public static boolean isStaticTheme;
    public static boolean selectedAll;
    public static boolean isOnlineTheme;
    public static String onlineThemePackageName;
    public static int onlineThemeNo;
    public static int totalOnlineThemes;
    public static boolean onlineKeyboardSwitchCheckBoxPopup;
    public static boolean isKeyboardSettingsChange;
    public static boolean skipNextThemeChange;
    public static boolean skipSelectionState;
    public static boolean useLocalBackImages;

    // Fonts: fontPaths holds "Default", the built-in asset paths, then the system font files;
    // fontIndex past its end picks a downloaded file in storagePath/fontFiles.
    public static ArrayList<String> fontPaths = new ArrayList<String>();
    public static int fontIndex;
    public static int fontState;
    public static String[] builtinFonts = {"Default", "fonts/Closeup.ttf", "fonts/Panefresco.ttf",
            "fonts/AardvarkCafe.ttf", "fonts/Ultra.ttf", "fonts/Typewritter.ttf", "fonts/AYearWithoutRain.ttf",
            "fonts/AA-TypeWritter.ttf", "fonts/Abricos.ttf", "fonts/Texgy-Recursor.ttf", "fonts/King-Richard.ttf",
            "fonts/Alienoid-Flux.ttf", "fonts/Leander.ttf", "fonts/Maiden-Orange.ttf", "fonts/Marketing-Script.ttf",
            "fonts/Becker.ttf", "fonts/Podkova.ttf", "fonts/Renault.ttf", "fonts/X-Files.ttf",
            "fonts/Monitorica-Rg.ttf", "fonts/Johanna-Italic.ttf", "fonts/London.ttf", "fonts/Sofia.ttf",
            "fonts/Slot.ttf", "fonts/ShortStack.ttf", "fonts/Rousseau.ttf", "fonts/Twilight.ttf"};

    // Languages: entries "Name.N" where N is the keyboard's languageIndex
    public static ArrayList<String> selectedLanguages = new ArrayList<String>();
    public static int languageIndex;
    public static int selectedLangIndex;
    public static String selectedLangName = "English";
    public static int langChangeFlag;

    // The word list the suggestions read
    public static ArrayList<String> words = new ArrayList<String>();
    public static boolean dictionaryEnabled = true;
    public static boolean englishLoaded;
    public static boolean loaded;

    // Keyboard panels
    public static boolean emojiSupported;
    public static boolean textMode;
    public static float hintTextSize = 18;
    public static float fontSize = 18;
    public static int selectedIndex;
    public static String searchText = "";
    public static boolean isSearchOpen;

    public static int screenWidth;
    public static int screenHeight;
    public static Timer appTimer = new Timer();

    // Photo reminder
    public static boolean notificationEnabled = true;
    public static boolean reminderEnabled;
    public static boolean notificationShown;
    public static boolean fiveMinuteMode = true;
    public static boolean bootFlag;
    public static int notificationId = 100;
    public static long notificationInterval = 5 * 60 * 1000L;
    public static long notificationDelay = 7 * 24 * 60 * 60 * 1000L;
    public static long baseTime;
    public static long nextNotificationTime;
    public static int notificationHour = 10;
    public static int notificationMinute = 0;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor) {
        if (newApiAvailable)
            editor.apply();
        else
            editor.commit();
    }

    /**
     * Reads every setting of the preferences file into the fields and sets the folders. A list
     * (fonts, languages, fancy fonts) is replaced only when it was stored.
     */
    public static void loadSettings(Context context) {
        SharedPreferences prefs = prefs(context);
        storagePath = context.getFilesDir().getAbsolutePath();
        gifDataPath = prefs.getString("storePath", storagePath + "/gifdata");
        dictionaryPath = gifDataPath + "/Dictionary/";

        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isLandscapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        ispotraitbgcolorchange = prefs.getBoolean("ispotraitbgcolorchange", false);
        islandscapebgcolorchange = prefs.getBoolean("islandscapebgcolorchange", false);
        defaultBgColor = prefs.getInt("defaultBgColor", Color.BLACK);
        keyTransparency = prefs.getInt("KeyTrans", 255);
        keyboardTopTransparency = prefs.getInt("transparentTopbg", 255);
        textColorCode = prefs.getInt("textColorCode", Color.WHITE);
        hintColorCode = prefs.getInt("hintColorCode", Color.WHITE);
        swipeColorCode = prefs.getInt("swipeColorCode", -1);
        isColorCodeChanged = prefs.getBoolean("isColorCodeChange", false);

        themeNo = prefs.getInt("theme_no", 0);
        previewBgIndex = prefs.getInt("tmpPos", 0);
        isStaticTheme = prefs.getBoolean("staticTheme", false);
        selectedAll = prefs.getBoolean("isSelectedAll", false);
        isOnlineTheme = prefs.getBoolean("onlineThemeSelected", false);
        onlineThemePackageName = prefs.getString("onlineSelectedThemePackageName", null);
        onlineThemeNo = prefs.getInt("onlineSelectedThemeNo", 0);
        totalOnlineThemes = prefs.getInt("totalOnlineThemes", 0);
        onlineKeyboardSwitchCheckBoxPopup = prefs.getBoolean("popupflg", false);

        fontIndex = prefs.getInt("CurrFontStyle", 0);
        readList(prefs.getString("allfonts", null), fontPaths);
        // LangActivity's default selection until it stores one
        readList(prefs.getString("SelectedLanguages", "[\"English.0\", \"English(AZERTY).1\", \"English(QWERTZ).2\"]"), selectedLanguages);
        languageIndex = prefs.getInt("CurrLang", 0);
        selectedLangIndex = prefs.getInt("SelectLang", 0);
        selectedLangName = prefs.getString("SelectLangName", "English");
        langChangeFlag = prefs.getInt("flg_lang_change", 0);
        emojiSupported = prefs.getBoolean("emojisupport", false);

        readList(prefs.getString("FancyFontList", null), FancyThemes.fontList);
        String fancyList = prefs.getString("FancyList", null);
        if (fancyList != null) {
            try {
                ArrayList<String[]> fonts = FancyListJson.parse(fancyList);
                FancyThemes.fancyList.clear();
                FancyThemes.fancyList.addAll(fonts);
            } catch (IOException e) {
            }
        }

        fiveMinuteMode = prefs.getBoolean("fiveMinNoti", true);
        baseTime = prefs.getLong("CurrentMiliSeconds", System.currentTimeMillis());
        nextNotificationTime = prefs.getLong("tomorrowMili", 0);

        // The keyboard settings KeypadSettingActivity writes
        Utils.suggestionsEnabled = prefs.getBoolean("suggestionsEnabled", true);
        Utils.previewAnimation = prefs.getBoolean("previewAnimation", true);
        Utils.popupOnLongPress = prefs.getBoolean("popupOnLongPress", true);
        Utils.swipeEnabled = prefs.getBoolean("swipeEnabled", true);
        Utils.vibrationEnabled = prefs.getBoolean("vibrationEnabled", false);
        Utils.upperCaseLabels = prefs.getBoolean("upperCaseLabels", false);
        Utils.compactLabels = prefs.getBoolean("compactLabels", false);
        dictionaryEnabled = prefs.getBoolean("dictionaryEnabled", true);
    }

    private static void readList(String json, ArrayList<String> list) {
        if (json == null)
            return;
        try {
            JSONArray array = new JSONArray(json);
            list.clear();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Writes the fields back under the keys loadSettings reads.
     */
    public static void saveSettings(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString("storePath", gifDataPath);
        editor.putBoolean("isPhotoSet", isPhotoSet);
        editor.putBoolean("isLandScapePhotoSet", isLandscapePhotoSet);
        editor.putBoolean("ispotraitbgcolorchange", ispotraitbgcolorchange);
        editor.putBoolean("islandscapebgcolorchange", islandscapebgcolorchange);
        editor.putInt("defaultBgColor", defaultBgColor);
        editor.putInt("KeyTrans", keyTransparency);
        editor.putInt("transparentTopbg", keyboardTopTransparency);
        editor.putInt("textColorCode", textColorCode);
        editor.putInt("hintColorCode", hintColorCode);
        editor.putInt("swipeColorCode", swipeColorCode);
        editor.putBoolean("isColorCodeChange", isColorCodeChanged);

        editor.putInt("theme_no", themeNo);
        editor.putInt("tmpPos", previewBgIndex);
        editor.putBoolean("staticTheme", isStaticTheme);
        editor.putBoolean("isSelectedAll", selectedAll);
        editor.putBoolean("onlineThemeSelected", isOnlineTheme);
        editor.putString("onlineSelectedThemePackageName", onlineThemePackageName);
        editor.putInt("onlineSelectedThemeNo", onlineThemeNo);
        editor.putInt("totalOnlineThemes", totalOnlineThemes);
        editor.putBoolean("popupflg", onlineKeyboardSwitchCheckBoxPopup);

        editor.putInt("CurrFontStyle", fontIndex);
        editor.putString("allfonts", new JSONArray(fontPaths).toString());
        editor.putBoolean("emojisupport", emojiSupported);
        editor.putString("FancyFontList", new JSONArray(FancyThemes.fontList).toString());
        try {
            editor.putString("FancyList", FancyListJson.serialize(FancyThemes.fancyList));
        } catch (IOException e) {
        }

        editor.putBoolean("fiveMinNoti", fiveMinuteMode);
        editor.putLong("CurrentMiliSeconds", baseTime);
        editor.putLong("tomorrowMili", nextNotificationTime);
        editor.putBoolean("suggestionsEnabled", Utils.suggestionsEnabled);
        editor.putBoolean("previewAnimation", Utils.previewAnimation);
        editor.putBoolean("popupOnLongPress", Utils.popupOnLongPress);
        editor.putBoolean("swipeEnabled", Utils.swipeEnabled);
        editor.putBoolean("vibrationEnabled", Utils.vibrationEnabled);
        editor.putBoolean("upperCaseLabels", Utils.upperCaseLabels);
        editor.putBoolean("compactLabels", Utils.compactLabels);
        editor.putBoolean("dictionaryEnabled", dictionaryEnabled);
        putLanguages(editor);
        save(editor);
    }

    /**
     * Stores the selected languages and the current one.
     */
    public static void saveSelectedLanguages(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        putLanguages(editor);
        save(editor);
    }

    private static void putLanguages(SharedPreferences.Editor editor) {
        editor.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
        editor.putInt("CurrLang", languageIndex);
        editor.putInt("SelectLang", selectedLangIndex);
        editor.putString("SelectLangName", selectedLangName);
        editor.putInt("flg_lang_change", langChangeFlag);
    }

    /** Whether the word list takes in contact names and the user dictionary. */
    public static boolean isDictionaryEnabled() {
        return dictionaryEnabled;
    }

    /**
     * Adds each space-separated part of every contact name and user-dictionary word to words,
     * once each. A source that can't be read (no permission, no provider) is skipped.
     */
    public static void loadDictionary(Context context) {
        addWords(context, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME);
        addWords(context, UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD);
    }

    private static void addWords(Context context, Uri uri, String column) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            while (cursor.moveToNext()) {
                for (String word : cursor.getString(cursor.getColumnIndex(column)).split(" ")) {
                    if (!words.contains(word)) {
                        words.add(word);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The file path of a gallery image from the media store. Throws when the Uri has no such row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * For a file Uri its path; for a document Uri ("image:42") the media store row with that id.
     */
    public static String getPathFromUriFallback(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The public method, or null where this Android version lacks it. */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /*
     * Keyboard backgrounds. The keyboard draws files/keyboard_image.png (portrait) and
     * files/keyboard_image_land.png (landscape) behind its keys: a cropped photo (CropActivity) or
     * the chosen theme's background image, rendered here to the keyboard's size.
     *
     * Built-in themes: index 0..20 (pref tmpPos = folderPosition * 7 + position, the order of the
     * theme drawables) names asset folder themeFolders[index / 7] and image index % 7 of its sorted
     * listing: assets/staticTheme/static 1.png .. static 7.png, assets/1glass/glass 1.png .. 7,
     * assets/1galaxy/galaxy 1.png .. 7. A theme package's image is the onlineThemeNo-th entry of
     * its own assets "themes/" folder.
     */
    public static String[] themeFolders = {"staticTheme", "1glass", "1galaxy"};

    /** First run: both keyboard images from built-in theme index. */
    public static void prepare(Context context, int index) {
        applyBackground(context, index);
    }

    public static void applyBackground(Context context, int index) {
        renderThemeBackground(context, index, true, true);
    }

    public static void applyPortraitBackground(Context context, int index) {
        renderThemeBackground(context, index, true, false);
    }

    public static void applyLandscapeBackground(Context context, int index) {
        renderThemeBackground(context, index, false, true);
    }

    public static void setThemePortraitBackground(Context context, int index) {
        applyPortraitBackground(context, index);
    }

    public static void setThemeLandscapeBackground(Context context, int index) {
        applyLandscapeBackground(context, index);
    }

    /** Both keyboard images from theme onlineThemeNo of the package onlineThemePackageName. */
    public static void applyOnlineBackground(Context context) {
        renderOnlineBackground(context, true, true);
    }

    public static void applyOnlinePortraitBackground(Context context) {
        renderOnlineBackground(context, true, false);
    }

    public static void applyOnlineLandscapeBackground(Context context) {
        renderOnlineBackground(context, false, true);
    }

    public static void setExternalThemePortraitBackground(Context context) {
        applyOnlinePortraitBackground(context);
    }

    public static void setExternalThemeLandscapeBackground(Context context) {
        applyOnlineLandscapeBackground(context);
    }

    /** Back to the current theme's background: the theme package's, or built-in theme tmpPos. */
    public static void resetAllBackgrounds(Context context) {
        resetBackground(context, true, true);
    }

    public static void resetPortraitBackground(Context context) {
        resetBackground(context, true, false);
    }

    public static void resetLandscapeBackground(Context context) {
        resetBackground(context, false, true);
    }

    private static void resetBackground(Context context, boolean portrait, boolean landscape) {
        if (isOnlineTheme)
            renderOnlineBackground(context, portrait, landscape);
        else
            renderThemeBackground(context, prefs(context).getInt("tmpPos", previewBgIndex), portrait, landscape);
    }

    private static void renderThemeBackground(Context context, int index, boolean portrait, boolean landscape) {
        try {
            String folder = themeFolders[index / 7];
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            renderBackground(context, context.getAssets(), folder + "/" + names[index % 7], portrait, landscape);
        } catch (Exception e) {
        }
    }

    private static void renderOnlineBackground(Context context, boolean portrait, boolean landscape) {
        try {
            AssetManager assets = context.getPackageManager().getResourcesForApplication(onlineThemePackageName).getAssets();
            renderBackground(context, assets, "themes/" + assets.list("themes")[onlineThemeNo], portrait, landscape);
        } catch (Exception e) {
        }
    }

    private static void renderBackground(Context context, AssetManager assets, String path, boolean portrait, boolean landscape) throws IOException {
        InputStream in = assets.open(path);
        Bitmap image = BitmapFactory.decodeStream(in);
        in.close();
        if (portrait)
            writeKeyboardImage(context, image, false);
        if (landscape)
            writeKeyboardImage(context, image, true);
    }

    /** The keyboard's size in pixels: the screen's short (portrait) or long side by keyboard_height. */
    public static int[] keyboardSize(Context context, boolean landscape) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int keyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        return new int[]{landscape ? Math.max(width, height) : Math.min(width, height), keyboardHeight};
    }

    /**
     * Writes the largest centred part of image at the keyboard's shape, scaled to the keyboard's
     * size, as the keyboard image of that orientation.
     */
    public static void writeKeyboardImage(Context context, Bitmap image, boolean landscape) throws IOException {
        int[] size = keyboardSize(context, landscape);
        int width = Math.min(image.getWidth(), image.getHeight() * size[0] / size[1]);
        int height = Math.min(image.getHeight(), width * size[1] / size[0]);
        Bitmap part = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        Bitmap keyboardImage = Bitmap.createScaledBitmap(part, size[0], size[1], true);
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), landscape ? "keyboard_image_land.png" : "keyboard_image.png"));
        keyboardImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Called once ShowNotification has posted the reminder and stored its next time.
     */
    public static void onNotificationShown(Context context) {
        notificationShown = true;
        fiveMinuteMode = prefs(context).getBoolean("fiveMinNoti", fiveMinuteMode);
    }

    /*
     * Theme rotation. With every theme of a built-in folder or of a theme package selected, an
     * alarm sends "KEYBOARD_THEME_TICK" to MyNewNotifReceiver every themeChangeInterval, which
     * asks MyThemeChangeReceiver for the next theme; choosing one theme cancels it.
     */
    public static long themeChangeInterval = AlarmManager.INTERVAL_HOUR;

    private static PendingIntent themeTick(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent("KEYBOARD_THEME_TICK"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Every theme selected: the rotation alarm, first tick one interval from now. */
    public static void onAllThemesSelected(Context context) {
        selectedAll = true;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + themeChangeInterval, themeChangeInterval, themeTick(context));
    }

    /** One theme selected: no rotation. */
    public static void onSingleThemeSelected(Context context) {
        selectedAll = false;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(themeTick(context));
    }

    /**
     * Theme onlineThemeNo of the theme package OnlineSubThemeActivity saved as packName becomes the
     * keyboard's theme: its image in each orientation without a photo or colour of its own.
     */
    public static void applyOnlineTheme(Context context) {
        onlineThemePackageName = prefs(context).getString("packName", onlineThemePackageName);
        isOnlineTheme = true;
        renderOnlineBackground(context, !isPhotoSet && !ispotraitbgcolorchange, !isLandscapePhotoSet && !islandscapebgcolorchange);
        onSingleThemeSelected(context);
    }

    /**
     * Every theme of the package onlineThemePackageName in turn, from its first, whose backgrounds
     * the caller has just reset to.
     */
    public static void applyAllOnlineThemes(Context context) {
        isOnlineTheme = true;
        onlineThemeNo = 0;
        onAllThemesSelected(context);
    }
}
