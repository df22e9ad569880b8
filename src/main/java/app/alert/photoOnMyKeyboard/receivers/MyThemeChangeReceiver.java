/*
 * Advances or re-applies the keyboard theme on each broadcast and saves the result to shared
 * preferences. It records the screen size and then splits on the isOnline extra. Online themes
 * take their colours from another installed package's resources, either stepping cyclically when
 * fromAlarm is set or taking the user's choice from extras. Built-in themes step to the next asset
 * in the stored folder and take their colours from static arrays. Backgrounds are applied through
 * AppConfig only for sides without a user photo, and all edits are saved together at the end.
 */
package app.alert.photoOnMyKeyboard.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

import java.io.IOException;

public class MyThemeChangeReceiver extends BroadcastReceiver {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    int selectedIndex;
    boolean isOnline, staticTheme, fromAlarm;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Refreshed on every broadcast from the receiving context's display metrics.
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;

        editor = prefs.edit();
        // Every run clears isColorCodeChange; the edit is saved with the others at the end.
        editor.putBoolean("isColorCodeChange", false);
        // With FLAG_CANCEL_CURRENT, any existing PendingIntent matching this intent is cancelled
        // and replaced. The returned object is discarded, so the lasting effect is that cancel;
        // matching ignores extras.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        isOnline = intent.getBooleanExtra("isOnline", false);

        fromAlarm = intent.getBooleanExtra("fromAlarm", false);

        if (isOnline) {

            AppConfig.isOnlineTheme = true;
            if (fromAlarm) {

                // Cyclic step: with totalOnlineThemes 5, theme 4 becomes 5 and then wraps to 0.
                AppConfig.onlineThemeNo++;
                if (AppConfig.onlineThemeNo >= AppConfig.totalOnlineThemes)
                    AppConfig.onlineThemeNo = 0;

                if (prefs.getBoolean("isAllRepeat", false)) {

                    // Each call is gated by the user-photo flags. With neither photo set, all
                    // three apply calls run; with only the portrait photo set, only the landscape
                    // background is applied; with only the landscape photo set, only the portrait
                    // one; with both set, none. The isAllRepeat and non-repeat paths make the same
                    // calls.
                    if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineLandscapeBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isPhotoSet)
                        AppConfig.applyOnlinePortraitBackground(MyThemeChangeReceiver.this.context);

                } else {

                    if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineLandscapeBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isPhotoSet)
                        AppConfig.applyOnlinePortraitBackground(MyThemeChangeReceiver.this.context);
                }

                editor.putInt("theme_no", AppConfig.onlineThemeNo);
                editor.putInt("onlineSelectedThemeNo", AppConfig.onlineThemeNo);

                Resources resourcesThemes = null;
                try {
                    resourcesThemes = context.getPackageManager().getResourcesForApplication(AppConfig.onlineThemePackageName);
                    // Reads an integer colour resource named by the theme number; theme 3 reads
                    // "colorCode3" of type "color" from the package, and text and hint share that
                    // value. If the package is not installed, the exception is printed and
                    // resourcesThemes stays null.
                    AppConfig.textColorCode = AppConfig.hintColorCode = resourcesThemes.getInteger(resourcesThemes.getIdentifier("colorCode" + AppConfig.onlineThemeNo, "color", AppConfig.onlineThemePackageName));

                } catch (PackageManager.NameNotFoundException e1) {

                    e1.printStackTrace();
                }
                try
                {
                    // Any failure here, including a null resourcesThemes from the lookup above or
                    // a missing "swipeColorCode" resource, falls back to white.
                    AppConfig.swipeColorCode = resourcesThemes.getInteger(resourcesThemes.getIdentifier("swipeColorCode" + AppConfig.onlineThemeNo, "color", AppConfig.onlineThemePackageName));
                }catch (Exception e)
                {
                    AppConfig.swipeColorCode = Color.WHITE;
                }
                editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
                editor.putInt("textColorCode", AppConfig.textColorCode);
                editor.putInt("hintColorCode", AppConfig.hintColorCode);

            } else {
                // User-pick path: every value comes from intent extras, with white and theme 0 as
                // the defaults.
                editor.putBoolean("onlineThemeSelected", true);
                editor.putBoolean("isSelectedAll", intent.getBooleanExtra("isSelectAll", false));

                AppConfig.onlineThemePackageName = intent.getStringExtra("onlineSelectedPackageName");
                AppConfig.textColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
                AppConfig.swipeColorCode = intent.getIntExtra("swipeColorCode", Color.WHITE);
                // Hint reads the same textColorCode extra, so on this path hint always equals
                // text.
                AppConfig.hintColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
                AppConfig.onlineThemeNo = intent.getIntExtra("onlineSelectedThemeNo", 0);

                editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
                editor.putInt("textColorCode", AppConfig.textColorCode);
                editor.putInt("hintColorCode", AppConfig.hintColorCode);

                editor.putInt("onlineSelectedThemeNo", AppConfig.onlineThemeNo);
                editor.putInt("theme_no", AppConfig.onlineThemeNo);
                editor.putString("onlineSelectedThemePackageName", AppConfig.onlineThemePackageName);

                // Backgrounds are re-applied only when the photochange or staticTheme preference
                // is set; otherwise only the colours and numbers change.
                if (prefs.getBoolean("photochange", false)) {

                    if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isLandscapePhotoSet)
                        AppConfig.applyOnlineLandscapeBackground(MyThemeChangeReceiver.this.context);
                    if (!AppConfig.isPhotoSet)
                        AppConfig.applyOnlinePortraitBackground(MyThemeChangeReceiver.this.context);

                } else {
                    if (prefs.getBoolean("staticTheme", false)) {

                        if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                            AppConfig.applyOnlineBackground(MyThemeChangeReceiver.this.context);
                        if (!AppConfig.isLandscapePhotoSet)
                            AppConfig.applyOnlineLandscapeBackground(MyThemeChangeReceiver.this.context);
                        if (!AppConfig.isPhotoSet)
                            AppConfig.applyOnlinePortraitBackground(MyThemeChangeReceiver.this.context);

                    }

                }

            }

        } else {

            // Steps to the next built-in theme: the stored number plus one. It wraps to 0 once it
            // reaches the number of entries in the asset folder, which is "1glass" if no folder is
            // stored. If listing the folder fails, size stays 0 and theme 0 is used.
            int themeNo = prefs.getInt("theme_no", 0) + 1;
            int folderPosition = prefs.getInt("folderPosition", 0);
            String folderName = prefs.getString("folderName", "1glass");
            staticTheme = prefs.getBoolean("staticTheme", false);

            AssetManager assetManager = context.getAssets();
            int size = 0;
            try {
                size = assetManager.list(folderName).length;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (themeNo >= size) {

                themeNo = 0;
            }

            editor.putInt("theme_no", themeNo);
            int pos;
            // Maps the folder-relative number to an index into the shared colour arrays, with
            // offsets 7 and 14 for folders 1 and 2. For example, folder 1 with stored theme_no 2
            // gives themeNo 3 and pos 10; any other folder position uses themeNo as is.
            switch (folderPosition) {
                case 1:
                    pos = themeNo + 7;
                    break;
                case 2:
                    pos = themeNo + 14;
                    break;
                default:
                    pos = themeNo;
                    break;

            }

            // pos indexes swipeColorCodes here and SimpleIME.textColorCodes below, so both arrays
            // need an entry at that index.
            AppConfig.swipeColorCode = AppConfig.swipeColorCodes[pos];
            editor.putInt("swipeColorCode", AppConfig.swipeColorCode);

            editor.putInt("tmpPos", pos);
            AppConfig.previewBgIndex = pos;
            selectedIndex = pos;


            // Backgrounds change only with isAllRepeat or staticTheme; the photo guards work as in
            // the online branch.
            if (prefs.getBoolean("isAllRepeat", false)) {

                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                    AppConfig.applyBackground(MyThemeChangeReceiver.this.context, selectedIndex);
                if (!AppConfig.isLandscapePhotoSet)
                    AppConfig.applyLandscapeBackground(MyThemeChangeReceiver.this.context, selectedIndex);
                if (!AppConfig.isPhotoSet)
                    AppConfig.applyPortraitBackground(MyThemeChangeReceiver.this.context, selectedIndex);

            } else {
                if (staticTheme) {

                    if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet)
                        AppConfig.applyBackground(MyThemeChangeReceiver.this.context, selectedIndex);
                    if (!AppConfig.isLandscapePhotoSet)
                        AppConfig.applyLandscapeBackground(MyThemeChangeReceiver.this.context, selectedIndex);
                    if (!AppConfig.isPhotoSet)
                        AppConfig.applyPortraitBackground(MyThemeChangeReceiver.this.context, selectedIndex);
                }
            }

            // AppConfig.themeNo keeps the folder-relative number, while tmpPos and previewBgIndex
            // hold the offset index.
            AppConfig.themeNo = themeNo;

            AppConfig.textColorCode = SimpleIME.textColorCodes[pos];
            AppConfig.hintColorCode = SimpleIME.textColorCodes[pos];

            // Marks the built-in theme as active in both preferences and AppConfig.isOnlineTheme.
            editor.putBoolean("onlineThemeSelected", false);
            editor.putInt("textColorCode", AppConfig.textColorCode);
            editor.putInt("hintColorCode", AppConfig.hintColorCode);
            AppConfig.isOnlineTheme = false;
        }


        // apply writes asynchronously; commit writes synchronously and is used when
        // AppConfig.newApiAvailable is false.
        if (AppConfig.newApiAvailable)
            editor.apply();
        else
            editor.commit();


    }

}
