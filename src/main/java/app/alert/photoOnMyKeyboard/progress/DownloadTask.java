/*
 * Fetches a list of URLs for a named category off the UI thread with ThemeFetcher and reports the
 * outcome through DownloadCallback on the UI thread. Connectivity is sampled once in the
 * constructor, not when the task runs.
 */
package app.alert.photoOnMyKeyboard.progress;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import app.alert.photoOnMyKeyboard.online.ThemeFetcher;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    boolean online = false;
    String[] results;
    Context context;
    String name, url;
    DownloadCallback callback;

    public DownloadTask(Context context, String name, String url, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        online = isOnline();
        this.name = name;
        this.url = url;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    public interface DownloadCallback {
        void onSuccess(String[] result);
        void onFailure();
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        // Looper.prepare throws if the thread already has a Looper, hence the check; the worker
        // thread gets a Looper only when it lacks one.
        if(Looper.myLooper() == null)
            Looper.prepare();
        // Being offline or having a null name or url yields false and onFailure; otherwise the
        // fetched array is passed to onSuccess as returned.
        if (online && name != null && url != null)
            results = new ThemeFetcher().fetchUrlsByCategory(name, url);
        else
            return false;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result)
            callback.onSuccess(results);
        else
            callback.onFailure();
    }
}
