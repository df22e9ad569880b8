/*
 * Keeps a single VibratorHelper whose Vibrator comes from the Context of the first getInstance
 * call that finds it unset. vibrate forwards a duration in milliseconds to that Vibrator.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.Context;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class VibratorHelper {
    private Vibrator vibrator;

    private final static Method hasVibratorMethod = AppConfig.findMethod(Vibrator.class, "hasVibrator");

    private final static VibratorHelper INSTANCE = new VibratorHelper();

    private VibratorHelper() {
    }

    public static VibratorHelper getInstance(Context context) {
        // Not synchronized; once a Vibrator is stored, later Contexts are not used.
        if (INSTANCE.vibrator == null) {
            INSTANCE.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        return INSTANCE;
    }

    public void vibrate(long millis) {
        vibrator.vibrate(millis);
    }
}
