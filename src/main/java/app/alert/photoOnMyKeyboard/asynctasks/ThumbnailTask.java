/*
 * Loads a thumbnail bitmap off the UI thread for one key and sets it on an ImageView if that view
 * still exists. The key is tried first in this task's MemoryCache, then as a file from FileCache
 * decoded at reduced size, and last as the package name of an installed app whose album_icon
 * drawable is used. A null result leaves the view untouched.
 */
package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.online.FileCache;
import app.alert.photoOnMyKeyboard.online.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ThumbnailTask extends AsyncTask<String, String, Bitmap> {
    Context context;
    FileCache fileCache;
    PackageManager packageManager;
    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;
    Resources resources;
    /**
     * Holds the key passed to execute; it serves as cache key, file key and package name.
     */
    private String url = "";
    MemoryCache memoryCache = new MemoryCache();

    public ThumbnailTask(Context context, ImageView imageView) {
        this.context = context;

        fileCache = new FileCache(context);
        this.packageManager = context.getPackageManager();

        this.imageViewRef = new WeakReference<ImageView>(imageView);
    }

    private Bitmap loadPackageIcon(final Resources res, String packageName, int width,
                                   int height) {
        Bitmap bmp = null;

        try {
            // The key doubles as a package name here; an app that is not installed yields null.
            resources = packageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return bmp;
        }

        // getIdentifier gives 0 when the app has no album_icon; getDrawable(0) then throws and the
        // catch below returns null.
        int resourceId = resources.getIdentifier("album_icon", "drawable", packageName);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // getDrawable with a theme exists from API 21; a drawable that is not a
                // BitmapDrawable fails the cast and also lands in the catch.
                bmp = ((BitmapDrawable) resources.getDrawable(resourceId, context.getTheme()))
                        .getBitmap();
            } else {
                bmp = ((BitmapDrawable) resources.getDrawable(resourceId)).getBitmap();
            }
            memoryCache.put(packageName, bmp);
        } catch (Throwable e) {
            e.printStackTrace();
            bmp = null;
            Log.d("main", "ex: " + e);
            // On OutOfMemoryError the cached bitmaps are dropped to free memory.
            if (e instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
        }
        return bmp;
    }

    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {

            // Decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            fis.close();

            int scale = 1;
            int using_width = boundsOptions.outWidth;
            int using_height = boundsOptions.outHeight;

            // Halving continues while both sides stay at least 70 pixels.
            int loadImageSize = 70;

            // Example: 400x300 gives 200x150 (scale 2), then 100x75 (scale 4); 50 is below 70, so
            // it stops at scale 4. If the bounds could not be read, the sizes are -1 and scale
            // stays 1.
            while ((using_width / 2 >= loadImageSize) && (using_height / 2 >= loadImageSize)) {
                using_width /= 2;
                using_height /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder subsamples by this power of two, e.g. 4 keeps every fourth pixel in each
            // direction.
            options.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (FileNotFoundException e) {
            // A missing file returns null so doInBackground falls through to the package icon.
            b = null;
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            b = null;
        }
        return b;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;

        url = params[0];
        // from memory cache
        bitmap = memoryCache.get(url);
        if (bitmap != null) {
            Log.d("main", url + "   " + "Load from cache");
        } else {
            // Each source is tried only if the one before gave nothing.
            bitmap = decodeFile(fileCache.getFile(url));
            if (bitmap == null) {
                bitmap = loadPackageIcon(context.getResources(), url, 100, 100);

            } else {
                Log.d("main", url + "   " + "Load from filecache");
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        setBitmap(result);
    }

    protected void setBitmap(Bitmap bitmap) {
        // With a null bitmap, or a view already collected, nothing is set.
        if (imageViewRef != null) {
            if (bitmap != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
