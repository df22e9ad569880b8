/*
 * Loads bitmaps by name into ImageViews off the UI thread. It tries a file cache first, then the
 * assets of another installed package, and keeps results in a memory cache. display records the
 * name each view now wants, serves a memory hit at once and otherwise queues a LoadTask on a
 * five-thread pool. The task decodes, caches and posts a DisplayTask to the handler, and isStale
 * checks keep a recycled view from getting an older image.
 */
package app.alert.photoOnMyKeyboard.online;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThemeImageLoader {
	private class ImageRequest {
		public ImageView view;
		public String url;
		public ImageRequest(String url, ImageView view) {
			super();
			this.view = view;
			this.url = url;
		}
	}

	class LoadTask implements Runnable {
		ImageRequest request;
		LoadTask(ImageRequest request) {
			this.request = request;
		}
		@Override
		public void run() {
			try {
	            //Check if the view was reused before loading
	            if(isStale(request)) return;
	            //load image from the file cache or the theme package assets
	            Bitmap bitmap = loadBitmap(request.url);
	            memoryCache.put(request.url, bitmap);
	            //view may have been reused while loading, check again
	            if(isStale(request)) return;        
	            DisplayTask display = new DisplayTask(bitmap, request);
	            handler.post(display);
	        } catch(Throwable th){
            	th.printStackTrace();
	        }		
		}
	}

    class DisplayTask implements Runnable{
        Bitmap bitmap;
        ImageRequest request;
        public DisplayTask(Bitmap bitmap, ImageRequest request){
            this.bitmap=bitmap;
            this.request = request;
        }
        public void run()
        {
            // The view may be rebound between posting and running, so staleness is checked once
            // more on the handler's thread.
            if(isStale(request))
                return;
            if(bitmap!=null) {
            	 request.view.setImageBitmap(bitmap);
            }
            else
            	request.view.setImageResource(0);
        }
    }
	final int kind;
	// Create a handler to update the UI
	Handler handler = new Handler();
	ExecutorService executor;;
	/**
	 * The loader must be built on a thread with a Looper, normally the UI thread, because the
	 * no-argument Handler binds to the constructing thread's looper.
	 */
	public ThemeImageLoader(Context context, String packName) {
		kind = 0;
		this.diskCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);
		this.context = context;
		this.assets = context.getAssets();
		packageManager = context.getPackageManager();
		try {
			// If the package is not installed, the exception is only logged and resources stays
			// null. The asset fallback in loadBitmap then throws, is caught, and yields no bitmap.
			resources = packageManager.getResourcesForApplication(packName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Weak keys let collected views drop out. The map is synchronized because display writes on
	 * the UI thread while pool threads read it.
	 */
	private Map<ImageView, String> pendingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	
	MemoryCache memoryCache = new MemoryCache();

    
    private Bitmap decodeFile(File f){
        FileInputStream stream = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            stream =new FileInputStream(f);
            BitmapFactory.decodeStream(stream,null,o);
            stream.close();
     
            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=70;
            // For a 300x200 image, halving gives 150x100, but a second halving would bring the
            // height to 50, under 70. So the loop stops with scale 2 and decodes at 150x100.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
     
            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize makes the decoder skip pixels, cutting memory by about scale squared.
            o2.inSampleSize=scale;
            stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
        	return null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream also when a decode throws, e.g. out of memory on a large file.
			if (stream != null) try { stream.close(); } catch (IOException e) {}
		}
        return null;
    }
    
    FileCache diskCache;
    Context context;
    AssetManager assets;
    PackageManager packageManager;
    Resources resources;
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		bitmap = decodeFile(diskCache.getFile(url));
		if (bitmap == null) {
			// fall back to the assets of the theme package
			try (InputStream in = resources.getAssets().open(url)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Throwable e) {
				e.printStackTrace();
				Log.d("main", "ex: "+e);
				// An out-of-memory error empties the memory cache to free space for later loads.
				if (e instanceof OutOfMemoryError) {
					memoryCache.clear();
				}
				bitmap = null;
			}
		}
		
		return bitmap;
	}
	
	private void submitLoad(String url, ImageView imageView) {
		executor.submit(new LoadTask(new ImageRequest(url, imageView)));
	}
	
	public void display(String url, ImageView imageView) {
		// The name is recorded first, so any in-flight load of an earlier name for this view
		// becomes stale.
		pendingViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		else {
			submitLoad(url, imageView);
			// Clears the image so a recycled view does not show its previous picture while
			// loading.
			imageView.setImageResource(0);
		}
	}
	
    boolean isStale(ImageRequest request){
        String tag = pendingViews.get(request.view);
        // A request is stale when its view is gone from the map or now wants a different name.
        if(tag==null || !tag.equals(request.url))
            return true;
        return false;
    }
}
