/*
 * Robolectric tests of the sticker store against a local server that is started once for the whole
 * class. A tap on a row's download button raises an overlay, and the test runs the main looper
 * until the background work hides it again. installStars runs before each test and marks the stars
 * pack as installed, so the server's hearts pack is the only one offered. One test follows a
 * download into the sticker and category folders; the other takes the server's zip away to check
 * the failure path and a retry.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloadActivityTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    /** Runs the main looper until the condition holds (the tasks work on background threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times with a 20 ms sleep, about ten seconds. Each round idles the main
        // looper so results posted from the background threads get delivered.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    @Before
    public void installStars() throws Exception {
        // Runs before gifDataPath is read, which the marker files below and every test's paths are
        // built on.
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        // the stars pack is on the device already: its thumbnail is the installed marker
        new File(AppConfig.gifDataPath + "/category").mkdirs();
        // An empty file is enough as the marker, whereas the hearts thumbnail is checked for a
        // non-zero length after a download.
        new File(AppConfig.gifDataPath + "/category/stars.png").createNewFile();
    }

    /** Opens the store and waits for its list of the server's packs. */
    private StickerDownloadActivity openStore() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the fetch of
        // the pack list; the loading text going to GONE marks its end.
        final StickerDownloadActivity activity = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.loadingText.getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    /** Taps the row's download button and waits until the overlay is down again. */
    private void download(final StickerDownloadActivity activity, int row) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.stickerList);
        // The row view is built straight from the adapter, so the click works without a layout
        // pass.
        list.getAdapter().getView(row, null, list).findViewById(R.id.download).performClick();
        // Checked before any looper idling, so the overlay must be raised at once on the tap.
        assertEquals(View.VISIBLE, activity.downloadingView.getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.downloadingView.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void aDownloadedPackIsUnpackedIntoTheStickerFolderAndLeavesTheStore() throws Exception {
        StickerDownloadActivity activity = openStore();
        assertEquals(1, activity.stickers.size());
        assertEquals("hearts", activity.stickers.get(0).name);
        assertEquals("3", activity.stickers.get(0).title);

        download(activity, 0);
        assertEquals(0, activity.adapter.getCount());
        String base = AppConfig.gifDataPath;
        String[] stickers = new File(base + "/sticker/hearts").list();
        Arrays.sort(stickers);
        // Sorted because File.list returns names in no set order.
        assertArrayEquals(new String[] {"1.png", "2.png", "3.png"}, stickers);
        assertTrue(new File(base + "/category/hearts.png").length() > 0);
        // The archive is removed once it is unpacked.
        assertFalse(new File(base + "/sticker/hearts.zip").exists());

        // the store opened again offers nothing: both packs are installed
        assertEquals(0, openStore().stickers.size());
    }

    @Test
    public void aFailedDownloadHidesTheOverlayAndKeepsTheRow() throws Exception {
        StickerDownloadActivity activity = openStore();
        // Renaming the pack's zip inside the server's data folder makes its download fail. The
        // finally block restores it even if the helper fails, so later tests still find it on the
        // shared server.
        File zip = new File(LocalServerRule.DATA, "keyboarddictionary/sticker/hearts.zip");
        File away = new File(zip.getPath() + ".away");
        assertTrue(zip.renameTo(away));
        try {
            download(activity, 0);
        } finally {
            away.renameTo(zip);
        }
        assertEquals(1, activity.adapter.getCount());
        // The failed row stays in the list unselected, and no thumbnail is written, so the pack is
        // still not counted as installed.
        assertFalse(activity.stickers.get(0).isSelected);
        assertFalse(new File(AppConfig.gifDataPath + "/category/hearts.png").exists());

        // the next tap downloads again
        download(activity, 0);
        // With the zip back, the same row downloads and leaves the list.
        assertEquals(0, activity.adapter.getCount());
    }
}
