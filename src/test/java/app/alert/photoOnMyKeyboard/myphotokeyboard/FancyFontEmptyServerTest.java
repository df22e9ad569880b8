/*
 * Runs the font download screen twice: once against a server with nothing to list, and once with
 * no network. Each run must show its own toast. ShadowToast counts toasts across the whole test,
 * so the second wait looks for a second toast, not just any toast.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.alert.photoOnMyKeyboard.LocalServerRule;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FancyFontEmptyServerTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule(new File("target/no-server-data"));

    @Test
    public void aServerListingNothingOrNoNetworkShowsTheirToasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Settings and built-in fonts are loaded first, as the keyboard would have them before the
        // screen opens.
        AppConfig.loadSettings(app);
        FancyThemes.load();
        Robolectric.buildActivity(FancyFontDownloadActivity.class).setup();
        LocalServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No More Font Available for download!", ShadowToast.getTextOfLatestToast());

        // With no active network the screen shows the connection toast; the wait is for a count of
        // 2 because the first toast is still the latest one until the new one arrives.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FancyFontDownloadActivity.class).setup();
        LocalServerRule.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Please Connect to Internet for more Fancy Font", ShadowToast.getTextOfLatestToast());
    }
}
