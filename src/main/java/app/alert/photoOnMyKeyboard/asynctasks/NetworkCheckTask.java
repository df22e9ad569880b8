/*
 * Decides whether a network request can go ahead and reports the outcome through NetworkCallback
 * on the UI thread. Connectivity is sampled once in the constructor, and the background step
 * returns true only when that sample was connected and a URL was given.
 */
package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class NetworkCheckTask extends AsyncTask<Void, Void, Boolean> {
	NetworkCallback callback;
	Context context;
	boolean connected;
	String url;
	String[] result;

	public NetworkCheckTask(Context con, String url, NetworkCallback callback) {
		context = con;
		// Checked at construction on the caller's thread, not in doInBackground, so the outcome
		// reflects the state when the task was created.
		connected = isNetworkAvailable();
		this.callback = callback;
		this.url = url;

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // No active network, or one not yet connected, counts as unavailable.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    
	}

	protected Boolean check(Void... params) {
		// Gives the worker thread a Looper if it lacks one; Looper.prepare throws if a thread
		// already has one, hence the check on reused pool threads.
		if (Looper.myLooper() == null) {
            Looper.prepare();
        }
		// Both conditions must hold, e.g. connected with a null url still gives false.
		if (connected && url != null) {
			return true;
		} else {
			return false;
		}
	}

	protected void onResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			callback.onSuccess(this.result);
		} else {
			callback.onFailure();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return check(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	public interface NetworkCallback {
		
		public void onSuccess(String[] result);

		public void onFailure();
	}
}
