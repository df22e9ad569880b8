package app.alert.photoOnMyKeyboard;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Started by StartActivity's back as the only activity of a new task: it ends that task, and
 * from Android 5 on removes it from the recent apps too.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
		} else {
			finish();
		}
	}
}
