package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.online.ThemeFetcher;

/**
 * Fetches the store's sticker packs ("name,count,file" entries, the "sticker" list of the
 * package's category) on a worker thread and hands them to the Listener on the UI thread.
 */
public class StickerListTask extends AsyncTask<Void, Void, String[]> {
	String packageName;
	Listener listener;

	public StickerListTask(Context context, String packageName, Listener listener) {
		this.packageName = packageName;
		this.listener = listener;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			return new ThemeFetcher().fetchUrlsByCategory(packageName, "sticker");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] items) {
		if (items == null) {
			listener.onError();
		} else {
			listener.onStickersLoaded(items);
		}
	}

	public interface Listener {
		public void onStickersLoaded(String[] items);

		public void onError();
	}
}
