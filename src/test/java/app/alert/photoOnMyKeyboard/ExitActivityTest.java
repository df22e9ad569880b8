/*
 * Checks that ExitActivity ends itself while being created, so a fresh instance already reports
 * isFinishing.
 */
package app.alert.photoOnMyKeyboard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void theExitScreenEndsItsTaskAtOnce() {
        assertTrue(Robolectric.buildActivity(ExitActivity.class).create().get().isFinishing());
    }
}
