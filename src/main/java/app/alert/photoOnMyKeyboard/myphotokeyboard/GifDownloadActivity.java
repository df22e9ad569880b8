/*
 * Shows, in a grid, the online videos not yet stored on the device and downloads one when tapped.
 * On creation it resets the stored notification count, makes sure the gif and videos folders
 * exist, and starts a DownloadTask whose callback fills downloadItems with the names that have no
 * local .mp4. The loading overlay acts as a lock: while it is visible, taps only show a wait
 * message and back is ignored, so only one download runs at a time.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.GifItem;
import app.alert.photoOnMyKeyboard.adapter.OnlineGifAdapter;
import app.alert.photoOnMyKeyboard.progress.DownloadTask;
import app.alert.photoOnMyKeyboard.core.settings.manager.AppSettingsManager;
import app.alert.photoOnMyKeyboard.download.FileDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GifDownloadActivity extends Activity implements AdapterView.OnItemClickListener {
	GridView gridView;
	OnlineGifAdapter gifAdapter = null;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	View loadingLayout;
	TextView loadingText;
	/**
	 * Backs gifAdapter. The adapter is built over this list, so items are added in place and the
	 * adapter is then notified.
	 */
	ArrayList<GifItem> downloadItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on; it is cleared in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gif_download);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		this.prefsEditor = prefs.edit();
		try {
			getIntent().getBooleanExtra("frmPushNotification", false);
			// Resets the stored notification count. AppConfig.newApiAvailable chooses between the
			// asynchronous apply() and the blocking commit().
			this.prefsEditor.putInt("nCount", 0);
			AppSettingsManager.getInstance(getApplicationContext()).clearNotificationCount();
			if (AppConfig.newApiAvailable) {
				this.prefsEditor.apply();
			} else {
				this.prefsEditor.commit();
			}
		} catch (Exception e) {
		}

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		gridView = (GridView) findViewById(R.id.gridView1);
		loadingLayout = findViewById(R.id.flDownloading);
		loadingText = (TextView) findViewById(R.id.tvLoading);

		File gifFolder = new File(AppConfig.gifDataPath + "/gif");
		if (!gifFolder.exists()) {
			gifFolder.mkdirs();
		}
		File videoFolder = new File(AppConfig.gifDataPath + "/videos");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}
		// Listed once here; the callback compares against this snapshot, so files saved after this
		// point are not taken into account.
		final String[] storedVideos = videoFolder.list();

		try {
			gifAdapter = new OnlineGifAdapter(getApplicationContext(), downloadItems, 0);
			gridView.setAdapter(gifAdapter);
			gridView.setOnItemClickListener(this);

			// Fetch the names of the online videos and list those not stored yet
			DownloadTask listTask = new DownloadTask(getApplicationContext(),
					"app.alert.photoOnMyKeyboard", "video",
				new DownloadTask.DownloadCallback() {
					@Override
					public void onSuccess(String[] gifs) {
						// A null listing counts as empty. A name is skipped when its .mp4 is
						// stored: "cat" is left out if "cat.mp4" exists.
						ArrayList<String> gifsList = new ArrayList<String>(Arrays.asList(storedVideos != null ? storedVideos : new String[0]));
						for (String gif : gifs) {
							if (!gifsList.contains(gif + ".mp4")) {
								// sourceType 2 marks an item that can be downloaded; onItemClick
								// starts a download only for those.
								downloadItems.add(new GifItem(gif, false, 2));
							}
						}
						gifAdapter.notifyDataSetChanged();
						loadingText.setVisibility(View.GONE);
					}

					@Override
					public void onFailure() {
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Sorry!Internet Connection failed.");
						// On failure the grid is hidden and the message takes its place.
						gridView.setVisibility(View.GONE);
					}
				});
			if (AppConfig.newApiAvailable) {
				// With newApiAvailable the task runs on the thread pool, so it does not queue
				// behind other AsyncTasks on the serial executor.
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				listTask.execute(new Void[0]);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The item is captured up front. On success it becomes selected with sourceType 1. On failure
	 * it keeps sourceType 2, so a later tap retries. Either way the overlay is hidden, which
	 * releases the lock set in onItemClick.
	 */
	public void startDownload(final int position) {
		final GifItem item = downloadItems.get(position);
		new FileDownloadTask(getApplicationContext(), item.name, new FileDownloadTask.Listener() {
			@Override
			public void onDownloaded() {
				loadingLayout.setVisibility(View.GONE);
				item.loading = false;
				item.selected = true;
				item.sourceType = 1;
				gifAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDownloadFailed() {
				loadingLayout.setVisibility(View.GONE);
				item.loading = false;
				gifAdapter.notifyDataSetChanged();
			}
		}).execute(new Void[0]);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ConnectivityChecker network = ConnectivityChecker.getInstance(getApplicationContext());
		// The connectivity check comes first, so a tap while offline never shows the overlay.
		if (!network.isOnline(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "Please Connect to Interner!", Toast.LENGTH_LONG).show();
			return;
		}
		// A GONE overlay means no download is running; otherwise the tap only shows "Please
		// Wait...".
		if (loadingLayout.getVisibility() == View.GONE) {
			GifItem item = downloadItems.get(position);
			if (item.sourceType == 2) {
				loadingLayout.setVisibility(View.VISIBLE);
				item.loading = true;
				gifAdapter.notifyDataSetChanged();
				startDownload(position);
			} else {
				// Items already downloaded (sourceType 1) are not fetched again.
				Toast.makeText(getApplicationContext(), "use gif from your keyboard", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While a download shows the overlay, back is ignored; otherwise StartActivity is opened
		// and this activity finishes.
		if (loadingLayout.getVisibility() != View.VISIBLE) {
			startActivity(new Intent(getApplicationContext(), StartActivity.class));
			finish();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
