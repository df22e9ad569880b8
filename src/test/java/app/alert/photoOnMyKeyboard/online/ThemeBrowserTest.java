/*
 * Tests the theme browser's two tabs and where a theme tap leads. The Online tab fetches its list
 * from a local server shared by the class and fills its grid from another thread, so checks poll
 * with await. With no active network, that grid gets no adapter at all. On the Offline tab, a tap
 * writes the choice to AppConfig and the prefs file and renders keyboard_image.png, while
 * select-all arms an alarm whose firing moves on to the next theme.
 */
package app.alert.photoOnMyKeyboard.online;

import static app.alert.photoOnMyKeyboard.onlineViewPager.OnlineViewPagerActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.material_lib.MaterialTabHost;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;
import app.alert.photoOnMyKeyboard.onlineViewPager.OnlineViewPagerActivity;

import java.io.File;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The theme browser (StartActivity's themes button) and the theme receivers. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBrowserTest {
    @ClassRule
    public static LocalServerRule server = new LocalServerRule();
    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    /**
     * The prefs file where the choice is read back as tmpPos and selectedTheme.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

    /** The browser on the Online tab: that tab's grid. */
    private GridView openOnlineTab(ListOnlineThemeActivity browser) {
        ((MaterialTabHost) browser.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        // Idled so that the tab switch has run before the fragment's root view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reached through the fragment class's static instance field, not through the fragment
        // manager.
        return (GridView) OnlineThemeFragment.instance.rootView.findViewById(R.id.gridView1);
    }

    private GridView offlineGrid(ListOnlineThemeActivity browser) {
        // Finds the Offline fragment among the attached fragments by its type; returns null when
        // none is attached.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments())
            if (fragment instanceof OfflineThemesFragment)
                return (GridView) fragment.getView().findViewById(R.id.gridView1);
        return null;
    }

    private int keyboardImagePixel() {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), "keyboard_image.png").getPath()).getPixel(3, 3);
    }

    @Test
    public void theOnlineTabListsTheServersThemesAndATapOpensItsScreenshots() throws Exception {
        ListOnlineThemeActivity browser = Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get();
        final GridView grid = openOnlineTab(browser);
        // The adapter appears only once the server's list has arrived, so its presence marks the
        // end of the fetch.
        assertTrue(await(() -> grid.getAdapter() != null));
        assertEquals(3, grid.getAdapter().getCount());
        // Ocean is the second of the three themes the server lists. Its thumbnail loads on its
        // own, hence the second await.
        final View ocean = grid.getAdapter().getView(1, null, grid);
        assertEquals("Ocean", ((TextView) ocean.findViewById(R.id.textView1)).getText().toString());
        assertTrue(await(() -> ((ImageView) ocean.findViewById(R.id.imageView1)).getDrawable() != null));

        grid.performItemClick(ocean, 1, 1);
        // The tap starts the screenshot pager, passing the theme's name and package name as
        // extras.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(OnlineViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ocean", next.getStringExtra("themeName"));
        assertEquals("app.alert.photoOnMyKeyboard.ocean", next.getStringExtra("packName"));
    }

    @Test
    public void withNoNetworkTheOnlineTabShowsAnEmptyGrid() throws Exception {
        // Clearing the active network info makes the connectivity check report that the device is
        // offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GridView grid = openOnlineTab(Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get());
        // the server is up: a fetch would fill the grid well within this time
        for (int i = 0; i < 50; i++) {
            // Both the looper clock and real time move on, about a second in all, since a fetch
            // would run on another thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNull(grid.getAdapter());
    }

    @Test
    public void theLaidOutOfflineTabShowsEachThemeAsATileWithItsImage() throws Exception {
        // setup() lays out the activity, so the offline grid has real child views with sizes.
        final GridView grid = offlineGrid(Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get());
        // At least two children, so getChildAt(1) below exists.
        assertTrue(grid.getChildCount() > 1);
        final ImageView thumb = (ImageView) grid.getChildAt(1).findViewById(R.id.btnAlbum);
        assertTrue(grid.getChildAt(1).getHeight() > 0);
        assertTrue(await(() -> thumb.getDrawable() != null));
    }

    @Test
    public void anOfflineThemeTapBecomesTheKeyboardsThemeAndSelectAllGoesOnToTheNext() {
        // With no photo set, the theme's own image is written to keyboard_image.png.
        AppConfig.isPhotoSet = AppConfig.isLandscapePhotoSet = false;
        AppConfig.onAllThemesSelected(context);
        ListOnlineThemeActivity browser = Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get();
        GridView grid = offlineGrid(browser);
        assertEquals(21, grid.getAdapter().getCount());

        // theme 15: 1galaxy's second image
        grid.performItemClick(null, 15, 15);
        shadowOf(Looper.getMainLooper()).idle();
        // The offline theme colours are indexed by grid position in SimpleIME.textColorCodes.
        assertEquals(SimpleIME.textColorCodes[15], AppConfig.textColorCode);
        // tmpPos holds the current theme's grid position and selectedTheme holds its asset path.
        assertEquals(15, prefs.getInt("tmpPos", -1));
        assertEquals("1galaxy/galaxy 2.png", prefs.getString("selectedTheme", null));
        assertEquals(0xFF0D47A1, keyboardImagePixel());
        // A single tap arms no alarm.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        // every 1galaxy theme in turn from its first: the tick moves on to the second
        browser.findViewById(R.id.btnSelectAll).performClick();
        // With select-all on, tapping 14 starts the rotation from that theme.
        grid.performItemClick(null, 14, 14);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, prefs.getInt("tmpPos", -1));
        // peek leaves the alarm scheduled, and fireAlarm then runs it as if it were due.
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarmManager).peekNextScheduledAlarm();
        shadowOf(alarmManager).fireAlarm(tick);
        shadowOf(Looper.getMainLooper()).idle();
        // The tick moves tmpPos from 14 to 15 and applies the same colour and image as a direct
        // tap on 15.
        assertEquals(15, prefs.getInt("tmpPos", -1));
        assertEquals(SimpleIME.textColorCodes[15], AppConfig.textColorCode);
        assertEquals(0xFF0D47A1, keyboardImagePixel());
    }
}
