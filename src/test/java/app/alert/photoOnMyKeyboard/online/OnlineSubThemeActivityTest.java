/*
 * Tests the sub-theme list of an installed theme package, reached as a user reaches it: the
 * package's install dialog, its Yes button, then the activity that dialog starts. The ThemePackage
 * rule installs the Forest package with two themes and holds background tasks until settle(). This
 * lets a test check what the UI thread did before that work finishes. Each test then reads the
 * latest KEYBOARD_THEME_CHANGED broadcast, the keyboard image files in the app's files folder and
 * the alarm manager's schedule.
 */
package app.alert.photoOnMyKeyboard.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.receivers.AddAppDialogActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineSubThemeActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Its shadow shows whether the rotation alarm was armed or cleared.
     */
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    @Rule
    public ThemePackage themePackage = new ThemePackage();

    /** The installed package's dialog, its Yes, and the theme list it opens. */
    private OnlineSubThemeActivity openFromInstallDialog() {
        AddAppDialogActivity dialog = Robolectric.buildActivity(AddAppDialogActivity.class,
                new Intent(context, AddAppDialogActivity.class).putExtra("packName", ThemePackage.NAME)).setup().get();
        // The text begins with the label "Forest", which the rule gives the package, followed by
        // "Theme".
        assertTrue(((TextView) dialog.findViewById(R.id.textView1)).getText().toString().startsWith("Forest Theme"));
        dialog.findViewById(R.id.btn_pos).performClick();
        // Robolectric records the started intent instead of launching it, so the list activity is
        // built from that same intent and its extras.
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(OnlineSubThemeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OnlineSubThemeActivity.class, next).setup().get();
    }

    private Intent lastThemeChange() {
        // Walks the recorded broadcasts from the newest one, so the result is the latest theme
        // change, or null if none was sent.
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if ("KEYBOARD_THEME_CHANGED".equals(sent.get(i).getAction()))
                return sent.get(i);
        return null;
    }

    private int keyboardImagePixel(String name) {
        // ThemePackage.IMAGES holds one value per theme image, so the single pixel at (3, 3) shows
        // which theme was rendered.
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath()).getPixel(3, 3);
    }

    @Test
    public void aSubThemeTapSendsItsColoursRendersItsImageAndStopsTheRotation() {
        // Starts from the all-themes state, so the empty alarm list at the end shows that a single
        // tap ends the rotation.
        AppConfig.onAllThemesSelected(context);
        OnlineSubThemeActivity activity = openFromInstallDialog();
        ListView list = (ListView) activity.findViewById(R.id.gridView1);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second theme, so every check below reads index 1 of the ThemePackage
        // arrays.
        list.performItemClick(null, 1, 1);
        // Rendering the image runs as a held background task, so settle() must come before the
        // image files are read.
        themePackage.settle();

        Intent change = lastThemeChange();
        // fromAlarm false marks a choice made by the user, not a rotation tick.
        assertFalse(change.getBooleanExtra("fromAlarm", false));
        assertEquals(ThemePackage.NAME, change.getStringExtra("onlineSelectedPackageName"));
        assertEquals(1, change.getIntExtra("onlineSelectedThemeNo", -1));
        assertEquals(ThemePackage.COLORS[1], change.getIntExtra("textColorCode", 0));
        assertEquals(ThemePackage.SWIPES[1], change.getIntExtra("swipeColorCode", 0));
        assertTrue(AppConfig.isOnlineTheme);
        assertEquals(ThemePackage.IMAGES[1], keyboardImagePixel("keyboard_image.png"));
        // With no photo set, both the portrait and the landscape image become the theme's image.
        assertEquals(ThemePackage.IMAGES[1], keyboardImagePixel("keyboard_image_land.png"));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void selectAllKeepingALandscapePhotoSendsTheFirstThemeAndArmsTheRotationTick() throws Exception {
        // A landscape photo is set and both image files are deleted, so any file found afterwards
        // can only come from this selection.
        AppConfig.isLandscapePhotoSet = true;
        new File(context.getFilesDir(), "keyboard_image.png").delete();
        new File(context.getFilesDir(), "keyboard_image_land.png").delete();
        OnlineSubThemeActivity activity = openFromInstallDialog();
        ((ToggleButton) activity.findViewById(R.id.btnkeyboardSetting)).performClick();

        // the first theme as a choice, not as a tick of the rotation
        Intent change = lastThemeChange();
        assertFalse(change.getBooleanExtra("fromAlarm", false));
        assertTrue(change.getBooleanExtra("isSelectAll", false));
        assertEquals(ThemePackage.NAME, change.getStringExtra("onlineSelectedPackageName"));
        assertEquals(ThemePackage.COLORS[0], change.getIntExtra("textColorCode", 0));
        // The package's two themes are the range the rotation steps through.
        assertEquals(2, AppConfig.totalOnlineThemes);

        // "No": the photo stays, the portrait image becomes the first theme's
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's answer leads to background work, so it is settled before the files are
        // read.
        themePackage.settle();
        assertEquals(ThemePackage.IMAGES[0], keyboardImagePixel("keyboard_image.png"));
        // The landscape file stays absent because the landscape photo is kept.
        assertFalse(new File(context.getFilesDir(), "keyboard_image_land.png").exists());

        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AppConfig.themeChangeInterval, tick.interval);
        // Sends the alarm's PendingIntent directly, as the alarm would when due; idling the looper
        // then delivers the resulting broadcast.
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        change = lastThemeChange();
        assertTrue(change.getBooleanExtra("fromAlarm", false));
        // Unlike the earlier choice, a tick's broadcast carries fromAlarm and isOnline.
        assertTrue(change.getBooleanExtra("isOnline", false));
    }
}
