/*
 * Builds the system-font tab by scanning device font directories through FontScanner. Each font's
 * display name goes into the static fontNames list, and its file path goes into the shared
 * AppConfig.fontPaths when not already there. The method then saves fontPaths as JSON under
 * "allfonts". It relies on FontSetActivity.instance being set and gives the names to a
 * FontListAdapter tagged "system".
 */
package app.alert.photoOnMyKeyboard.fonts.picker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.FontListAdapter;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;
import app.alert.photoOnMyKeyboard.myphotokeyboard.FontSetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SystemFontsFragment extends Fragment {

    View rootView;
    ListView fontList;
    public static ArrayList<String> fontNames = null;
    FontListAdapter adapter;

    public SystemFontsFragment() {
    }

    /**
     * Display names go into fontNames while file paths go into fontPaths, so the two lists hold
     * different kinds of entries.
     */
    private void populateSystemFonts() {
        HashMap<String, String> systemFonts = FontScanner.scanSystemFonts();
        // HashMap iteration order is unspecified, so the order of names can differ between scans;
        // two files with the same font name each add an entry to fontNames.
        for (Map.Entry<String, String> font : systemFonts.entrySet()) {
            fontNames.add(font.getValue().toString());
            if (!AppConfig.fontPaths.contains(font.getKey()))
                AppConfig.fontPaths.add(font.getKey());
        }

        // Zero when the scan finds no readable font names.
        FontSetActivity.instance.fontIndex = fontNames.size();
        FontSetActivity.instance.prefsEditor.putString("allfonts", new JSONArray(AppConfig.fontPaths).toString());
        if (AppConfig.newApiAvailable) FontSetActivity.instance.prefsEditor.apply(); else FontSetActivity.instance.prefsEditor.commit();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.font_fragment_layout, container, false);
        fontList = (ListView)rootView.findViewById(R.id.fontlist);

        fontNames = new ArrayList<String>();
        fontNames.clear();

        populateSystemFonts();
        adapter = new FontListAdapter(getActivity(), fontNames, "system");
        fontList.setAdapter(adapter);

        return rootView;
    }
}
