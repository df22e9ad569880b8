/*
 * Tests InputMethodChangedReceiver as a TimerTask whose run() is called directly while the shadow
 * InputMethodManager's list of enabled keyboards changes. While only another keyboard is enabled,
 * run() starts nothing. Once SimpleIME from this package is enabled, run() starts StartActivity
 * and cancels its own task.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputMethodChangedReceiverTest {

    @Test
    public void pollsUntilTheKeyboardIsEnabledThenReturnsToTheStartScreenAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodChangedReceiver receiver = new InputMethodChangedReceiver(app, true);
        Timer timer = new Timer();
        // The hour-long delay keeps the timer from ever firing during the test. Scheduling is
        // still needed because TimerTask.cancel returns true only for a scheduled task not yet
        // cancelled, so the later false result proves that run() cancelled it.
        timer.schedule(receiver, 3600000, 3600000);

        shadowOf(manager).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("other.keyboard", "other.keyboard.Ime", "Other", null)));
        // Only another keyboard is enabled, so no activity may start.
        receiver.run();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(manager).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("other.keyboard", "other.keyboard.Ime", "Other", null),
                new InputMethodInfo(app.getPackageName(), SimpleIME.class.getName(), "Photo", null)));
        // Once this package's SimpleIME is in the list, run() must start StartActivity.
        receiver.run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // already cancelled by run(): nothing left to cancel
        assertFalse(receiver.cancel());
        // Cancelling the Timer ends its background thread.
        timer.cancel();
    }
}
