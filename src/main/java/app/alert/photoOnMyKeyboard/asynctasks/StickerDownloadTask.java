package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.StickerDownloadActivity;
import app.alert.photoOnMyKeyboard.myphotokeyboard.ThemeUnzipTask;
import app.alert.photoOnMyKeyboard.download.FileDownloadTask;

import java.io.File;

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
	 * Fetches the pack's zip (downloadUrl + "sticker/" + name + ".zip") into stickerDir/sticker and
	 * unpacks it there; ThemeUnzipTask copies its small_thumb.png to the installed marker and
	 * deletes the zip. The one sticker layout under stickerDir (AppConfig.gifDataPath):
	 * category/<pack>.png, the pack's thumbnail (StickerAdapter with folder "category"), and
	 * sticker/<pack>/<n>.png, its stickers (GifStickerAdapter with folder <pack>).
	 */
	protected Boolean download(Void... params) {
		boolean success = false;
		try {
			String folder = stickerDir + "/sticker/";
			new File(folder).mkdirs();
			FileDownloadTask.fetch(AppConfig.downloadUrl + "sticker/" + name + ".zip", new File(folder + name + ".zip"),
					new FileDownloadTask.Progress() {
						public void onProgress(int percent) {
							publishProgress(percent);
						}
					});
			// Run on the pool and waited for here, so the pack is unpacked before the callback.
			success = new ThemeUnzipTask(folder + name + ".zip", folder).executeOnExecutor(THREAD_POOL_EXECUTOR).get();
		} catch (Exception e) {
		}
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
