/*
 * Drives FontSetActivity against the local test server to check its tabs of built-in, system and
 * online fonts. Each test starts from a reset state: a temporary folder holding a copy of rob.ttf
 * is the only system font directory, AppConfig's font list and index are cleared and reloaded, and
 * a Local.ttf is placed in the app's fontFiles folder. Setup then waits until the activity has
 * received the online font names. Tests read the list adapters of the shown fragments, click rows,
 * and check what AppConfig stores or reloads.
 */
package app.alert.photoOnMyKeyboard.fonts.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.ChoosePhotoActivity;
import app.alert.photoOnMyKeyboard.myphotokeyboard.FontSetActivity;
import app.alert.photoOnMyKeyboard.myphotokeyboard.KeypadSettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontSetActivityTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    private File systemFont;
    private FontSetActivity activity;

    @Before
    public void openTheFontScreen() throws Exception {
        // the host has no /system/fonts: the scanner looks in a folder holding one font
        systemFont = new File(Files.createTempDirectory("fonts").toFile(), "DejaVuSans.ttf");
        Files.copy(new File("src/main/assets/rob.ttf").toPath(), systemFont.toPath());
        // fontDirs is static, so it is set again in every test and limits the scan to the
        // temporary folder.
        FontScanner.fontDirs = new String[] { systemFont.getParent() };
        AppConfig.fontPaths.clear();
        AppConfig.fontIndex = 0;
        // Clearing it lets the wait below tell when this activity's online list has arrived,
        // rather than one left over from an earlier test.
        FontSetActivity.onlineFontNames = null;
        // Settings are loaded before storagePath is read on the next line.
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        File fontFiles = new File(AppConfig.storagePath + "/fontFiles");
        fontFiles.mkdirs();
        // This file is already in fontFiles when the activity opens, which is why the online test
        // expects Local.ttf as the first row.
        Files.copy(systemFont.toPath(), new File(fontFiles, "Local.ttf").toPath());

        activity = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        // Lets posted and delayed main-thread work run before waiting on the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocalServerRule.waitFor(() -> FontSetActivity.onlineFontNames != null);
    }

    /**
     * Returns the fontlist adapter of the first attached fragment of the given type, and fails the
     * test if none is attached.
     */
    private ListAdapter tab(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((ListView) fragment.getView().findViewById(R.id.fontlist)).getAdapter();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void aBuiltinFontIsStoredAsTheIndexTheKeyboardLoads() {
        ListAdapter free = tab(BuiltinFontsFragment.class);
        // The built-in tab's row position is also the fontPaths index, so clicking row 3 must
        // store index 3 and its asset path.
        assertEquals(27, free.getCount());
        assertEquals("Aardvark Cafe Font", free.getItem(3));
        free.getView(3, null, null).performClick();

        // The statics are cleared before reloading, so the checks below can pass only if the click
        // saved the values to preferences.
        AppConfig.fontIndex = 0;
        AppConfig.fontPaths.clear();
        AppConfig.loadSettings(activity);
        assertEquals(3, AppConfig.fontIndex);
        assertEquals("fonts/AardvarkCafe.ttf", AppConfig.fontPaths.get(3));
        assertNotNull(Typeface.createFromAsset(activity.getAssets(), AppConfig.fontPaths.get(3)));
    }

    @Test
    public void aSystemFontIsListedByItsNameAndChosenByItsPathForThePhotoScreensPreview() {
        ListAdapter system = tab(SystemFontsFragment.class);
        assertEquals(Arrays.asList("DejaVu Sans"), SystemFontsFragment.fontNames);
        assertEquals(1, activity.fontIndex);
        system.getView(0, null, null).performClick();
        // The one system row is chosen by its absolute file path, not by the "DejaVu Sans" name it
        // displays.
        assertEquals(systemFont.getAbsolutePath(), AppConfig.fontPaths.get(AppConfig.fontIndex));

        // the folder is outside /system: the preview loads the font from its file
        Activity photo = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        // Gives the photo screen time to load its preview typeface from that file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Typeface preview = ((TextView) photo.findViewById(R.id.textViewq)).getTypeface();
        assertNotNull(preview);
        assertNotEquals(Typeface.DEFAULT, preview);
    }

    @Test
    public void withNoSystemFontFolderTheScreenOpensWithAnEmptySystemTab() {
        // A folder that does not exist must give an empty system tab instead of stopping the
        // screen.
        FontScanner.fontDirs = new String[] { systemFont.getParent() + "/none" };
        activity = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        assertEquals(0, tab(SystemFontsFragment.class).getCount());
    }

    @Test
    public void aDownloadedOnlineFontIsAvailableAndItsIndexPicksItsFile() throws Exception {
        // Rows list the files already in fontFiles first, then the server's fonts not yet
        // downloaded, marked with ":online".
        ArrayList<String> rows = FontSetActivity.fontFileNames;
        assertEquals(Arrays.asList("Local.ttf", "DejaVuSansMono-Bold:online", "DejaVuSansMono:online"), rows);
        FontSetActivity.fontAdapter.getView(2, null, null).performClick();
        // The wait works only because the same list object is refilled after the download; a
        // replaced list would never be seen through rows.
        LocalServerRule.waitFor(() -> rows.contains("DejaVuSansMono.ttf"));
        // After the download the remaining online font sits at index 2.
        assertEquals("DejaVuSansMono-Bold:online", rows.get(2));

        File fontFiles = new File(AppConfig.storagePath + "/fontFiles");
        File served = new File(LocalServerRule.DATA, "keyboarddictionary/fonts/DejaVuSansMono.ttf");
        // An equal length to the served file shows the whole font was written.
        assertEquals(served.length(), new File(fontFiles, "DejaVuSansMono.ttf").length());
        int position = rows.indexOf("DejaVuSansMono.ttf");
        View row = FontSetActivity.fontAdapter.getView(position, null, null);
        // A downloaded row shows the selection view and hides imageView1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.langselection).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageView1).getVisibility());

        row.performClick();
        // past fontPaths (Default, 26 built-in, 1 system font) the keyboard reads the folder's files
        assertEquals(28, AppConfig.fontPaths.size());
        // Indexes past the 28 fontPaths count into fontFiles.list(), so fontIndex minus 28 must
        // name the clicked file; for example, index 29 means list entry 1.
        assertEquals("DejaVuSansMono.ttf", fontFiles.list()[AppConfig.fontIndex - AppConfig.fontPaths.size()]);
    }

    @Test
    public void theMenusSettingRowOpensTheKeyboardSettings() {
        // The settings button opens a four-row popup whose first row, "Setting", must start
        // KeypadSettingActivity and close the popup.
        activity.findViewById(R.id.btnkeyboardSetting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.listView1);
        assertEquals(4, menu.getCount());
        assertEquals("Setting", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.textdata)).getText());

        shadowOf(menu).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeypadSettingActivity.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and false.
        assertFalse(started.getBooleanExtra("backflg", true));
        assertFalse(popup.isShowing());
    }
}
