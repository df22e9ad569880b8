/*
 * Picks a cache folder, a "LazyList" folder on external storage when it is mounted or the app's
 * internal cache folder otherwise, and creates it. getFile maps each URL to a file in that folder
 * named after the URL's hashCode.
 */
package app.alert.photoOnMyKeyboard.online;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "LazyList");
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        // Identify images by hashcode
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

}
