/*
 * Loads a word file on a background thread into the shared AppConfig.words collection, replacing
 * what it held. Once the file opens, the collection is cleared, AppConfig.loadDictionary runs when
 * the dictionary is enabled, the file's lines are appended, and duplicates are removed. On
 * completion AppConfig.loaded is set to true.
 */
package app.alert.photoOnMyKeyboard.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class DictionaryCopyTask extends AsyncTask<File, String, String> {
    Context context;
    /**
     * result never changes, so the task always completes with load.
     */
    private String result = "load";

    public DictionaryCopyTask(Context con) {
        context = con;

    }

    @Override
    protected String doInBackground(File... params) {
        // Failures are swallowed here, so the task still finishes and sets AppConfig.loaded.
        try {
            loadFile(params[0]);

        } catch (Exception e) {
        }

        return result;
    }

    public void loadFile(File file) {
        try (InputStream is = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            // Clearing comes only after the file has opened, so a file that cannot be opened
            // leaves the old words in place.
            AppConfig.words.clear();
            if (AppConfig.isDictionaryEnabled()) {
                AppConfig.loadDictionary(context);
            }
            String line;
            while ((line = reader.readLine()) != null) {
                AppConfig.words.add(line);
            }
            // remove duplicate words
            Set<String> uniqueWords = new HashSet<>();

            // Passing through a HashSet drops repeats but loses order, e.g. [b, a, b] becomes b
            // and a in an unspecified order.
            uniqueWords.addAll(AppConfig.words);

            AppConfig.words.clear();

            AppConfig.words.addAll(uniqueWords);

        } catch (IOException e) {
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(String... values) {
        onProgress(values);
    }

    protected void onProgress(String... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        onLoaded(result);
    }

    protected void onLoaded(String result) {
        // Runs on the UI thread after doInBackground, whether or not the file was read.
        AppConfig.loaded = true;
    }
}
