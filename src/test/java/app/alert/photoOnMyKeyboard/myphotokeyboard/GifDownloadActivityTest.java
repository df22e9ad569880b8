/*
 * Tests the GIF store screen against the local server by reading its fields downloadItems,
 * loadingText, loadingLayout and gifAdapter. The first test puts hello.mp4 under
 * gifDataPath/videos, expects only the other two served GIFs to be listed, then downloads one and
 * compares its GIF and MP4 with the served bytes. The second test makes gifDataPath a plain file,
 * so no video folder can exist, and expects all three served GIFs to be listed. The loading views
 * hide when the asynchronous work ends, and waitFor, taken from StickerDownloadActivityTest, polls
 * for that.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static app.alert.photoOnMyKeyboard.myphotokeyboard.StickerDownloadActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifDownloadActivityTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();

    @Test
    public void theStoreListsTheServersNewGifsAndADownloadedOneShowsAsLocal() throws Exception {
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        // hello is on the device already
        new File(AppConfig.gifDataPath + "/videos").mkdirs();
        // An empty file is enough: having hello.mp4 in videos keeps hello out of the store, which
        // leaves two of the server's three GIFs.
        new File(AppConfig.gifDataPath + "/videos/hello.mp4").createNewFile();

        final GifDownloadActivity activity = Robolectric.buildActivity(GifDownloadActivity.class).setup().get();
        // loadingText becoming GONE marks the end of the list download.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.loadingText.getVisibility() == View.GONE;
            }
        });
        assertEquals(2, activity.downloadItems.size());
        assertEquals("party", activity.downloadItems.get(0).name);
        assertEquals("wave", activity.downloadItems.get(1).name);

        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        // Clicking cell 0 downloads "party"; loadingLayout is VISIBLE at once and becomes GONE
        // when both files are written.
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.loadingLayout.getVisibility() == View.GONE;
            }
        });

        // Both the GIF and its video are compared byte for byte with the server's copies under
        // keyboarddictionary.
        File served = new File(LocalServerRule.DATA, "keyboarddictionary");
        assertArrayEquals(Files.readAllBytes(new File(served, "gif/party.gif").toPath()),
                Files.readAllBytes(new File(AppConfig.gifDataPath + "/gif/party.gif").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(served, "video/party.mp4").toPath()),
                Files.readAllBytes(new File(AppConfig.gifDataPath + "/videos/party.mp4").toPath()));
        // the cell loads the local GIF: no download mark
        View cell = activity.gifAdapter.getView(0, null, grid);
        // The download mark is hidden for "party", which is now local, and still shown for "wave",
        // which is only on the server.
        assertEquals(View.GONE, cell.findViewById(R.id.ivDownload).getVisibility());
        assertEquals(View.VISIBLE, activity.gifAdapter.getView(1, null, grid).findViewById(R.id.ivDownload).getVisibility());
    }

    @Test
    public void withNoVideoFolderTheStoreListsEveryGifOfTheServer() throws Exception {
        AppConfig.loadSettings(RuntimeEnvironment.getApplication());
        // the storage can't hold folders: a file stands where gifdata should be
        AppConfig.gifDataPath = File.createTempFile("gifdata", null).getPath();

        // opened from the keyboard's GIF panel
        final GifDownloadActivity activity = Robolectric.buildActivity(GifDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GifDownloadActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.loadingText.getVisibility() == View.GONE;
            }
        });
        // Three items: all of the server's GIFs, "hello" included.
        assertEquals(3, activity.downloadItems.size());
    }
}
