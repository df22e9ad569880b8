/*
 * Tests the screenshot pager opened for one online theme. Given the theme and package names as
 * extras, it shows the name and a loading dialog. It then fetches the screenshot list from the
 * local server and pages the images, and loading the first image dismisses the dialog.
 * ThemeBrowserTest also uses the await helper defined here.
 */
package app.alert.photoOnMyKeyboard.onlineViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineViewPagerActivityTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    /**
     * Runs the main looper, moving the clock on (the image loader's own looper waits on it), until
     * the condition holds or ten seconds have passed.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds, about ten seconds. Each round idles the looper over 20 ms of clock
        // time before the real sleep, because the image loader's looper only moves on with the
        // clock.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Returns the result instead of asserting it, so callers make their own assertion.
        return condition.call();
    }

    @Test
    public void aThemesScreenshotsFromTheServerArePagedAndTheFirstClosesTheLoadingDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final OnlineViewPagerActivity activity = Robolectric.buildActivity(OnlineViewPagerActivity.class,
                new Intent(context, OnlineViewPagerActivity.class).putExtra("themeName", "Ocean")
                        .putExtra("packName", "app.alert.photoOnMyKeyboard.ocean")).setup().get();
        assertEquals("Ocean", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        // The dialog is up at once, before anything has loaded.
        assertTrue(activity.loadingDialog.isShowing());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertTrue(await(() -> pager.getAdapter() != null));

        // The server holds two screenshots for Ocean.
        assertEquals(2, pager.getAdapter().getCount());
        PhotoPageFragment first = (PhotoPageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The URL ends in the package name and "1.png", so the first page is numbered 1.
        assertEquals("http://themes-server.example/myphotokeyboard/sc/app.alert.photoOnMyKeyboard.ocean/1.png", first.imageUrl);
        assertTrue(await(() -> !activity.loadingDialog.isShowing()));
    }
}
