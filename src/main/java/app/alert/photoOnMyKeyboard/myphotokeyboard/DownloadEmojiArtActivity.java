/*
 * Shows the emoji art download screen and keeps the screen on while the activity lives; the header
 * back button and the system back key both lead to StartActivity.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.alert.photoOnMyKeyboard.R;

public class DownloadEmojiArtActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_download_emoji_art);
		ImageButton backBtn = (ImageButton) findViewById(R.id.button1);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), StartActivity.class));
		// Opens StartActivity, then finishes this activity and lets the default back handling run
		// as well.
		finish();super.onBackPressed();
	}

	
}
