/*
 * Runs a startup pass with no screen of its own: it loads the saved settings, schedules the
 * repeating notification alarm, gathers words from contacts and the user dictionary into
 * AppConfig.words, starts background tasks for the selected language's dictionary files, and then
 * finishes itself. Everything it changes is shared static state in AppConfig, and instance exposes
 * the activity through a static field. Each loading step is guarded, so a failure in word or
 * dictionary loading is logged or ignored and the activity still finishes.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.UserDictionary;
import android.util.Log;

import app.alert.photoOnMyKeyboard.asynctasks.DictionaryCopyTask;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryFolderTask;

import java.io.File;
import java.util.Calendar;

public class StartBootActivity extends Activity {
    public static StartBootActivity instance = null;

    /**
     * Schedules nothing unless notifications or reminders are on. Both branches build the same
     * service PendingIntent with request code 0 and cancel it first, so each call replaces the
     * earlier alarm instead of adding a second one.
     */
    private void setAlarm() {
        Log.v("SetAlaram", "Set notification");
        if (AppConfig.notificationEnabled || AppConfig.reminderEnabled) {
            if (AppConfig.fiveMinuteMode) {
                AppConfig.notificationShown = false;
                Log.v("FiveMin", "Set notification");
                Intent intent = new Intent(getApplicationContext(), ShowNotification.class);
                PendingIntent pendingintent = PendingIntent.getService(getApplicationContext(),
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(pendingintent);
                // Five-minute mode repeats every notificationInterval milliseconds, the first time
                // one interval from now.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + AppConfig.notificationInterval, AppConfig.notificationInterval, pendingintent);
            } else {
                Log.v("SevenDay", "Set notification");
                AppConfig.notificationShown = false;
                Intent intent = new Intent(getApplicationContext(), ShowNotification.class);
                PendingIntent pendingintent = PendingIntent.getService(getApplicationContext(),
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(pendingintent);
                Calendar calendar = Calendar.getInstance(); //creates calendar
                calendar.setTimeInMillis(AppConfig.baseTime + AppConfig.notificationDelay); //sets calendar time/date
                // Only the hour and minute are replaced; the date, seconds and milliseconds stay
                // those of baseTime + notificationDelay, so a moment at 14:37:12 with hour 9 and
                // minute 0 gives 09:00:12 on that same day, repeated daily.
                calendar.set(Calendar.HOUR_OF_DAY, AppConfig.notificationHour); //sets hour in 24 hour format
                calendar.set(Calendar.MINUTE, AppConfig.notificationMinute);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingintent);
            }
        }
    }

    /**
     * Adds each space-separated part of every contact name and user-dictionary word to
     * AppConfig.words, once each. Each source has its own try, so a failure reading contacts
     * (no permission, null cursor) does not skip the user dictionary.
     */
    public void loadWords() {
        ContentResolver cr = getContentResolver();
        try (Cursor contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            if (contactCursor.getCount() > 0) {
                while (contactCursor.moveToNext()) {
                    String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // "Ann Lee" adds "Ann" and "Lee"; two adjacent spaces give an empty entry,
                    // which is added once like any other word. A contact without a name adds none.
                    if (name == null)
                        continue;
                    if (name.contains(" ")) {
                        String[] words = name.split(" ");
                        for (int i = 0; i < words.length; i++) {
                            // Each part is looked up in AppConfig.words before adding, so a part
                            // already present from this pass or an earlier one is not added twice.
                            if (!AppConfig.words.contains(words[i])) {
                                AppConfig.words.add(words[i]);
                            }
                        }
                    } else {
                        if (!AppConfig.words.contains(name)) {
                            AppConfig.words.add(name);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Fetch user dictionary
        ContentResolver resolver = getContentResolver();
        try (Cursor cursor = resolver.query(UserDictionary.Words.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                // A null word throws here, and the catch below ends the dictionary pass while
                // keeping the words already added.
                if (word.contains(" ")) {
                    String[] words = word.split(" ");
                    for (int i = 0; i < words.length; i++) {
                        if (!AppConfig.words.contains(words[i])) {
                            AppConfig.words.add(words[i]);
                        }
                    }
                } else {
                    if (!AppConfig.words.contains(word)) {
                        AppConfig.words.add(word);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.bootFlag = false;
        instance = this;

        AppConfig.loadSettings(this);

        // Runs after loadSettings, so a stored isSelectedAll flag is applied on top of the loaded
        // settings and then written back with saveSettings.
        if (getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE).getBoolean("isSelectedAll", false)) {
            AppConfig.selectedAll = true;
            AppConfig.saveSettings(this);
        }

        setAlarm();
        try {
            loadWords();
            try {
                // An index outside selectedLanguages throws, which the outer catch logs before the
                // activity finishes.
                String fileName = AppConfig.selectedLanguages.get(AppConfig.selectedLangIndex);
                String dicName = null;
                // The dictionary name is the file name cut at the first "(" if there is one, else
                // at the first ".": "en(2).zip" gives "en" and "fr.dic" gives "fr". A name with
                // neither character makes indexOf return -1, substring throws, and the outer catch
                // logs it.
                if (fileName.contains("(")) {
                    dicName = fileName.substring(0, fileName.indexOf("(", 0));
                } else {
                    dicName = fileName.substring(0, fileName.indexOf(".", 0));
                }
                File file = new File(AppConfig.storagePath + "/dictionaries/" + dicName + ".txt");
                Log.d("main", "file exist? " + file.exists() + "  FilePAth: " + file.getAbsolutePath());
                // On newer APIs both tasks use the thread-pool executor so they can run in
                // parallel; otherwise execute() is used.
                if (file.exists()) {
                    if (AppConfig.newApiAvailable) {
                        new DictionaryCopyTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                file);
                    } else {
                        new DictionaryCopyTask(getApplicationContext()).execute(file);
                    }
                }

                // dictionaryPath is joined to the name without a separator, so it must already end
                // with one for this path to point inside that folder.
                File folderFile = new File(AppConfig.dictionaryPath + dicName + ".txt");
                if (folderFile.exists()) {
                    if (AppConfig.newApiAvailable) {
                        new DictionaryFolderTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new File(AppConfig.dictionaryPath + dicName + ".txt"));
                    } else {
                        new DictionaryFolderTask(getApplicationContext()).execute(new File(AppConfig.dictionaryPath + dicName + ".txt"));
                    }
                }
            } catch (NumberFormatException e) {
                Log.d("main", "Numberformat exception");
            }
        } catch (Exception e) {
            Log.d("main", "dictionary load exception " + e);
        }
        // Reached whether or not loading failed; the started tasks hold the application context,
        // not this activity, and are not cancelled by finishing.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the transition, so the brief start and finish of
        // this activity show no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }
}
