/*
 * Shows the sticker store: on creation it fetches the store list with StickerListTask when online
 * and lists each entry whose image is not yet in the local category folder. Tapping an entry of
 * kind 2 starts a StickerDownloadTask for it and shows the downloading overlay. The overlay's
 * visibility doubles as the busy flag: while it is shown, taps only show a wait message and back
 * is ignored. When a download succeeds the entry leaves the list; on failure it stays and can be
 * tapped again.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.StickerStoreAdapter;
import app.alert.photoOnMyKeyboard.adapter.StickerItem;
import app.alert.photoOnMyKeyboard.asynctasks.StickerDownloadTask;
import app.alert.photoOnMyKeyboard.asynctasks.StickerListTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StickerDownloadActivity extends Activity {
    ListView stickerList;
    StickerStoreAdapter adapter = null;
    ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
    View downloadingView;
    TextView progressText;
    TextView loadingText;
    public static StickerDownloadActivity instance;

    /**
     * Connectivity is checked first, so an offline tap only shows a message, even while a download
     * is under way.
     */
    public void onItemClick(final int position) {
        ConnectivityChecker connectivity = ConnectivityChecker.getInstance(getApplicationContext());
        if (!connectivity.isOnline(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please Connect to Interner!",
                    Toast.LENGTH_LONG).show();
        } else if (downloadingView.getVisibility() == View.GONE) {
            final StickerItem sticker = stickers.get(position);
            // Only kind 2 entries download; every entry added by the list task has kind 2, and
            // other kinds only get a message.
            if (sticker.kind == 2) {
                downloadingView.setVisibility(View.VISIBLE);
                sticker.isSelected = true;
                adapter.notifyDataSetChanged();
                downloadSticker(position);
            } else {
                Toast.makeText(getApplicationContext(), "use gif from your keyboard",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait...",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the percentage as text, so "42" shows "42% Download".
     */
    public void updateProgress(String percent) {
        progressText.setText(percent + "% Download");
    }

    public void downloadSticker(final int position) {
        final StickerItem sticker = stickers.get(position);
        StickerDownloadTask task = new StickerDownloadTask(getApplicationContext(),
                sticker.name, new StickerDownloadTask.Callback() {
            @Override
            public void onSuccess() {
                downloadingView.setVisibility(View.GONE);
                // The progress text is reset so the next download starts from "Downloading..."
                // rather than the last percentage.
                progressText.setText("Downloading...");
                sticker.isSelected = false;
                sticker.isDefault = true;
                sticker.kind = 1;
                // The entry is removed by the position captured at tap time; taps are refused
                // while the overlay is up, so no other download changes the list in between.
                stickers.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                downloadingView.setVisibility(View.GONE);
                sticker.isSelected = false;
                adapter.notifyDataSetChanged();
            }
        });
        if (AppConfig.newApiAvailable) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the on-screen btnBack that calls this method, is ignored while the
        // downloading overlay is visible.
        if (downloadingView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while the store is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sticker_download);
        instance = this;
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stickerList = (ListView) findViewById(R.id.stickerList);
        downloadingView = findViewById(R.id.flDownloading);
        progressText = (TextView) downloadingView.findViewById(R.id.tvTotalItems);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        File dir = new File(AppConfig.gifDataPath + "/category");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The folder is listed once here, so images saved later in this session do not change
        // which entries appear; a null listing is treated as empty.
        final String[] files = dir.list();
        adapter = new StickerStoreAdapter(getApplicationContext(), stickers, 0);
        stickerList.setAdapter(adapter);
        StickerListTask task = new StickerListTask(getApplicationContext(), getApplicationContext().getPackageName(),
                new StickerListTask.Listener() {
                    @Override
                    public void onStickersLoaded(String[] items) {
                        if (items.length >= 1) {
                            ArrayList<String> filesList = new ArrayList<String>(Arrays.asList(files != null ? files : new String[0]));
                            String[] names = new String[items.length];
                            String[] titles = new String[items.length];
                            String[] urls = new String[items.length];
                            int n = 0;
                            for (String item : items) {
                                // Each item must hold at least three comma-separated fields, name,
                                // title and URL, or the index read throws; "cat, Cats, x" yields
                                // name "cat" and title "Cats" after trimming.
                                String[] fields = item.split(",");
                                names[n] = fields[0].trim();
                                titles[n] = fields[1].trim();
                                urls[n] = fields[2].trim();
                                n++;
                            }
                            int i = 0;
                            for (final String name : names) {
                                // Entries are matched to local files by name plus ".png", so "cat"
                                // is left out when category/cat.png exists; i keeps titles and
                                // URLs aligned with names.
                                if (!filesList.contains(name + ".png")) {
                                    stickers.add(new StickerItem(name, false, 2,
                                            titles[i], urls[i]));
                                }
                                i++;
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "No Stickers Available On Store!", Toast.LENGTH_LONG).show();
                        }
                        adapter.notifyDataSetChanged();
                        loadingText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // On error the list is hidden and the loading text carries the error
                        // message.
                        loadingText.setVisibility(View.VISIBLE);
                        loadingText.setText("Connection error...");
                        stickerList.setVisibility(View.GONE);
                    }
                });
        ConnectivityChecker connectivity = ConnectivityChecker.getInstance(getApplicationContext());
        // Offline, the task never starts, so the loading text stays and the list stays empty.
        if (!connectivity.isOnline(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please Connect to Interner!",
                    Toast.LENGTH_LONG).show();
        } else {
            if (AppConfig.newApiAvailable) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
