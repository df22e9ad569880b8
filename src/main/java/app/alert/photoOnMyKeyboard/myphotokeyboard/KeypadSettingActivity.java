/*
 * onCreate loads the stored settings and sets each box from its field; afterwards every toggle
 * writes one static field and saves all settings at once. Back goes to the start screen only when
 * the keyboard's menu button opened this screen with backflg.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.alert.photoOnMyKeyboard.R;

/**
 * The keyboard settings: one check box per setting the keyboard reads from Utils and AppConfig.
 * Each change is stored with AppConfig.saveSettings at once; the keyboard reads these fields. With
 * the extra backflg (the keyboard's settings key), back opens the app's start screen.
 */
public class KeypadSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad_setting);
		// Loaded first so the boxes show the stored values, not whatever the fields held in
		// memory.
		AppConfig.loadSettings(this);

		initCheckBox(R.id.chkSuggestions, Utils.suggestionsEnabled);
		initCheckBox(R.id.chkPreviewAnimation, Utils.previewAnimation);
		initCheckBox(R.id.chkLongPress, Utils.popupOnLongPress);
		initCheckBox(R.id.chkSwipe, Utils.swipeEnabled);
		initCheckBox(R.id.chkVibration, Utils.vibrationEnabled);
		initCheckBox(R.id.chkCapitalLabels, Utils.upperCaseLabels);
		initCheckBox(R.id.chkCompactLabels, Utils.compactLabels);
		initCheckBox(R.id.chkContactWords, AppConfig.dictionaryEnabled);
	}

	private void initCheckBox(int id, boolean checked) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// The box is checked before the listener is attached, so setting it up does not trigger a
		// save.
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Each box id maps to one field; an id not listed changes nothing but still saves.
		switch (button.getId()) {
		case R.id.chkSuggestions:
			Utils.suggestionsEnabled = checked;
			break;
		case R.id.chkPreviewAnimation:
			Utils.previewAnimation = checked;
			break;
		case R.id.chkLongPress:
			Utils.popupOnLongPress = checked;
			break;
		case R.id.chkSwipe:
			Utils.swipeEnabled = checked;
			break;
		case R.id.chkVibration:
			Utils.vibrationEnabled = checked;
			break;
		case R.id.chkCapitalLabels:
			Utils.upperCaseLabels = checked;
			break;
		case R.id.chkCompactLabels:
			Utils.compactLabels = checked;
			break;
		case R.id.chkContactWords:
			AppConfig.dictionaryEnabled = checked;
			break;
		}
		settingChanged();
	}

	private void settingChanged() {
		// saveSettings runs on every toggle, so leaving the screen needs no extra save.
		AppConfig.saveSettings(this);
	}

	@Override
	public void onBackPressed() {
		// The keyboard's menu button sets this extra; without it back only closes the screen.
		if (getIntent().getBooleanExtra("backflg", false))
			startActivity(new Intent(this, StartActivity.class));
		finish();
	}
}
