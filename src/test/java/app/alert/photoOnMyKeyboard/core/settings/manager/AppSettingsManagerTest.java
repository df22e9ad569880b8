/*
 * Checks that PlayStroreActivity, started with a packName extra, launches an ACTION_VIEW intent
 * for that package's store page and then finishes.
 */
package app.alert.photoOnMyKeyboard.core.settings.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.alert.photoOnMyKeyboard.myphotokeyboard.PlayStroreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStoreScreenOpensTheStorePageAndCloses() {
        // setup runs create, start and resume, so the store intent must be sent within that
        // lifecycle; otherwise getNextStartedActivity returns null and the test fails at
        // getAction.
        PlayStroreActivity store = Robolectric.buildActivity(PlayStroreActivity.class,
                new Intent().putExtra("packName", "some.theme")).setup().get();
        Intent view = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The package name is appended after "id=" exactly as given in the extra.
        assertEquals("http://play.google.com/store/apps/details?id=some.theme", view.getDataString());
        assertTrue(store.isFinishing());
    }
}
