/*
 * Builds the free-font tab. On each view creation it refills the static fontNames list with the
 * display names of the bundled fonts and appends any bundled entries missing from the shared
 * AppConfig.fontPaths. It then stores fontPaths as a JSON array under "allfonts" through
 * FontSetActivity.instance's preference editor. FontSetActivity.instance must be set before this
 * fragment creates its view, because populateBuiltinFonts uses it without a check. The name list
 * is handed to a FontListAdapter tagged "free".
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

import org.json.JSONArray;

/**
 * Lists the bundled fonts, adds them to AppConfig.fontPaths and saves that list.
 */
public class BuiltinFontsFragment extends Fragment {

    View rootView;
    ListView fontList;
    /**
     * Static, and replaced with a new list on every onCreateView, so it holds only the names from
     * the most recent view creation.
     */
    public static ArrayList<String> fontNames = null;
    FontListAdapter adapter;
    public BuiltinFontsFragment() {
    }


    private void populateBuiltinFonts() {
        fontNames.add("Default");
        // contains checks keep fontPaths free of duplicates when the view is created again.
        if (!AppConfig.fontPaths.contains("Default")) {
            AppConfig.fontPaths.add("Default");
        }
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA-TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy-Recursor Font");
        fontNames.add("King-Richard Font");
        fontNames.add("Alienoid-Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden-Orange Font");
        fontNames.add("Marketing-Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna-Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        // Only indices 1 through 26 of builtinFonts are read here; "Default" goes into fontPaths
        // as a plain string above instead.
        for (int i=1; i <= 26; i++) {
            if (!AppConfig.fontPaths.contains(AppConfig.builtinFonts[i])) {
                AppConfig.fontPaths.add(AppConfig.builtinFonts[i]);
            }
        }
        // Records the count of listed names: Default plus the 26 names above gives 27.
        FontSetActivity.instance.tabIndex = fontNames.size();
        FontSetActivity.instance.prefsEditor.putString("allfonts", new JSONArray(AppConfig.fontPaths).toString());
        // apply writes the preferences in the background, while commit writes them synchronously;
        // the flag picks which one runs.
        if (AppConfig.newApiAvailable) FontSetActivity.instance.prefsEditor.apply(); else FontSetActivity.instance.prefsEditor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.font_fragment_layout, container, false);
        fontList = (ListView)rootView.findViewById(R.id.fontlist);

        fontNames = new ArrayList<String>();
        fontNames.clear();

        populateBuiltinFonts();
        adapter = new FontListAdapter(getActivity().getApplicationContext(), fontNames, "free");
        fontList.setAdapter(adapter);

        return rootView;
    }
}
