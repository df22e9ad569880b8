/*
 * Covers AppConfig settings persistence, dictionary loading and image sample sizes. The first test
 * sets many static settings and the fancy font lists, saves them, overwrites each one with a
 * different value, reloads, and expects the saved values back. The second registers a fake
 * contacts provider and checks that DictionaryCopyTask.loadFile replaces AppConfig.words with the
 * file's words plus the parts of the contact names, each once. The third checks
 * calculateInSampleSize against a large image and a small one.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import app.alert.photoOnMyKeyboard.asynctasks.DictionaryCopyTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedSettingsComeBackOnTheNextLoad() {
        AppConfig.isLandscapePhotoSet = true;
        AppConfig.ispotraitbgcolorchange = true;
        AppConfig.keyTransparency = 120;
        AppConfig.textColorCode = 0xff112233;
        AppConfig.isOnlineTheme = true;
        AppConfig.onlineThemePackageName = "theme.pack";
        AppConfig.onlineThemeNo = 3;
        AppConfig.selectedAll = true;
        AppConfig.fontIndex = 28;
        AppConfig.fontPaths.clear();
        AppConfig.fontPaths.addAll(Arrays.asList("Default", "fonts/Closeup.ttf"));
        // FancyThemes.load runs before these edits and again after the save, so the lists compared
        // at the end must come back through loadSettings.
        FancyThemes.load();
        FancyThemes.fontList.add(0, "Bold");
        // The added pair holds a character written as two UTF-16 units and a string containing a
        // double quote, so both must survive the save format.
        FancyThemes.fancyList.add(new String[]{"\uD835\uDC1A", "b\"q"});
        ArrayList<String> fancyFonts = new ArrayList<String>(FancyThemes.fontList);
        AppConfig.saveSettings(context);

        // Each field is given a value different from the saved one, so a passing check means the
        // value was read back rather than left in memory.
        AppConfig.isLandscapePhotoSet = false;
        AppConfig.ispotraitbgcolorchange = false;
        AppConfig.keyTransparency = 255;
        AppConfig.textColorCode = 0;
        AppConfig.isOnlineTheme = false;
        AppConfig.onlineThemePackageName = null;
        AppConfig.onlineThemeNo = 0;
        AppConfig.selectedAll = false;
        AppConfig.fontIndex = 0;
        AppConfig.fontPaths.clear();
        FancyThemes.load();
        AppConfig.loadSettings(context);

        assertTrue(AppConfig.isLandscapePhotoSet);
        assertTrue(AppConfig.ispotraitbgcolorchange);
        assertEquals(120, AppConfig.keyTransparency);
        assertEquals(0xff112233, AppConfig.textColorCode);
        assertTrue(AppConfig.isOnlineTheme);
        assertEquals("theme.pack", AppConfig.onlineThemePackageName);
        assertEquals(3, AppConfig.onlineThemeNo);
        assertTrue(AppConfig.selectedAll);
        assertEquals(28, AppConfig.fontIndex);
        assertEquals(Arrays.asList("Default", "fonts/Closeup.ttf"), AppConfig.fontPaths);
        assertEquals(fancyFonts, FancyThemes.fontList);
        // After the edits fancyList has one entry fewer than fontList, so the appended pair is at
        // fontList's size minus 2.
        assertArrayEquals(new String[]{"\uD835\uDC1A", "b\"q"}, FancyThemes.fancyList.get(fancyFonts.size() - 2));
        assertEquals(context.getFilesDir().getAbsolutePath(), AppConfig.storagePath);
    }

    /** Answers contact queries with two display names. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores all query arguments, so any contacts query gets the same two rows.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Mary Ann"});
            cursor.addRow(new Object[]{"Bob"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void dictionaryLoadAddsContactNamesOnceEach() throws Exception {
        // Registered under the contacts authority so that the task's contact lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        File file = File.createTempFile("English", ".txt");
        Files.write(file.toPath(), "hello\nBob\nworld\n".getBytes("UTF-8"));
        // A word that is already present must be gone after the load, which shows that loadFile
        // replaces the set instead of adding to it.
        AppConfig.words.add("stale");

        new DictionaryCopyTask(context).loadFile(file);

        // The file gives hello, Bob and world; the contacts add Mary and Ann split from "Mary
        // Ann", plus Bob again, which is counted once: 5 words.
        assertEquals(5, AppConfig.words.size());
        assertTrue(AppConfig.words.containsAll(Arrays.asList("hello", "world", "Mary", "Ann", "Bob")));
        assertFalse(AppConfig.words.contains("stale"));
    }

    @Test
    public void sampleSizeHalvesLargeImagesOnlyWhileTheyStayAboveTheScreen() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3000;
        options.outHeight = 4000;
        // One halving gives 1500x2000, which still covers 1080x1820; a second would give 750x1000,
        // which is below it, so the result is 2.
        assertEquals(2, AppConfig.calculateInSampleSize(options, 1080, 1820));
        options.outWidth = 500;
        options.outHeight = 400;
        // 500x400 is already smaller than the requested size, so no halving is done.
        assertEquals(1, AppConfig.calculateInSampleSize(options, 1080, 1820));
    }
}
