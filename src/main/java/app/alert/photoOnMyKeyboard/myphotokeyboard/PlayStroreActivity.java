/*
 * Resets the stored notification counters to nCount 0 and mNotifId 100, and resets the app
 * settings. It then opens the Play Store web listing for the package named in the packName extra
 * and finishes without showing a screen.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.alert.photoOnMyKeyboard.core.settings.manager.AppSettingsManager;

public class PlayStroreActivity extends Activity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("nCount", 0);
		editor.putInt("mNotifId", 100);
		editor.commit();
		
		AppSettingsManager.getInstance(this).reset();
		
		Intent gotoPlayStore = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id="
						+ Uri.encode(getIntent().getStringExtra("packName"))));
		startActivity(gotoPlayStore);
		// Finishes immediately so the activity does not stay on the back stack behind the store
		// page.
		finish();
	}
	
}
