/*
 * Exercises ChoosePhotoActivity after the settings are loaded and a 320x470 display size is
 * stored. It covers picking and cropping a gallery image, choosing a key text colour, opening with
 * a theme package that is no longer installed, clearing the photo, and leaving from the reminder.
 * The overridden executor runs AsyncTasks inline on the calling thread, and open() idles the main
 * looper for three seconds so posted and delayed work finishes before any assertion. Results are
 * checked in the AppConfig statics, the shared preferences, the written keyboard image and the
 * views.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The photo screen as StartActivity opens it, once the launcher has loaded the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file that AppConfig reads, so values written here are seen by
     * loadSettings and the screen.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

    @Before
    public void loadSettings() {
        AppConfig.loadSettings(context);
        // StartActivity stores the display size before it opens this screen.
        AppConfig.screenWidth = 320;
        AppConfig.screenHeight = 470;
        // Each AsyncTask command runs immediately, so background work finishes inside the click or
        // setup that started it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable command) { command.run(); }
        });
    }

    private Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void aPickedImagePassesCropAndBecomesTheKeyboardImage() throws Exception {
        ChoosePhotoActivity activity = (ChoosePhotoActivity) open(new Intent(context, ChoosePhotoActivity.class));
        activity.findViewById(R.id.btnChooseBg).performClick();
        // The from_device option must start an ACTION_PICK for a result.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.from_device).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picked = new File(context.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picked);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answers the pick with a file uri of a 120x80 green PNG.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();

        // Request code 7 is the crop step; its intent is run in a real CropActivity, and that
        // activity's result code is passed back with no data.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.btnCropDone).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), null);

        Bitmap image = PhotoBackgroundTest.keyboardImage(context, false);
        // The written image must be scaled to the width that keyboardSize gives for the same flag.
        assertEquals(AppConfig.keyboardSize(context, false)[0], image.getWidth());
        int pixel = image.getPixel(10, 10);
        // Accepts channels near pure green rather than exact values.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_image)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnClearBg).getVisibility());
    }

    @Test
    public void aColourPickedForTheKeyTextIsSavedForTheKeyboard() {
        Activity activity = open(new Intent(context, ChoosePhotoActivity.class));
        activity.findViewById(R.id.buttonColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView swatches = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the swatch at position 4; the test expects the colour 0xFFF44336 to be applied,
        // stored and flagged as changed.
        swatches.performItemClick(null, 4, 4);

        assertEquals(0xFFF44336, AppConfig.textColorCode);
        assertEquals(0xFFF44336, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("isColorCodeChange", false));
        // The preview text colour is checked only after idling, once the screen has applied the
        // new colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0xFFF44336, ((TextView) activity.findViewById(R.id.textViewq)).getCurrentTextColor());
    }

    @Test
    public void aChosenThemePackageSinceRemovedStillOpensTheScreen() {
        // Stores a selected online theme whose package is not installed; the screen must stay open
        // and still use textColorCode.
        prefs.edit().putBoolean("onlineThemeSelected", true).putString("onlineSelectedThemePackageName", "app.alert.photoOnMyKeyboard.removed").commit();
        AppConfig.loadSettings(context);
        Activity activity = open(new Intent(context, ChoosePhotoActivity.class));
        assertFalse(activity.isFinishing());
        assertEquals(AppConfig.textColorCode, ((TextView) activity.findViewById(R.id.textViewq)).getCurrentTextColor());
    }

    @Test
    public void clearingThePhotoRestoresTheThemeBackground() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        AppConfig.writeKeyboardImage(context, photo, false);
        AppConfig.isPhotoSet = true;
        AppConfig.isOnlineTheme = false;
        // With a photo set and tmpPos 9 stored, clearing must redraw the theme background that the
        // test expects to read 0xFF7F0000 at (5, 5).
        prefs.edit().putBoolean("isPhotoSet", true).putInt("tmpPos", 9).commit();

        Activity activity = open(new Intent(context, ChoosePhotoActivity.class));
        activity.findViewById(R.id.btnClearBg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFF7F0000, PhotoBackgroundTest.keyboardImage(context, false).getPixel(5, 5));
        assertFalse(AppConfig.isPhotoSet);
        assertFalse(prefs.getBoolean("isPhotoSet", true));
        assertEquals(View.GONE, activity.findViewById(R.id.btnClearBg).getVisibility());
    }

    @Test
    public void backFromTheReminderReArmsTheDailyAlarmAndOpensTheLauncherOnce() {
        AppConfig.notificationMinute = 30;
        // Opened as if from the reminder; back must start StartActivity exactly once, so the
        // second getNextStartedActivity must return null.
        Activity activity = open(new Intent(context, ChoosePhotoActivity.class).putExtra("NotificationFlg", true));
        activity.onBackPressed();

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The daily alarm must be re-armed at notificationHour and minute 30, repeating every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AppConfig.notificationHour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The default passed is true, so this passes only if fiveMinNoti was stored as false.
        assertFalse(prefs.getBoolean("fiveMinNoti", true));
    }
}
