/*
 * Robolectric tests run the dictionary screen against the local server that LocalServerRule
 * provides. The first test follows a German download from the language screen all the way to the
 * keyboard's word hints; the second checks the offline toast. Before each test, the static
 * AppConfig state is reset, settings are reloaded, and an English word list is written under
 * AppConfig.storagePath. Selected languages and loaded words live in static AppConfig fields
 * shared by the screens and the keyboard, so the order of steps in the first test matters.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.DictionaryItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    /**
     * The class rule starts one server for both tests; downloads and list loading finish
     * asynchronously, so the tests poll with LocalServerRule.waitFor instead of asserting at once.
     */
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    @Before
    public void installEnglish() throws Exception {
        // selectedLanguages is static, so it is cleared before loadSettings to keep an earlier
        // test's choices out of this one.
        AppConfig.selectedLanguages.clear();
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        // as the start screen leaves it: English copied into the dictionaries folder
        new File(AppConfig.storagePath, "dictionaries").mkdirs();
        Files.write(new File(AppConfig.storagePath, "dictionaries/English.txt").toPath(), "hello\n".getBytes());
    }

    /**
     * Reads the adapter's item at that position as a DictionaryItem: word holds the language name,
     * and available turns true once that language's file has been downloaded.
     */
    DictionaryItem row(ListView list, int position) {
        return (DictionaryItem) list.getAdapter().getItem(position);
    }

    @Test
    public void aDownloadedDictionarysWordsAreSuggestedForItsLanguage() throws Exception {
        // opened from the language screen
        LangActivity languages = Robolectric.buildActivity(LangActivity.class).setup().get();
        // The click fires an intent; replaying the intent taken from the shadow into buildActivity
        // opens the dictionary screen exactly as the language screen launched it.
        languages.findViewById(R.id.btnDictionary).performClick();
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class,
                shadowOf(languages).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Four rows are expected once the server's list arrives, with English at 0 and German at
        // 2, German not yet on the device.
        LocalServerRule.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("English", row(list, 0).word);
        assertEquals("German", row(list, 2).word);
        assertFalse(row(list, 2).available);

        // Tapping German's row downloads it; row 1 staying unavailable shows that only the tapped
        // row changed, and the saved file must equal the served one line for line.
        shadowOf(list).performItemClick(2);
        LocalServerRule.waitFor(() -> row(list, 2).available);
        assertFalse(row(list, 1).available);
        assertEquals(Files.readAllLines(new File(LocalServerRule.DATA, "keyboarddictionary/dictionary/German.txt").toPath()),
                Files.readAllLines(new File(AppConfig.storagePath, "dictionaries/German.txt").toPath()));
        // A second tap on a downloaded row only shows a toast; no new download starts.
        shadowOf(list).performItemClick(2);
        assertEquals("German Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());

        // German chosen and confirmed: its words load, and typing a prefix suggests them
        ListView languageList = (ListView) languages.findViewById(R.id.listlang);
        // Position 14 is German in the language list; getView plus performClick runs the row's own
        // listener, as a finger would.
        languageList.getAdapter().getView(14, null, languageList).performClick();
        // The keyboard is started before button1 confirms the choice, so the confirmed German
        // words reach AppConfig.words, which the wait checks through "garten".
        SimpleIMETest keyboard = new SimpleIMETest();
        keyboard.startKeyboard();
        languages.findViewById(R.id.button1).performClick();
        LocalServerRule.waitFor(() -> AppConfig.words.contains("garten"));
        keyboard.startInput(InputType.TYPE_CLASS_TEXT);
        // Typing the prefix "gar" must put "garten" among the hints and make the hint list
        // visible.
        keyboard.type("g", "a", "r");
        assertTrue(keyboard.ime.hints.toString(), keyboard.ime.hints.contains("garten"));
        assertEquals(View.VISIBLE, keyboard.ime.hintList.getVisibility());
    }

    @Test
    public void offlineTheListShowsTheToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before the screen is built makes the device look offline, so
        // the list keeps a single row and the connection toast appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final ListView list = (ListView) Robolectric.buildActivity(DictionaryActivity.class).setup().get().findViewById(R.id.listView1);
        // The toast comes from asynchronous work, so the test waits until any toast exists.
        LocalServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }
}
