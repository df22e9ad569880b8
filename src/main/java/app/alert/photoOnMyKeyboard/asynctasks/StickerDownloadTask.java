package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.StickerDownloadActivity;

/**
 * Runs download on a worker thread and reports its Boolean through Callback on the UI thread.
 */
public class StickerDownloadTask extends AsyncTask<Void, Integer, Boolean> {
	Callback callback;
	Context context;
	String name;
	String stickerDir = AppConfig.gifDataPath;;

	public StickerDownloadTask(Context con, String name, Callback callback) {
		context = con;
		this.name = name;
		this.callback = callback;
	}

	/**
	 * The value returned here decides the callback: false leads to onFailure.
	 */
	protected Boolean download(Void... params) {
		boolean success = false;
		return success;
	}

	protected void onResult(Boolean result) {

		if (result) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		// Progress goes to the activity's static instance as text. That instance must be set while
		// the task runs.
		StickerDownloadActivity.instance.updateProgress(String.valueOf(values[0]));
		super.onProgressUpdate(values);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return download(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	public interface Callback {
		public void onSuccess();

		public void onFailure();
	}
}
