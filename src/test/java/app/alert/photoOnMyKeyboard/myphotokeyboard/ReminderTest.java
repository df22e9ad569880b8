/*
 * Robolectric tests of the reminder flow. ShowNotification's timer task posts the reminder
 * notification and re-arms an alarm only when SimpleIME is both enabled and the current default
 * input method. A boot-completed broadcast starts StartBootActivity, which loads the default
 * language's words and schedules the ShowNotification alarm in five-minute or daily mode. The
 * tests share static AppConfig state (words, selectedLanguages, notificationMinute) and read what
 * was scheduled from the shadow AlarmManager.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The Robolectric application; it supplies the system services, content resolver, files dir
     * and shared preferences that every test uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records each alarm the code under test sets, and
     * getNextScheduledAlarm reads them back.
     */
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);

    @Test
    public void theAlarmPostsTheReminderOnceThisKeyboardIsEnabledAndCurrent() {
        // The enabled list holds only SimpleIME, so the "enabled" half of the check passes and
        // DEFAULT_INPUT_METHOD alone decides the "current" half.
        shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), SimpleIME.class.getName(), "Photo Keyboard", null)));
        // Enabled, but another keyboard is current: the tick posts nothing.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.keyboard/.Ime");
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        ShowNotification service = Robolectric.buildService(ShowNotification.class).create().get();
        // The timer task is run directly on the test thread, so no real timer period has to pass.
        service.timerTask.run();
        assertEquals(0, shadowOf(notifications).size());

        // flattenToString gives the same package/class form as the other keyboard's id above,
        // which makes SimpleIME the current keyboard.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(context, SimpleIME.class).flattenToString());
        // Read before the run, so any alarm the run sets lies at or after now + notificationDelay.
        long now = System.currentTimeMillis();
        service.timerTask.run();

        Notification reminder = shadowOf(notifications).getNotification(AppConfig.notificationId);
        // getSavedIntent unwraps the Intent that the notification's PendingIntent would start on a
        // tap.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(ChoosePhotoActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("NotificationFlg", false));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        assertTrue(next.triggerAtTime >= now + AppConfig.notificationDelay);
    }

    @Test
    public void bootCompletedLoadsTheDefaultLanguagesWordsBeforeTheLanguageScreenWasOpened() throws Exception {
        // the launcher's first run copied english.txt; LangActivity never stored a selection
        File english = new File(context.getFilesDir(), "dictionaries/English.txt");
        // A fresh files dir has no dictionaries folder, so the parent is created before the write.
        english.getParentFile().mkdirs();
        Files.write(english.toPath(), "hello\nworld\n".getBytes(StandardCharsets.UTF_8));
        // Both static collections are emptied so the run starts with no stored selection, and
        // words left by another test can't satisfy the final assertion.
        AppConfig.selectedLanguages.clear();
        AppConfig.words.clear();
        // AsyncTasks run inline on the calling thread, so the word load is finished when create()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable command) { command.run(); }
        });

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast, whose receiver starts StartBootActivity. Robolectric only
        // records that start, so the next line builds the activity from the recorded intent.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(StartBootActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        assertTrue(AppConfig.words.containsAll(Arrays.asList("hello", "world")));
    }

    @Test
    public void bootCompletedReArmsTheReminderAlarm() {
        long now = System.currentTimeMillis();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartBootActivity.class.getName(), start.getComponent().getClassName());
        Robolectric.buildActivity(StartBootActivity.class, start).create();

        // Five-minute mode (the default): first in five minutes, then every five.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(ShowNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The check is >= rather than equality because the alarm is computed after now was read.
        assertTrue(alarm.triggerAtTime >= now + AppConfig.notificationInterval);
        assertEquals(AppConfig.notificationInterval, alarm.interval);

        // Daily mode: at notificationHour:notificationMinute, notificationDelay after the saved time.
        context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit().putBoolean("fiveMinNoti", false).putLong("CurrentMiliSeconds", now).commit();
        // A minute the test controls, so the minute assertion below has a known value; the hour
        // stays at AppConfig's value.
        AppConfig.notificationMinute = 30;
        Robolectric.buildActivity(StartBootActivity.class, start).create();
        alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // Calendar.getInstance uses the default time zone, so the hour and minute are checked in
        // local time, which is how a daily time of day is meant.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AppConfig.notificationHour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }
}
