package app.alert.photoOnMyKeyboard.online;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ToggleButton;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.myphotokeyboard.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab 0: the built-in themes, the images of the asset folders AppConfig.themeFolders in theme
 * index order (folderPosition * 7 + position). A tap sends "OUT_THEME_CHANGED", which
 * OutThemeChangeReceiver makes the keyboard's theme; with the select-all toggle on, the keyboard
 * then goes through every theme of that folder in turn (MyThemeChangeReceiver).
 */
public class OfflineThemesFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** Each theme's image as an asset URI (file:///android_asset/<folder>/<name>). */
	ArrayList<NameFlagPair> themes = new ArrayList<NameFlagPair>();
	ThemeListAdapter adapter;
	ToggleButton selectAllToggle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.offline_theme_frag, container, false);
		SharedPreferences prefs = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		for (String folder : AppConfig.themeFolders) {
			try {
				String[] names = getActivity().getAssets().list(folder);
				Arrays.sort(names);
				for (String name : names)
					themes.add(new NameFlagPair("file:///android_asset/" + folder + "/" + name, true));
			} catch (IOException e) {
			}
		}
		// selectedTheme holds the built-in theme's asset path while no theme package is chosen
		boolean offline = !prefs.getBoolean("onlineThemeSelected", false);
		selectAllToggle = (ToggleButton) rootView.findViewById(R.id.btnSelectAll);
		selectAllToggle.setChecked(offline && prefs.getBoolean("isSelectedAll", false));
		adapter = new ThemeListAdapter(getActivity(), themes, offline ? "file:///android_asset/" + prefs.getString("selectedTheme", "") : "");
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String uri = themes.get(position).name;
		Intent intent = new Intent("OUT_THEME_CHANGED");
		intent.putExtra("isOnline", false);
		intent.putExtra("staticTheme", true);
		intent.putExtra("isSelectAll", selectAllToggle.isChecked());
		intent.putExtra("position", position % 7);
		intent.putExtra("folderPosition", position / 7);
		intent.putExtra("folderName", AppConfig.themeFolders[position / 7]);
		intent.putExtra("selectedTheme", uri.substring("file:///android_asset/".length()));
		getActivity().sendBroadcast(intent);
		adapter.setSelectedKey(uri);
	}
}
