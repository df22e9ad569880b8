package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Started after the "Tell Your Friend" share with the event name (package + ".tellfriend"), the
 * app's package and the kind ("banner"). Nothing in the app names a server for it, so it only logs
 * the event and makes no network call.
 */
public class BannerTask extends AsyncTask<Void, Void, Void> {
	String event;
	String packageName;
	String kind;

	public BannerTask(String event, String packageName, String kind) {
		this.event = event;
		this.packageName = packageName;
		this.kind = kind;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("BannerTask", kind + " " + event + " from " + packageName);
		return null;
	}
}
