/*
 * Lists every language with a checkbox and lets the user pick several, keeping the shared
 * selectedLanguages list as "name.position" strings. Both the checkbox and the whole row toggle
 * membership through nearly identical handlers, and neither removes the last remaining entry.
 * After each toggle the last entry in the list becomes the current language. Its position is
 * parsed into languageIndex, its index in the list into selectedLangIndex and its base name into
 * selectedLangName, and these values plus the JSON form of the list are committed to preferences.
 */
package app.alert.photoOnMyKeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;

import java.util.ArrayList;

import org.json.JSONArray;

import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.words;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.languageIndex;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.langChangeFlag;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.prefsName;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.saveSelectedLanguages;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedLangIndex;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedLangName;
import static app.alert.photoOnMyKeyboard.myphotokeyboard.KeyboardGlobals.selectedLanguages;

public class SelectableLanguageAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> languageNames;
    private LayoutInflater inflater;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public SelectableLanguageAdapter(Context ctx, ArrayList<String> languageNames) {
        this.context = ctx;
        this.languageNames = languageNames;
        preferences = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languageNames.size();
    }

    public String getLanguageName(int position) {
        return languageNames.get(position);
    }

    /**
     * Keeps the text before the first "(" if there is one, else the text before the first ".";
     * "English(US).0" and "English.0" both give "English".
     */
    private void setSelectedName(String entry) {
        selectedLangName = (entry.contains("(") ? entry.substring(0, entry.indexOf("(", 0)) : entry.substring(0, entry.indexOf(".", 0)));
    }

    @Override
    public Object getItem(int position) {
        return getLanguageName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lang_item, null);
            SelectableLanguageViewHolder holder = new SelectableLanguageViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.textlang);
            holder.row = (RelativeLayout) convertView.findViewById(R.id.rl_lang);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.langselection);
            convertView.setTag(holder);
        }
        final SelectableLanguageViewHolder holder = (SelectableLanguageViewHolder) convertView.getTag();
        holder.label.setText(languageNames.get(position));

        // Selected languages are stored as "name.position"
        if (selectedLanguages.contains(languageNames.get(position) + "." + position)) {
            // The checked state is set in both branches because a recycled row would otherwise
            // show another row's state.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Even rows get the striped drawable and odd rows go transparent, matching the font
        // download list.
        if (position % 2 == 0)
            holder.row.setBackgroundResource(R.drawable.rl_list_patti);
        else
            holder.row.setBackgroundColor(Color.TRANSPARENT);

        // A CheckBox has already flipped its own state when this listener runs, so isChecked here
        // reports the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                words.clear();
                langChangeFlag = 0;
                if (holder.checkBox.isChecked()) {
                    selectedLanguages.add(languageNames.get(position) + "." + position);
                } else if (!holder.checkBox.isChecked()) {
                    // Unchecking the only selected language is undone by checking the box again,
                    // so the last remaining entry cannot be removed.
                    if (selectedLanguages.size() > 1) {
                        selectedLanguages.remove(languageNames.get(position) + "." + position);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
                saveSelectedLanguages(context);
                // With a single language left, the change flag is forced to 0 and staged; it is
                // written again below with the same value.
                if (selectedLanguages.size() == 1) {
                    langChangeFlag = 0;
                    editor.putInt("flg_lang_change", 0);
                }

                // Reads the number after the last dot of the final entry: with ["English.0",
                // "Hindi.4"], strLang is "4", languageIndex is 4, selectedLangIndex is 1 and the
                // name is "Hindi". selectedLangIndex indexes selectedLanguages, not languageNames.
                String strLang = selectedLanguages.get(selectedLanguages.size() - 1).substring(selectedLanguages.get(selectedLanguages.size() - 1).lastIndexOf(".") + 1, selectedLanguages.get(selectedLanguages.size() - 1).length());
                languageIndex = Integer.parseInt(strLang);
                selectedLangIndex = selectedLanguages.size() - 1;
                setSelectedName(selectedLanguages.get(selectedLanguages.size() - 1));
                langChangeFlag = 0;
                // The whole list is stored as a JSON array string such as ["English.0","Hindi.4"],
                // next to the current language values.
                editor.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
                editor.putInt("CurrLang", Integer.parseInt(strLang));
                editor.putInt("SelectLang", selectedLangIndex);
                editor.putString("SelectLangName", selectedLangName);
                editor.putInt("flg_lang_change", langChangeFlag);
                editor.commit();
            }
        });
        // A row has no automatic toggle, so this handler flips the checkbox itself and otherwise
        // mirrors the checkbox handler: an unchecked row is added and checked, and a checked row
        // is unchecked and removed unless it is the only entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                words.clear();
                langChangeFlag = 0;
                if (!holder.checkBox.isChecked()) {
                    selectedLanguages.add(languageNames.get(position) + "." + position);
                    holder.checkBox.setChecked(true);
                } else if (holder.checkBox.isChecked()) {
                    // The box is cleared first and checked again below when this is the only
                    // selected language, so that entry stays visibly checked.
                    holder.checkBox.setChecked(false);
                    if (selectedLanguages.size() > 1) {
                        selectedLanguages.remove(languageNames.get(position) + "." + position);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
                saveSelectedLanguages(context);
                if (selectedLanguages.size() == 1) {
                    langChangeFlag = 0;
                    editor.putInt("flg_lang_change", 0);
                }

                // This handler repeats the derivation and commit of the checkbox handler, so a
                // change to one needs the same change in the other.
                String strLang = selectedLanguages.get(selectedLanguages.size() - 1).substring(selectedLanguages.get(selectedLanguages.size() - 1).lastIndexOf(".") + 1, selectedLanguages.get(selectedLanguages.size() - 1).length());
                languageIndex = Integer.parseInt(strLang);
                selectedLangIndex = selectedLanguages.size() - 1;
                setSelectedName(selectedLanguages.get(selectedLanguages.size() - 1));
                langChangeFlag = 0;
                editor.putString("SelectedLanguages", new JSONArray(selectedLanguages).toString());
                editor.putInt("CurrLang", Integer.parseInt(strLang));
                editor.putInt("SelectLang", selectedLangIndex);
                editor.putString("SelectLangName", selectedLangName);
                editor.putInt("flg_lang_change", langChangeFlag);
                editor.commit();
            }
        });
        return convertView;
    }

    static class SelectableLanguageViewHolder {
        protected TextView label;
        RelativeLayout row;
        protected CheckBox checkBox;
    }
}
