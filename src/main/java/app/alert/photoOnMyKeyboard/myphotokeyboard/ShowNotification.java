/*
 * Polls on a Timer thread every two seconds, starting two seconds after creation, for whether this
 * app's keyboard is both enabled and the default input method. On the first tick where both hold,
 * it posts a notification that opens ChoosePhotoActivity and vibrates. It also sets a daily
 * repeating alarm that restarts this service after AppConfig.notificationDelay and stores that
 * time in preferences. It then stops itself and cancels the timer.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.alert.photoOnMyKeyboard.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowNotification extends Service {

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only when started.
		return null;
	}

	private boolean isKeyboardEnabled() {
		InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imeList = imeManager.getEnabledInputMethodList();
		// Matches if the package name appears anywhere in the text form of the enabled input
		// method list.
		return (imeList.toString().contains(getApplicationContext().getPackageName()));
	}

	private boolean isDefaultKeyboard() {
		ComponentName imeComponent = new ComponentName(
				getApplicationContext(), SimpleIME.class);
		// unflattenFromString returns null for a missing setting, which makes the comparison
		// false.
		return imeComponent.equals(ComponentName
				.unflattenFromString(Settings.Secure.getString(
						getApplicationContext().getContentResolver(),
						Settings.Secure.DEFAULT_INPUT_METHOD)));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.schedule(timerTask, 2000, 2000);
	}

	@Override
	public void onDestroy() {
		// Polling ends with the service, however it is stopped.
		timer.cancel();
		super.onDestroy();
	}

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			showNotification();
			Log.e("Log", "Running");
		}
	};

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void showNotification() {

		if (isKeyboardEnabled() && isDefaultKeyboard()) {
			Intent intent = new Intent(this, ChoosePhotoActivity.class);
			intent.putExtra("NotificationFlg", true);
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);

			// FLAG_UPDATE_CURRENT keeps one PendingIntent for ChoosePhotoActivity and refreshes
			// its extras. Posting under AppConfig.notificationId replaces any earlier notification
			// with that id.
			Notification notification = new NotificationCompat.Builder(
					this)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT))
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(getResources().getString(
							R.string.photosetNotificationText)).setDefaults(Notification.DEFAULT_ALL)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setTicker(getResources().getString(R.string.app_name))

					.setWhen(System.currentTimeMillis()).build();

			notificationManager.notify(AppConfig.notificationId, notification);

			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(400);

			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), 
					ShowNotification.class), PendingIntent.FLAG_CANCEL_CURRENT);

			SharedPreferences appsettings = getSharedPreferences( 
					AppConfig.prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appsettings.edit();
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Any earlier alarm for this service is cancelled first, so only one daily schedule
			// exists. The first run is notificationDelay from now, and then once a day.
			alarmManager.cancel(pendingIntent);
			AppConfig.nextNotificationTime = System.currentTimeMillis() + AppConfig.notificationDelay;
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, AppConfig.nextNotificationTime,
					AlarmManager.INTERVAL_DAY, pendingIntent);
			editor.putLong("tomorrowMili", System.currentTimeMillis()
					+ AppConfig.notificationDelay);
			editor.putBoolean("fiveMinNoti", true);
			
			if (AppConfig.newApiAvailable) {
				editor.apply();
			}
			editor.commit();
			AppConfig.onNotificationShown(getApplicationContext());
			stopService(new Intent(getApplicationContext(),
					ShowNotification.class));
			// Cancelling here stops further ticks at once; onDestroy, triggered by stopService,
			// runs later on the main thread.
			timer.cancel();
			Log.i("ShowNotification", "Notification created");
		}
	}
}
