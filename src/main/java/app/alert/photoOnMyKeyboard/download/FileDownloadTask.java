package app.alert.photoOnMyKeyboard.download;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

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
	 * Receives the percentage done while fetch copies a download whose length is known.
	 */
	public interface Progress {
		public void onProgress(int percent);
	}

	/**
	 * Writes url's content to file, telling progress (may be null) how far it is; a failure leaves
	 * no partial file behind. The download screens share it.
	 */
	public static void fetch(String url, File file, Progress progress) throws IOException {
		file.getParentFile().mkdirs();
		URLConnection connection = new URL(url).openConnection();
		long length = connection.getContentLength();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long total = 0;
			for (int read; (read = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, read);
				total += read;
				if (progress != null && length > 0)
					progress.onProgress((int) (total * 100 / length));
			}
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			fetch(AppConfig.downloadUrl + "gif/" + name + ".gif", new File(AppConfig.gifDataPath + "/gif/" + name + ".gif"), null);
			fetch(AppConfig.downloadUrl + "video/" + name + ".mp4", new File(AppConfig.gifDataPath + "/videos/" + name + ".mp4"), null);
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
