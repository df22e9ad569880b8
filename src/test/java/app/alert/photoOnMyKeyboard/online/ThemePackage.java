package app.alert.photoOnMyKeyboard.online;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A test rule: installs the theme package app.alert.photoOnMyKeyboard.forest (src/test/theme-package,
 * built by aapt into target/theme-package.apk) in Robolectric's package manager, its PackageInfo and
 * as its Resources an AssetManager over that APK, so the app reads its assets and colours as it
 * would another app's. No photo or colour is set, and the background tasks wait for settle().
 */
public class ThemePackage extends ExternalResource {
    public static final String NAME = "app.alert.photoOnMyKeyboard.forest";
    /** The images of its two themes and their colorCode<n> / swipeColorCode<n>. */
    public static final int[] IMAGES = {0xFF1B5E20, 0xFF795548}, COLORS = {0xFFFFEB3B, 0xFF00E5FF}, SWIPES = {0xFFFF5722, 0xFF7C4DFF};
    private final List<Runnable> tasks = new ArrayList<Runnable>();

    @Override
    @SuppressWarnings("deprecation")
    protected void before() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NAME;
        info.applicationInfo.nonLocalizedLabel = "Forest";
        shadowOf(context.getPackageManager()).installPackage(info);
        AssetManager assets = new AssetManager();
        assets.addAssetPath("target/theme-package.apk");
        ShadowPackageManager.resources.put(NAME, new Resources(assets, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration()));

        AppConfig.isPhotoSet = AppConfig.isLandscapePhotoSet = false;
        AppConfig.ispotraitbgcolorchange = AppConfig.islandscapebgcolorchange = false;
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @Override
    protected void after() {
        ShadowPausedAsyncTask.reset();
    }

    /** The UI thread's work, then the background tasks it started, as the thread pool would, then what they posted. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Runnable task : tasks)
            task.run();
        tasks.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
