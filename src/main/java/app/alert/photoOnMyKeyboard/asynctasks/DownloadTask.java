/*
 * Runs download() on a background thread and reports its Boolean on the UI thread through
 * DownloadCallback: true calls onSuccess, false calls onFailure. The name and base URL are fixed
 * when the task is constructed.
 */
package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
	DownloadCallback callback;
	Context context;
	String name;
	/**
	 * Read once when the task is created, so a later change to AppConfig.downloadUrl does not
	 * affect this task.
	 */
	String url = AppConfig.downloadUrl;

	public DownloadTask(Context con, String name, DownloadCallback callback) {
		context = con;
		this.name = name;
		this.callback = callback;
	}

	protected Boolean download(Void... params) {
		boolean success = false;
		return success;
	}

	protected void onResult(Boolean result) {

		// A null result would throw NullPointerException here when unboxed.
		if (result) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}

		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return download(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	public interface DownloadCallback {
		public void onSuccess();

		public void onFailure();
	}
}
