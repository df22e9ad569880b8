/*
 * Checks that downloading a fancy font from the local server appends it to FancyThemes' static
 * lists, marks its row, and is saved so a reload restores it. FancyThemes.load() first fills the
 * built-in fonts, and their count becomes the index where the downloaded font must land. The
 * download is asynchronous, so the test polls with waitFor.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.SelectableName;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FancyFontDownloadActivityTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    @Test
    public void aDownloadedFancyFontJoinsTheKeyboardsListsAndItsRowIsMarked() throws Exception {
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        FancyThemes.load();
        // builtIn is taken before the download; the new font must appear at exactly this index in
        // both fancyList and fontList.
        int builtIn = FancyThemes.fancyList.size();
        FancyFontDownloadActivity activity = Robolectric.buildActivity(FancyFontDownloadActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Two rows are expected, with Fullwidth at position 1.
        LocalServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Fullwidth", ((SelectableName) list.getAdapter().getItem(1)).label);

        // The click starts the download; the wait ends when fancyList has grown by exactly one
        // entry.
        shadowOf(list).performItemClick(1);
        LocalServerRule.waitFor(() -> FancyThemes.fancyList.size() == builtIn + 1);
        List<String> strings = Files.readAllLines(new File(LocalServerRule.DATA,
                "keyboarddictionary/fancyfont/Fullwidth.txt").toPath(), StandardCharsets.UTF_8);
        // The served file has 54 lines, and the loaded entry must hold those lines in the same
        // order, one array element per line.
        assertEquals(54, strings.size());
        assertEquals(strings, Arrays.asList(FancyThemes.fancyList.get(builtIn)));
        // In fontList the new name sits just before "Download", so "Download" stays directly after
        // the last font.
        assertEquals(Arrays.asList("Fullwidth", "Download"), FancyThemes.fontList.subList(builtIn, builtIn + 2));
        // Only the downloaded row is marked; row 0 stays unselected.
        assertTrue(((SelectableName) list.getAdapter().getItem(1)).selected);
        assertFalse(((SelectableName) list.getAdapter().getItem(0)).selected);

        // saved: the keyboard loads them back
        FancyThemes.load();
        // load() followed by loadSettings rebuilds the lists from what was stored, and the font
        // must come back at the same index with the same strings.
        AppConfig.loadSettings(activity);
        assertEquals(Arrays.asList("Fullwidth", "Download"), FancyThemes.fontList.subList(builtIn, builtIn + 2));
        assertEquals(strings, Arrays.asList(FancyThemes.fancyList.get(builtIn)));
    }
}
