/*
 * On each broadcast, either consumes a one-shot skip flag or sends a KEYBOARD_THEME_CHANGED
 * broadcast marked as coming from the alarm and carrying whether an online theme is active.
 */
package app.alert.photoOnMyKeyboard.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

public class MyNewNotifReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        Log.d("word", "newnotif receiver");
        // The flag is cleared here, so only the next single broadcast is swallowed.
        if (AppConfig.skipNextThemeChange) {
            Log.d("word", "newnotif receiver elseee");
            AppConfig.skipNextThemeChange = false;
        } else {
            Log.d("word", "newnotif receiver ifff");
            Intent themeChangeIntent = new Intent("KEYBOARD_THEME_CHANGED");
            themeChangeIntent.putExtra("fromAlarm", true);
            themeChangeIntent.putExtra("isOnline", AppConfig.isOnlineTheme);
            context.sendBroadcast(themeChangeIntent);
        }
    }
}
