/*
 * Applies a theme the user has picked, sent as broadcast extras, and saves the choice to shared
 * preferences, where MyThemeChangeReceiver later reads it. There are three paths. A built-in theme
 * maps a folder and position to an index into static colour arrays. An online pack with every
 * theme selected records the pack and its theme count for cyclic stepping. A single online theme
 * takes its colours from extras. Each path makes one AppConfig background call, chosen by which
 * user photos are set, and tells AppConfig whether one theme or all themes were chosen.
 */
package app.alert.photoOnMyKeyboard.receivers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;

public class OutThemeChangeReceiver extends BroadcastReceiver {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * The same receiving context; this is what the AppConfig calls receive.
     */
    Context themeContext;
    int selectedIndex;
    int themeIndex;
    boolean isOnline, staticTheme;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);

        editor = prefs.edit();
        // Every run clears isColorCodeChange.
        editor.putBoolean("isColorCodeChange", false);

        themeContext = context;


        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching this intent; the new one
        // is discarded.
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        isOnline = intent.getBooleanExtra("isOnline", false);

        // The staticTheme extra is saved and mirrored in AppConfig on every path;
        // MyThemeChangeReceiver reads the saved value to decide whether to re-apply backgrounds.
        staticTheme = intent.getBooleanExtra("staticTheme", false);
        boolean isSelectAll = intent.getBooleanExtra("isSelectAll", false);
        int position = intent.getIntExtra("position", 0);
        String selectedTheme = intent.getStringExtra("selectedTheme");
        String folderName = intent.getStringExtra("folderName");
        int folderPosition = intent.getIntExtra("folderPosition", 0);

        editor.putBoolean("staticTheme", staticTheme);
        AppConfig.isStaticTheme = staticTheme;
        if (!isOnline) {

            // Select-all starts cycling at theme 0. MyThemeChangeReceiver adds one to the stored
            // theme_no before using it, so its first step after this shows theme 1.
            if (isSelectAll) {

                editor.putInt("theme_no", 0);

                editor.putBoolean("isSelectedAll", true);
                editor.putBoolean("isOnline", false);
                editor.putString("selectedTheme", selectedTheme);
                editor.putString("folderName", folderName);
                editor.putInt("folderPosition", folderPosition);
                editor.putBoolean("onlineThemeSelected", false);

                // Called before any of these edits are saved, so anything it reads from
                // preferences still sees the old values.
                AppConfig.onAllThemesSelected(themeContext);

            } else {
                editor.putInt("theme_no", position);

                editor.putBoolean("isSelectedAll", false);
                editor.putBoolean("isOnline", false);
                editor.putString("selectedTheme", selectedTheme);
                editor.putString("folderName", folderName);
                editor.putInt("folderPosition", folderPosition);
                editor.putBoolean("onlineThemeSelected", false);
                // Only the single built-in path records this app's own package as packName.
                editor.putString("packName", context.getPackageName());

                AppConfig.onSingleThemeSelected(themeContext);
            }

            AppConfig.isOnlineTheme = false;
            themeIndex = position;

            // Same offsets as MyThemeChangeReceiver: folders 0, 1 and 2 add 0, 7 and 14, and any
            // other folder position keeps position as the index. For example, position 3 in folder
            // 2 gives 17.
            switch (folderPosition) {
                case 0:
                    themeIndex = position + 0;
                    break;
                case 1:
                    themeIndex = position + 7;
                    break;
                case 2:
                    themeIndex = position + 14;
                    break;
            }

            // Text and hint colours are set only if the array exists and reaches the index;
            // otherwise AppConfig and preferences keep their previous colours.
            if (SimpleIME.textColorCodes != null && SimpleIME.textColorCodes.length > themeIndex) {

                AppConfig.textColorCode = SimpleIME.textColorCodes[themeIndex];
                AppConfig.hintColorCode = SimpleIME.textColorCodes[themeIndex];

                editor.putInt("textColorCode", SimpleIME.textColorCodes[themeIndex]);
                editor.putInt("hintColorCode", SimpleIME.textColorCodes[themeIndex]);
            }


            AppConfig.swipeColorCode = AppConfig.swipeColorCodes[themeIndex];
            editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
            // tmpPos and previewBgIndex hold the offset index, while AppConfig.themeNo below keeps
            // the folder-relative position.
            editor.putInt("tmpPos", themeIndex);
            AppConfig.previewBgIndex = themeIndex;

            selectedIndex = themeIndex;

            // Both photochange and photochange1 are saved; either one selects the first branch,
            // and both branches make the same calls.
            boolean photoChange = intent.getBooleanExtra("photochange", false);
            editor.putBoolean("photochange", photoChange);
            boolean landscapePhotoChange = intent.getBooleanExtra("photochange1", false);
            editor.putBoolean("photochange1", landscapePhotoChange);

            if (photoChange || landscapePhotoChange) {
                // An else-if chain, so at most one apply call runs. With no user photos,
                // applyBackground runs and both photo flags and both colour-change flags are
                // cleared. With only the portrait photo set, only the landscape background is
                // applied and its flags cleared; with only the landscape photo set, only the
                // portrait one. With both photos set, nothing is applied.
                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyBackground(themeContext, selectedIndex);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyLandscapeBackground(themeContext, selectedIndex);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyPortraitBackground(themeContext, selectedIndex);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                // Saves here, inside the branch.
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();
            } else {


                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyBackground(themeContext, selectedIndex);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyLandscapeBackground(themeContext, selectedIndex);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyPortraitBackground(themeContext, selectedIndex);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();
            }

            // Folder-relative position, not the offset index.
            AppConfig.themeNo = position;

        } else if (isSelectAll) {


            // Online select-all path. packName and folderName store the folderName extra, while
            // the selectedTheme extra becomes the online package name used by AppConfig; the
            // single-theme path takes the package from folderName instead.
            editor.putBoolean("isSelectedAll", true);
            editor.putBoolean("onlineThemeSelected", true);
            editor.putString("packName", folderName);
            editor.putString("selectedTheme", selectedTheme);
            editor.putString("folderName", folderName);
            editor.putString("onlineSelectedThemePackageName", selectedTheme);
            // Defaults to 5 if the extra is missing. MyThemeChangeReceiver wraps
            // AppConfig.onlineThemeNo against this total when it steps on an alarm.
            int totalThemes = intent.getIntExtra("totalOnlineThemes", 5);
            editor.putInt("totalOnlineThemes", totalThemes);

            AppConfig.onlineThemePackageName = selectedTheme;
            // Resets AppConfig.themeNo to 0; AppConfig.onlineThemeNo is not changed on this path.
            AppConfig.themeNo = 0;
            AppConfig.totalOnlineThemes = totalThemes;
            AppConfig.isOnlineTheme = true;

            // themeIndex is not assigned on this path, so it holds the field's current value.
            if (SimpleIME.textColorCodes != null && SimpleIME.textColorCodes.length > themeIndex) {

                AppConfig.textColorCode = SimpleIME.textColorCodes[themeIndex];
                AppConfig.hintColorCode = SimpleIME.textColorCodes[themeIndex];

                editor.putInt("textColorCode", SimpleIME.textColorCodes[themeIndex]);
                editor.putInt("hintColorCode", SimpleIME.textColorCodes[themeIndex]);
            }

            AppConfig.swipeColorCode = AppConfig.swipeColorCodes[themeIndex];
            editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
            editor.putInt("tmpPos", themeIndex);
            AppConfig.previewBgIndex = themeIndex;
            selectedIndex = themeIndex;

            // built-in theme 0 stands in while the package is missing; the intent's colours (the package's) win
            AppConfig.swipeColorCode = intent.getIntExtra("swipeColorCode", Color.WHITE);
            AppConfig.textColorCode = intent.getIntExtra("textColorCode", Color.WHITE);
            AppConfig.hintColorCode = intent.getIntExtra("textColorCode", Color.WHITE);

            editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
            editor.putInt("textColorCode", AppConfig.textColorCode);
            editor.putInt("hintColorCode", AppConfig.hintColorCode);

            // Saved for MyThemeChangeReceiver, which reads isAllRepeat on alarm steps; here both
            // branches make the same calls.
            boolean isAllRepeat = intent.getBooleanExtra("isAllRepeat", false);
            editor.putBoolean("isAllRepeat", isAllRepeat);

            if (isAllRepeat) {

                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    // Same else-if chain as the built-in path, using the online apply calls.
                    AppConfig.applyOnlineBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineLandscapeBackground(themeContext);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyOnlinePortraitBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();

            } else {

                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineLandscapeBackground(themeContext);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyOnlinePortraitBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();
            }

            // Runs after the save above, unlike the built-in path, where it runs before saving.
            AppConfig.onAllThemesSelected(themeContext);

        } else {

            // Single online theme: the folderName extra is the package name, and position is the
            // theme number within that package.
            editor.putBoolean("onlineThemeSelected", true);
            editor.putBoolean("isSelectedAll", isSelectAll);
            editor.putString("packName", folderName);
            editor.putString("folderName", folderName);
            AppConfig.onlineThemePackageName = folderName;

            editor.putString("selectedTheme", selectedTheme);

            AppConfig.swipeColorCode = intent.getIntExtra("swipeColorCode", Color.WHITE);
            // 16777215 is 0x00FFFFFF; as an ARGB colour int that is white with zero alpha, unlike
            // the Color.WHITE default used for swipe.
            AppConfig.textColorCode = intent.getIntExtra("textColorCode", 16777215);
            AppConfig.hintColorCode = intent.getIntExtra("textColorCode", 16777215);
            AppConfig.isOnlineTheme = true;
            AppConfig.onlineThemeNo = position;

            editor.putInt("swipeColorCode", AppConfig.swipeColorCode);
            editor.putInt("textColorCode", AppConfig.textColorCode);
            // The saved hint value is the text colour; the two are equal anyway because both read
            // the same extra.
            editor.putInt("hintColorCode", AppConfig.textColorCode);
            editor.putInt("onlineSelectedThemeNo", AppConfig.onlineThemeNo);

            // theme_no and onlineSelectedThemeNo both store position. MyThemeChangeReceiver
            // advances AppConfig.onlineThemeNo, set above, on the next alarm.
            editor.putInt("theme_no", AppConfig.onlineThemeNo);
            editor.putString("onlineSelectedThemePackageName", AppConfig.onlineThemePackageName);

            // Only photochange is read on this path; photochange1 is not.
            boolean photoChange = intent.getBooleanExtra("photochange", false);
            editor.putBoolean("photochange", photoChange);

            // Same else-if chain as the other paths: at most one online apply call, chosen by
            // which user photos are set.
            if (photoChange) {
                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineLandscapeBackground(themeContext);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyOnlinePortraitBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();
            } else {

                if (!AppConfig.isPhotoSet && !AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isLandscapePhotoSet) {
                    AppConfig.applyOnlineLandscapeBackground(themeContext);
                    editor.putBoolean("isLandScapePhotoSet", false);
                    AppConfig.islandscapebgcolorchange = false;
                    editor.putBoolean("islandscapebgcolorchange", false);
                } else if (!AppConfig.isPhotoSet) {
                    AppConfig.applyOnlinePortraitBackground(themeContext);
                    editor.putBoolean("isPhotoSet", false);
                    AppConfig.ispotraitbgcolorchange = false;
                    editor.putBoolean("ispotraitbgcolorchange", false);
                }
                if (AppConfig.newApiAvailable)
                    editor.apply();
                else
                    editor.commit();
            }
            // Called after the save.
            AppConfig.onSingleThemeSelected(themeContext);

        }

        // apply writes asynchronously; commit writes synchronously when AppConfig.newApiAvailable
        // is false.
        if (AppConfig.newApiAvailable)
            editor.apply();
        else
            editor.commit();
    }

}
