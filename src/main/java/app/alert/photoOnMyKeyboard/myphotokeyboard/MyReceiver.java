/*
 * Responds to any broadcast it receives by launching StartBootActivity in a new task with the boot
 * extra set, then configuring the shared Universal Image Loader.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyReceiver extends BroadcastReceiver {

	Context con;
	
	/**
	 * Configures the loader with thread priority 3, one cached size per image in memory,
	 * MD5-hashed disk file names and newest-first task order.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO).build();

		
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		
		Intent i = new Intent(context, StartBootActivity.class);
		// A receiver's context is not an activity, so a new task is required to start one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("boot", true);
		context.startActivity(i);
		
		initImageLoader(con);
	}

}
