/*
 * Checks that the keypad settings screen writes each checkbox both to SharedPreferences and to the
 * static Utils flags the keyboard reads, and that loadSettings and a fresh screen read them back.
 * Those flags are static, so the @After hook sets both back to true for later tests.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import app.alert.photoOnMyKeyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadSettingActivityTest {

    @After
    public void restoreDefaults() {
        Utils.suggestionsEnabled = true;
        Utils.swipeEnabled = true;
    }

    @Test
    public void aToggleIsStoredAndLoadedBackIntoTheFieldTheKeyboardReads() {
        KeypadSettingActivity activity = Robolectric.buildActivity(KeypadSettingActivity.class).setup().get();
        CheckBox suggestions = (CheckBox) activity.findViewById(R.id.chkSuggestions);
        // Suggestions start checked, matching the default of true.
        assertTrue(suggestions.isChecked());

        // Each click takes effect at once, in Utils and under the "suggestionsEnabled" key, with
        // no save step.
        suggestions.performClick();
        ((CheckBox) activity.findViewById(R.id.chkSwipe)).performClick();
        assertFalse(Utils.suggestionsEnabled);
        assertFalse(activity.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE)
                .getBoolean("suggestionsEnabled", true));

        // The flags are forced back to true first, so false after loadSettings proves the values
        // came from prefs; popupOnLongPress was never touched and stays true.
        Utils.suggestionsEnabled = true;
        Utils.swipeEnabled = true;
        AppConfig.loadSettings(activity);
        assertFalse(Utils.suggestionsEnabled);
        assertFalse(Utils.swipeEnabled);
        assertTrue(Utils.popupOnLongPress);

        // a second visit shows the stored state
        KeypadSettingActivity again = Robolectric.buildActivity(KeypadSettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.chkSuggestions)).isChecked());
    }
}
