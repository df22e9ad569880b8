/*
 * Gathers the parts an image loader works with: a memory cache, a FileCache, a weak map from
 * ImageView to URL, a five-thread pool, the asset and package managers, and a Handler. The
 * constructor only creates and stores these.
 */
package app.alert.photoOnMyKeyboard.online;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    final int unusedCount;

    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Weak keys let an ImageView be collected even while it is still listed here; the synchronized
     * wrapper serialises calls from several threads.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;

    AssetManager assets;
    Context context;
    PackageManager packageManager;

    /**
     * A Handler made with no arguments binds to the constructing thread's Looper, so an
     * ImageLoader has to be created on a thread that has one.
     */
    Handler handler = new Handler();

    public ImageLoader(Context context) {
        unusedCount = 0;
        fileCache = new FileCache(context);
        executorService = Executors.newFixedThreadPool(5);
        this.context = context;
        assets = this.context.getAssets();
        packageManager = this.context.getPackageManager();
    }
}
