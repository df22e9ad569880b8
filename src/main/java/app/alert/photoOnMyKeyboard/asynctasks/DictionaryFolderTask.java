/*
 * Reads a word file on a background thread and appends its lines to the shared AppConfig.words,
 * after running AppConfig.loadDictionary when the dictionary is enabled, then removes duplicates
 * from the whole collection. Nothing is cleared first, so words already present are kept and
 * several files accumulate. On completion AppConfig.loaded is set to true.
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

public class DictionaryFolderTask extends AsyncTask<File, String, String> {
    Context context;
    private String result = "load";

    public DictionaryFolderTask(Context con) {
        context = con;

    }

    @Override
    protected String doInBackground(File... params) {
        try {
            // Any exception is swallowed, so the task still completes with load.
            loadFile(params[0]);

        } catch (Exception e) {
        }

        return result;
    }

    public void loadFile(File file) {
        try (InputStream is = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            // If the file cannot be opened, FileInputStream has already thrown and nothing is
            // added.
            if (AppConfig.isDictionaryEnabled()) {
                AppConfig.loadDictionary(context);
            }
            String line;
            while ((line = reader.readLine()) != null) {
                AppConfig.words.add(line);
            }
            // remove duplicate words
            Set<String> uniqueWords = new HashSet<>();

            // Duplicates are removed across old and new words together, e.g. an existing cat plus
            // a file line cat leaves one cat; order is not kept.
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
        // Set after every run, including one where the file could not be read.
        AppConfig.loaded = true;
    }
}
