package app.alert.photoOnMyKeyboard.download;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a store GIF on a worker thread: downloadUrl + "gif/<name>.gif" into gifDataPath/gif and
 * downloadUrl + "video/<name>.mp4" into gifDataPath/videos (the folders the keyboard and the GIF
 * store read), then tells the Listener on the UI thread.
 */
public class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {
	String name;
	Listener listener;

	public FileDownloadTask(Context context, String name, Listener listener) {
		this.name = name;
		this.listener = listener;
	}

	/**
	 * Writes url's content to path; a failure leaves no partial file behind.
	 */
	private void fetch(String url, String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			file.delete();
			throw e;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			fetch(AppConfig.downloadUrl + "gif/" + name + ".gif", AppConfig.gifDataPath + "/gif/" + name + ".gif");
			fetch(AppConfig.downloadUrl + "video/" + name + ".mp4", AppConfig.gifDataPath + "/videos/" + name + ".mp4");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			listener.onDownloaded();
		} else {
			listener.onDownloadFailed();
		}
	}

	public interface Listener {
		public void onDownloaded();

		public void onDownloadFailed();
	}
}
