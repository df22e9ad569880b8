/*
 * Tests the language screen and the keyboard layouts it selects. Before each test the static
 * selection in AppConfig is cleared, both indexes are set to 0, settings are reloaded and the list
 * is opened. tapRow builds a row's view and clicks it, so the row's own listener runs. The tests
 * cover typing in Russian after choosing it, keeping the last selected language selected, and
 * checking that every listed language has a kbd_<index> layout whose keys suit its group in the
 * keyboard view.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard.Key;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LangActivityTest {
    ListView list;

    @Before
    public void openLanguages() {
        // These AppConfig fields are static, so they are reset before loadSettings to keep earlier
        // tests' choices out.
        AppConfig.selectedLanguages.clear();
        AppConfig.selectedLangIndex = 0;
        AppConfig.languageIndex = 0;
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        list = (ListView) Robolectric.buildActivity(LangActivity.class).setup().get().findViewById(R.id.listlang);
    }

    /** Taps the row of that language (the row's own listener, as a finger does). */
    void tapRow(int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void choosingRussianAndConfirmingMakesTheKeyboardTypeCyrillic() {
        // a second visit lists the languages once
        LangActivity activity = Robolectric.buildActivity(LangActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.listlang);
        // The count staying at 52 on a second build shows the languages are not added again;
        // Russian sits at 31.
        assertEquals(52, list.getAdapter().getCount());
        assertEquals("Russian", list.getAdapter().getItem(31));
        tapRow(31);
        // button1 confirms and stores the chosen language.
        activity.findViewById(R.id.button1).performClick();

        // the keyboard starts with the stored settings
        AppConfig.languageIndex = 0;
        SimpleIMETest keyboard = new SimpleIMETest();
        keyboard.startKeyboard();
        keyboard.startInput(InputType.TYPE_CLASS_TEXT);
        // "-1" is Keyboard.KEYCODE_SHIFT, so "й", shift, "ж" gives "йЖ": shift capitalises the
        // letter after it.
        keyboard.type("й", "-1", "ж");
        assertEquals("йЖ", keyboard.text());
    }

    @Test
    public void theLastSelectedLanguageCannotBeUnselected() {
        // The start state holds the three English layouts, each name followed by "." and its list
        // index.
        assertEquals(Arrays.asList("English.0", "English(AZERTY).1", "English(QWERTZ).2"), AppConfig.selectedLanguages);
        tapRow(0);
        tapRow(1);
        CheckBox box = (CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.langselection);
        // Clicking row 2's checkbox after rows 0 and 1 are deselected must leave it checked,
        // because it is the only selection left.
        box.performClick();
        assertTrue(box.isChecked());
        // Tapping the last row also keeps it, and languageIndex moves to 2, its position.
        tapRow(2);
        assertEquals(Arrays.asList("English(QWERTZ).2"), AppConfig.selectedLanguages);
        assertEquals(2, AppConfig.languageIndex);
    }

    /**
     * Every language has keys of its own, and each group gets what MyKeyboardView does with it:
     * 33 keys whose long press starts with the key's symbol hint, or popup letters on other sizes.
     */
    @Test
    public void eachLanguageHasItsKeyboardInTheFormItsGroupNeeds() {
        // One keyboard is started and reloaded for each language instead of being rebuilt.
        SimpleIMETest keyboard = new SimpleIMETest();
        keyboard.startKeyboard();
        keyboard.startInput(InputType.TYPE_CLASS_TEXT);
        ListAdapter languages = list.getAdapter();
        for (int i = 0; i < languages.getCount(); i++) {
            String name = i + " " + languages.getItem(i);
            // Every list position i must have a kbd_i layout resource, so the list order and the
            // layout files stay matched.
            assertNotEquals(name, 0, RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("kbd_" + i, "xml", RuntimeEnvironment.getApplication().getPackageName()));
            AppConfig.languageIndex = i;
            keyboard.ime.reloadKeyboard();
            List<Key> keys = keyboard.ime.keyboardView.getKeyboard().getKeys();
            boolean popups = false;
            // For the symbol-hint group there must be 33 keys. Each key with a positive first
            // code, taken in order, must have a popup starting with the next symbolLabels entry:
            // the first such key starts with hints[0], and so on. Keys with codes of 0 or below
            // are skipped, and the loop ends once every hint is used.
            if (ReflectionHelpers.<Boolean>callInstanceMethod(keyboard.ime.keyboardView, "isLetterWithSymbols")) {
                assertEquals(name, 33, keys.size());
                String[] hints = keyboard.ime.keyboardView.symbolLabels;
                for (int k = 0, letter = 0; letter < hints.length; k++) {
                    if (keys.get(k).codes[0] > 0)
                        assertTrue(name, keys.get(k).popupCharacters.toString().startsWith(hints[letter++]));
                }
            } else if (ReflectionHelpers.<Boolean>callInstanceMethod(keyboard.ime.keyboardView, "hasPopupKeys")) {
                // The popup group must not have 33 keys and must have at least one key with popup
                // characters; languages in neither group are only checked for having a layout.
                assertNotEquals(name, 33, keys.size());
                for (Key key : keys)
                    popups |= key.popupCharacters != null;
                assertTrue(name, popups);
            }
        }
    }
}
