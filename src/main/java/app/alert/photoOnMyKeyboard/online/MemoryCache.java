package app.alert.photoOnMyKeyboard.online;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The image loaders' bitmaps by key (a url, asset path or package name), kept to an eighth of the
 * heap: past that the least recently used go first.
 */
public class MemoryCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    /** The bitmap put under this key, or null. */
    public Bitmap get(String key) {
        return cache.get(key);
    }

    /** Keeps the bitmap; a null bitmap is not kept. */
    public void put(String key, Bitmap bitmap) {
        if (bitmap != null)
            cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
