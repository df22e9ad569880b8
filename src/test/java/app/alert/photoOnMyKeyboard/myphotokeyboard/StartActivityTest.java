/*
 * Robolectric tests of the StartActivity launcher. A first run copies the English dictionary, GIFs
 * and videos into storage, loads the word list with the contacts' words and clears isFirst. The
 * enable and select buttons reflect whether SimpleIME is enabled and current, and the drawer and
 * buttons start the other screens. start() builds the activity, gives it window focus and idles
 * the main looper. @Before clears AppConfig.words and englishLoaded and runs AsyncTasks inline, so
 * background work is done when start() returns.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.ExitActivity;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.online.ListOnlineThemeActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void firstRun() {
        AppConfig.words.clear();
        AppConfig.englishLoaded = false;
        // An inline executor: each AsyncTask finishes before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable command) { command.run(); }
        });
    }

    private StartActivity start() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // Delivers window focus; the idle that follows runs whatever the activity posted.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private byte[] asset(String name) throws Exception {
        InputStream in = context.getAssets().open(name);
        // The buffer is sized by available(), and the assertion requires a single read to fill it.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    @Test
    public void aFirstRunCopiesTheAssetsAndLoadsTheWordListWithTheContacts() throws Exception {
        PhoneContacts.install();
        start();

        byte[] english = asset("english.txt");
        assertArrayEquals(english, Files.readAllBytes(new File(context.getFilesDir(), "dictionaries/English.txt").toPath()));
        // The dictionary is copied to dictionaries/ only, never to fontFiles/.
        assertFalse(new File(context.getFilesDir(), "fontFiles/English.txt").exists());
        String[] gifs = context.getAssets().list("gifimage");
        assertTrue(gifs.length > 0);
        for (int i = 0; i < gifs.length; i++)
            assertArrayEquals(asset("gifimage/" + gifs[i]), Files.readAllBytes(new File(AppConfig.gifDataPath, "gif/gif" + i + ".gif").toPath()));
        assertEquals(context.getAssets().list("gifvideo").length, new File(AppConfig.gifDataPath, "videos").list().length);

        assertTrue(AppConfig.words.containsAll(Arrays.asList("Mary", "Ann", "the", "about")));
        // isFirst becomes false after the first run, so the copy isn't repeated.
        assertFalse(context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getBoolean("isFirst", true));
    }

    @Test
    public void aStartWithFrenchChosenKeepsBothEnglishTxtsAndFrenchsWords() throws Exception {
        PhoneContacts.install();
        File french = new File(context.getFilesDir(), "dictionaries/French.txt");
        french.getParentFile().mkdirs();
        Files.write(french.toPath(), "bonjour\nmerci\n".getBytes(StandardCharsets.UTF_8));
        context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit().putString("SelectLangName", "French").commit();
        start();
        // The French selection adds its words to English's and to the contacts' words instead of
        // replacing them.
        assertTrue(AppConfig.words.containsAll(Arrays.asList("bonjour", "merci", "the", "about", "Mary")));
    }

    @Test
    public void aFailedCopyOfEnglishTxtInTheBackgroundShowsItsToast() throws Exception {
        // a file where the dictionaries folder should be, and the tasks on a thread of their own
        Files.write(new File(context.getFilesDir(), "dictionaries").toPath(), new byte[0]);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Runs each task on its own thread and joins it, so the failure happens off the main
            // thread yet before start() returns.
            @Override public void execute(Runnable command) {
                Thread worker = new Thread(command);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        start();
        assertEquals("Failed to copy english dictionary", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEnableAndSelectButtonsShowTheKeyboardsState() {
        InputMethodManager manager = context.getSystemService(InputMethodManager.class);
        StartActivity activity = start();
        View enable = activity.findViewById(R.id.btnEnableKeyboard);
        View select = activity.findViewById(R.id.btnSetKeyboard);
        assertTrue(enable.isEnabled());
        assertFalse(select.isEnabled());

        // enable: the system's keyboard settings, and the poller that brings this screen back
        enable.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // cancel() reports that the poller was still pending, and the cancel also stops it for
        // later tests.
        assertTrue("scheduled", activity.inputMethodReceiver.cancel());

        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), SimpleIME.class.getName(), "Photo Keyboard", null)));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.keyboard/.Ime");
        // Enabled but not current: enable is off and select is on.
        activity = start();
        assertFalse(activity.findViewById(R.id.btnEnableKeyboard).isEnabled());
        assertTrue(activity.findViewById(R.id.btnSetKeyboard).isEnabled());

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(context, SimpleIME.class).flattenToString());
        // Both enabled and current: both buttons are off.
        activity = start();
        assertFalse(activity.findViewById(R.id.btnEnableKeyboard).isEnabled());
        assertFalse(activity.findViewById(R.id.btnSetKeyboard).isEnabled());
    }

    @Test
    public void theLaidOutLauncherShowsItsButtons() {
        StartActivity activity = start();
        for (int id : new int[] {R.id.btnEnableKeyboard, R.id.btnSetKeyboard, R.id.choose_image, R.id.change_style_btn, R.id.btnFont, R.id.btnLang})
        {
            Rect shown = new Rect();
            // A visible rect of nonzero height means that the button is actually on screen after
            // layout.
            assertTrue(activity.findViewById(id).getGlobalVisibleRect(shown));
            assertTrue(shown.height() > 0);
        }
    }

    @Test
    public void theToolbarsToggleOpensTheDrawerWhoseSettingRowOpensTheSettings() {
        StartActivity activity = start();
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's drawer toggle is an ImageButton child, so clicking each ImageButton
            // opens the drawer.
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        }
        // the drawer slides in over the frames drawn meanwhile (Robolectric's window draws none)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs what the drawn frame posted, so the drawer reaches its open state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView menu = activity.findViewById(R.id.drawer_list);
        assertEquals("Setting", menu.getAdapter().getItem(0));
        shadowOf(menu).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeypadSettingActivity.class.getName(), started.getComponent().getClassName());
        // The default is true, so the extra must be present and set to false for this to pass.
        assertFalse(started.getBooleanExtra("backflg", true));
    }

    @Test
    public void eachButtonOpensItsScreenAndBackTheExitScreen() {
        StartActivity activity = start();
        int[] buttons = {R.id.choose_image, R.id.change_style_btn, R.id.btnFont, R.id.btnLang};
        Class<?>[] screens = {ChoosePhotoActivity.class, ListOnlineThemeActivity.class, FontSetActivity.class, LangActivity.class};
        // Button i must start screens[i]; each start is taken in turn.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The exit screen clears the task, and the launcher itself finishes.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
