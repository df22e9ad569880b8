/*
 * Shows the installed language files as a single-choice list and switches the keyboard language
 * when a row is tapped. Each entry is read as "<name>.<index>": the text before the last dot is
 * the label, and the number after it becomes languageIndex. A tap updates the shared
 * KeyboardGlobals selection and starts background tasks for the matching dictionary files. It then
 * persists the choice to preferences, closes the panel, reloads the keyboard and redraws so the
 * highlight follows selectedLangIndex.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.SimpleIME;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryCopyTask;
import app.alert.photoOnMyKeyboard.asynctasks.DictionaryFolderTask;

import java.io.File;
import java.util.ArrayList;

import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.words;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.languageIndex;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.storagePath;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.dictionaryPath;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.prefsName;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedLangIndex;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedLangName;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.newApiAvailable;

public class LanguageAdapter extends BaseAdapter {
    ArrayList<String> languageFiles;
    Context context = null;
    private LayoutInflater inflater;
    /**
     * One editor is created in the constructor and reused for every tap; commit writes
     * synchronously.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    public LanguageAdapter(Context ctx, ArrayList<String> langFiles) {
        this.context = ctx;
        this.languageFiles = langFiles;
        preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The base name is everything before the first "(" or, failing that, before the first ".";
     * both "Hindi(Roman).7" and "Hindi.5" give "Hindi", and a name with neither stays whole. The
     * result goes into selectedLangName before any task starts.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictionaries(String fname) {
        // Strip the "(...)" or ".index" suffix to get the base language name
        if (fname.contains("("))
            fname = fname.substring(0, fname.indexOf("(", 0));
        else if (fname.indexOf(".", 0) >= 0)
            fname = fname.substring(0, fname.indexOf(".", 0));
        selectedLangName = fname;
        // The two dictionary locations are checked independently, so either task, both or neither
        // may start.
        File dictionaryFile = new File(storagePath + "/dictionaries/" + fname + ".txt");
        if (dictionaryFile.exists()) {
            // When newApiAvailable is set, executeOnExecutor with the thread pool lets the task
            // run beside other AsyncTasks instead of queuing on the default serial executor;
            // otherwise plain execute is used.
            if (newApiAvailable)
                new DictionaryCopyTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{new File(storagePath + "/dictionaries/" + fname + ".txt")});
            else
                new DictionaryCopyTask(context).execute(new File[]{new File(storagePath + "/dictionaries/" + fname + ".txt")});
        }
        dictionaryFile = new File(dictionaryPath + fname + ".txt");
        if (dictionaryFile.exists()) {
            if (newApiAvailable)
                new DictionaryFolderTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{dictionaryFile});
            else
                new DictionaryFolderTask(context).execute(new File[]{dictionaryFile});
        }
    }

    @Override
    public int getCount() {
        return languageFiles.size();
    }

    public String getFileName(int position) {
        return languageFiles.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFileName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.keypad_lang_item, null);
            LanguageViewHolder holder = new LanguageViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.textlang);
            convertView.setTag(holder);
        }
        LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
        // The label drops the trailing ".<index>", so "Hindi.5" shows "Hindi".
        holder.label.setText(languageFiles.get(position).substring(0, languageFiles.get(position).lastIndexOf(".")));

        // Both branches set a background so a recycled row loses an earlier highlight.
        if (selectedLangIndex == position)
            convertView.setBackgroundResource(R.drawable.patti_bg_selected);
        else
            convertView.setBackgroundResource(R.drawable.patti_bg_unselected);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: loadDictionaries sets selectedLangName, which is written to
                // preferences right after, so it must run before the editor calls. Example:
                // "Hindi.5" at position 2 stores SelectLang 2, CurrLang 5 and SelectLangName
                // "Hindi".
                words.clear();
                selectedLangIndex = position;
                languageIndex = Integer.parseInt(languageFiles.get(position).substring(languageFiles.get(position).lastIndexOf(".") + 1, languageFiles.get(position).length()));
                loadDictionaries(languageFiles.get(position).toString());
                editor.putInt("CurrLang", languageIndex);
                editor.putInt("SelectLang", selectedLangIndex);
                editor.putString("SelectLangName", selectedLangName);
                editor.commit();
                ((SimpleIME) SimpleIME.instance).closePanel();
                ((SimpleIME) SimpleIME.instance).reloadKeyboard();
                // Rebinds every visible row so only the tapped position keeps the selected
                // background.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class LanguageViewHolder {
        protected TextView label;
    }

}
