package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Scheduled by StartActivity while the user is in the system's keyboard settings: each run checks
 * whether this app's keyboard is enabled yet. Once it is, it brings StartActivity back to the front
 * (when asked to) and stops.
 */
public class InputMethodChangedReceiver extends TimerTask {
	Context context;
	boolean openStartActivity;

	public InputMethodChangedReceiver(Context context, boolean openStartActivity) {
		this.context = context;
		this.openStartActivity = openStartActivity;
	}

	@Override
	public void run() {
		ComponentName keyboard = new ComponentName(context, SimpleIME.class);
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
			if (keyboard.equals(info.getComponent())) {
				cancel();
				if (openStartActivity) {
					Intent intent = new Intent(context, StartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				}
				return;
			}
		}
	}
}
