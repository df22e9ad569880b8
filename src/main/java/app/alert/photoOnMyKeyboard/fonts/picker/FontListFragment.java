/*
 * Shows a font list whose adapter is the static FontSetActivity.fontAdapter rather than one built
 * here, so whatever fills and updates that shared adapter decides what appears, and it has to be
 * assigned before this fragment creates its view.
 */
package app.alert.photoOnMyKeyboard.fonts.picker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.FontSetActivity;

public class FontListFragment extends Fragment {

    View rootView;
    ListView fontList;

    public FontListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.font_fragment_layout, container, false);
        fontList = (ListView)rootView.findViewById(R.id.fontlist);
        fontList.setAdapter(FontSetActivity.fontAdapter);
        return rootView;
    }
}
