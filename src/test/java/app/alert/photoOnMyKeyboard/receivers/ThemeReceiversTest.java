/*
 * Tests the receivers that turn a theme choice into the keyboard's state. The ThemePackage rule
 * installs the Forest package and holds background tasks until settle(). Each test makes a choice
 * through the sub-theme list, a rotation alarm or a direct broadcast. It then checks the colours
 * in AppConfig, the values saved in the prefs file and a pixel of keyboard_image.png. The install
 * receiver is tested alone: it offers a new package in a dialog while this keyboard is the default
 * input method.
 */
package app.alert.photoOnMyKeyboard.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.ToggleButton;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;
import app.alert.photoOnMyKeyboard.online.OnlineSubThemeActivity;
import app.alert.photoOnMyKeyboard.online.ThemePackage;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme receivers, which read SimpleIME's colours and component. */
@RunWith(RobolectricTestRunner.class)
public class ThemeReceiversTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    private final SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
    @Rule
    public ThemePackage themePackage = new ThemePackage();

    /**
     * Opens the package's list directly from an intent carrying packName, skipping the install
     * dialog.
     */
    private OnlineSubThemeActivity openThemeList() {
        return Robolectric.buildActivity(OnlineSubThemeActivity.class,
                new Intent(context, OnlineSubThemeActivity.class).putExtra("packName", ThemePackage.NAME)).setup().get();
    }

    private void tick() {
        // Fires the next scheduled alarm as if it were due, then idles the looper so the broadcast
        // it sends is handled.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int keyboardImagePixel() {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), "keyboard_image.png").getPath()).getPixel(3, 3);
    }

    @Test
    public void anInstalledThemePackageOffersItselfWhileThisKeyboardIsCurrent() {
        // Making SimpleIME the default input method is the condition under which the receiver
        // offers the package.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(context, SimpleIME.class).flattenToString());
        // Robolectric registers the manifest's filter without its package: data, so the receiver is called directly
        new ThemeInstallReciever().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + ThemePackage.NAME)).putExtra(Intent.EXTRA_UID, 10123));
        // Moves the looper clock two seconds on, so any work the receiver posted, delayed or not,
        // runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent dialog = shadowOf(context).getNextStartedActivity();
        assertEquals(AddAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog gets the package name that came in the broadcast's package: URI.
        assertEquals(ThemePackage.NAME, dialog.getStringExtra("packName"));
    }

    @Test
    public void aSubThemeReachesMyThemeChangeReceiverAndBecomesTheKeyboardsColours() {
        ((ListView) openThemeList().findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        themePackage.settle();
        assertEquals(ThemePackage.COLORS[1], AppConfig.textColorCode);
        // The hint colour is set to the same value as the text colour.
        assertEquals(ThemePackage.COLORS[1], AppConfig.hintColorCode);
        assertEquals(ThemePackage.SWIPES[1], AppConfig.swipeColorCode);
        // The choice is saved under onlineSelectedThemeNo and onlineSelectedThemePackageName, with
        // onlineThemeSelected set.
        assertEquals(1, prefs.getInt("onlineSelectedThemeNo", -1));
        assertEquals(ThemePackage.NAME, prefs.getString("onlineSelectedThemePackageName", null));
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        assertEquals(ThemePackage.IMAGES[1], keyboardImagePixel());
    }

    @Test
    public void selectAllStartsAtTheFirstSubThemeAndEachTickTakesTheNext() {
        ((ToggleButton) openThemeList().findViewById(R.id.btnkeyboardSetting)).performClick();
        themePackage.settle();
        // Select-all applies theme 0 at once and saves isSelectedAll.
        assertEquals(ThemePackage.COLORS[0], AppConfig.textColorCode);
        assertEquals(0, AppConfig.onlineThemeNo);
        assertEquals(ThemePackage.IMAGES[0], keyboardImagePixel());
        assertTrue(prefs.getBoolean("isSelectedAll", false));

        tick();
        // One tick applies the second theme's colour and image.
        assertEquals(ThemePackage.COLORS[1], AppConfig.textColorCode);
        assertEquals(ThemePackage.IMAGES[1], keyboardImagePixel());
        tick();
        // After the last of the two themes, the next tick wraps back to theme 0.
        assertEquals(0, AppConfig.onlineThemeNo);
        assertEquals(ThemePackage.COLORS[0], AppConfig.textColorCode);
    }

    @Test
    public void aTickAfterThePackageIsRemovedMovesOnAndKeepsTheColours() {
        ((ToggleButton) openThemeList().findViewById(R.id.btnkeyboardSetting)).performClick();
        themePackage.settle();
        // The package is removed after its first theme is applied, so the tick finds it gone.
        shadowOf(context.getPackageManager()).removePackage(ThemePackage.NAME);
        tick();
        // theme_no still advances to 1, but the colours stay at theme 0's.
        assertEquals(1, prefs.getInt("theme_no", -1));
        assertEquals(ThemePackage.COLORS[0], AppConfig.textColorCode);
    }

    @Test
    public void anOnlineSelectAllBroadcastKeepsThePackagesColours() {
        // Sent through the context as a broadcast, so a receiver registered for OUT_THEME_CHANGED
        // handles it as it would one from another sender.
        context.sendBroadcast(new Intent("OUT_THEME_CHANGED").putExtra("isOnline", true).putExtra("isSelectAll", true)
                .putExtra("selectedTheme", ThemePackage.NAME).putExtra("folderName", ThemePackage.NAME)
                .putExtra("textColorCode", ThemePackage.COLORS[0]).putExtra("swipeColorCode", ThemePackage.SWIPES[0]));
        themePackage.settle();
        assertEquals(ThemePackage.COLORS[0], AppConfig.textColorCode);
        // The swipe colour from the broadcast is also saved in the prefs file.
        assertEquals(ThemePackage.SWIPES[0], prefs.getInt("swipeColorCode", 0));
    }
}
