package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.HintAdapter;
import app.alert.photoOnMyKeyboard.suggest.correction.SpellCorrector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The keyboard: the input method Android starts. Its view (layout keyboard) is the top bar, which
 * shows the suggestion strip while there are suggestions, over the keys (MyKeyboardView) on the
 * photo; the hidden panel_container over the keys takes the panels.
 *
 * The keys of each language are XML keyboards found by name, so a language needs only its files:
 * res/xml/kbd_<languageIndex>.xml holds its letters and kbd_<languageIndex>_sym.xml its symbols
 * page; a language without one of them uses language 0's (kbd_0.xml, kbd_0_sym.xml).
 */
public class SimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

	/**
	 * The running keyboard, set when it is created.
	 */
	public static InputMethodService instance;
	public static boolean capsOn;
	/**
	 * Whether the editor takes suggestions: text, but no password and no NO_SUGGESTIONS flag.
	 */
	public static boolean predictionOn;
	/**
	 * Fancy-font labels are there: the comma key shows them and its long press switches
	 * Utils.fancyFontOn, and the keys type what KeyLabelMap gives.
	 */
	public static boolean fancyFontMode;
	/**
	 * No swipe and no trail in this editor: one that takes no suggestions.
	 */
	public static boolean trailHidden;
	/**
	 * Key text colour of each built-in theme, by theme index (pref tmpPos, 0..20).
	 */
	public static int[] textColorCodes = {
			Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE,
			Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
			Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE};

	MyKeyboardView keyboardView;
	Keyboard lettersKeyboard;
	Keyboard symbolsKeyboard;
	View topBar;
	View topButtons;
	GridView hintList;
	HintAdapter hintAdapter;
	ImageView keyboardImage;
	ArrayList<String> hints = new ArrayList<String>();
	/**
	 * The word being typed: the letters just before the cursor.
	 */
	String typedWord = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.loadSettings(this);
	}

	@Override
	public View onCreateInputView() {
		View view = getLayoutInflater().inflate(R.layout.keyboard, null);
		keyboardView = (MyKeyboardView) view.findViewById(R.id.keyboard);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setPreviewEnabled(false);
		topBar = view.findViewById(R.id.top_bar);
		topButtons = view.findViewById(R.id.top_buttons);
		keyboardImage = (ImageView) view.findViewById(R.id.keyboard_image);
		hintList = (GridView) view.findViewById(R.id.hint_list);
		hintAdapter = new HintAdapter(this, hints, 3, getResources().getDisplayMetrics().widthPixels);
		hintList.setAdapter(hintAdapter);
		hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				pickSuggestion(hints.get(position));
			}
		});
		view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestHideSelf(0);
			}
		});
		reloadKeyboard();
		return view;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
		predictionOn = (attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
				&& variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
				&& variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				&& variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
				&& (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
		trailHidden = !predictionOn;
		capsOn = false;
		typedWord = "";
		hints.clear();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		reloadKeyboard();
		showHints();
	}

	/**
	 * Loads the letters and symbols of AppConfig.languageIndex (see the class comment), shows the
	 * letters and puts the theme on them.
	 */
	public void reloadKeyboard() {
		lettersKeyboard = new Keyboard(this, keyboardXml("kbd_" + AppConfig.languageIndex, R.xml.kbd_0));
		symbolsKeyboard = new Keyboard(this, keyboardXml("kbd_" + AppConfig.languageIndex + "_sym", R.xml.kbd_0_sym));
		keyboardView.setKeyboard(lettersKeyboard);
		refreshKeyboard();
	}

	int keyboardXml(String name, int fallback) {
		int id = getResources().getIdentifier(name, "xml", getPackageName());
		return id != 0 ? id : fallback;
	}

	/**
	 * Puts the current theme on the keys, the top bar and behind the keys, with AppConfig's text
	 * colour, transparencies and font, and redraws the keys. The theme is the built-in theme
	 * AppConfig.previewBgIndex (0..6 are drawables 30..36, 7..13 are 20..26, 14..20 are 10..16,
	 * as on the photo screen), or theme onlineThemeNo of the package onlineThemePackageName when
	 * isOnlineTheme and that package is there.
	 */
	public void refreshKeyboard() {
		Drawable[] theme = null;
		if (AppConfig.isOnlineTheme) {
			try {
				theme = themeDrawables(getPackageManager().getResourcesForApplication(AppConfig.onlineThemePackageName),
						AppConfig.onlineThemePackageName, AppConfig.onlineThemeNo);
			} catch (Exception e) {
			}
		}
		if (theme == null)
			theme = themeDrawables(getResources(), getPackageName(), (3 - AppConfig.previewBgIndex / 7) * 10 + AppConfig.previewBgIndex % 7);
		theme[0].setAlpha(AppConfig.keyTransparency);
		theme[1].setAlpha(AppConfig.keyTransparency);
		theme[3].setAlpha(AppConfig.keyboardTopTransparency);
		topBar.setBackgroundDrawable(theme[3]);
		keyboardView.setKeyDrawables((NinePatchDrawable) theme[0], (NinePatchDrawable) theme[1], AppConfig.textColorCode,
				icon(R.drawable.btn_space20), icon(R.drawable.btn_shift_off20), icon(R.drawable.btn_shift_on20),
				icon(R.drawable.btn_back20), icon(R.drawable.btn_enter20), theme[2],
				icon(R.drawable.arrow_2), icon(R.drawable.arrow_1), icon(R.drawable.arrow_4), icon(R.drawable.arrow_3));
		keyboardView.applyTheme();
		showPhoto(theme[4]);
	}

	/**
	 * Key, pressed key, preview, top bar and plain background of theme number in res.
	 */
	Drawable[] themeDrawables(Resources res, String pkg, int number) {
		String[] names = {"key_unpresed", "key_presed", "preview_bg", "top_bg", "top_bg"};
		Drawable[] drawables = new Drawable[names.length];
		for (int i = 0; i < names.length; i++) {
			drawables[i] = res.getDrawable(res.getIdentifier(names[i] + number, "drawable", pkg)).mutate();
		}
		return drawables;
	}

	NinePatchDrawable icon(int id) {
		return (NinePatchDrawable) getResources().getDrawable(id).mutate();
	}

	/**
	 * Behind the keys: the chosen colour where the background colour of this orientation was
	 * changed, else keyboard_image.png (keyboard_image_land.png in landscape) in
	 * AppConfig.storagePath, the photo or the theme's background; the theme's plain colour while
	 * that file is missing.
	 */
	void showPhoto(Drawable plain) {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		File photo = new File(AppConfig.storagePath, landscape ? "keyboard_image_land.png" : "keyboard_image.png");
		if (landscape ? AppConfig.islandscapebgcolorchange : AppConfig.ispotraitbgcolorchange)
			keyboardImage.setImageDrawable(new ColorDrawable(AppConfig.defaultBgColor));
		else if (photo.exists())
			keyboardImage.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		else
			keyboardImage.setImageDrawable(plain);
	}

	@Override
	public void onPress(int primaryCode) {
		if (Utils.vibrationEnabled)
			VibratorHelper.getInstance(this).vibrate(30);
		if (Utils.previewEnabled)
			keyboardView.showPreviewForCode(primaryCode, getCurrentInputConnection());
		else
			keyboardView.inputConnection = getCurrentInputConnection();
	}

	@Override
	public void onRelease(int primaryCode) {
		keyboardView.dismissPreview();
	}

	/**
	 * Types the key: delete (-5, and -2264), enter (-4), shift (-1: capsOn, for the next letter),
	 * the symbols page (-6002) and back (-6003), the arrows (-2251 up, -2253 left, -2255 right,
	 * -2258 down), and every character key in the caps state, or as the fancy font's character
	 * when its labels are on. The other negative codes are the panels' keys.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
		case -2264:
			if (TextUtils.isEmpty(ic.getSelectedText(0)))
				ic.deleteSurroundingText(1, 0);
			else
				ic.commitText("", 1);
			break;
		case Keyboard.KEYCODE_DONE:
			sendKeyChar('\n');
			break;
		case Keyboard.KEYCODE_SHIFT:
			capsOn = !capsOn;
			keyboardView.invalidateAllKeys();
			break;
		case -6002:
			keyboardView.setKeyboard(symbolsKeyboard);
			break;
		case -6003:
			keyboardView.setKeyboard(lettersKeyboard);
			break;
		case -2251:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
			break;
		case -2253:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
			break;
		case -2255:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
		case -2258:
			sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
			break;
		default:
			if (primaryCode <= 0)
				return;
			int code = capsOn ? Character.toUpperCase(primaryCode) : primaryCode;
			if (fancyFontMode && Utils.fancyFontOn && KeyLabelMap.labels.containsKey(code))
				ic.commitText(KeyLabelMap.labels.get(code), 1);
			else
				ic.commitText(new String(Character.toChars(code)), 1);
			if (capsOn && Character.isLetter(primaryCode)) {
				capsOn = false;
				keyboardView.invalidateAllKeys();
			}
		}
		if (Utils.suggestionsEnabled && predictionOn)
			updateSuggestions(primaryCode, ic);
	}

	/**
	 * Types a key's text, or the word a swipe made.
	 */
	@Override
	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		ic.commitText(text, 1);
		if (Utils.suggestionsEnabled && predictionOn)
			updateSuggestions(0, ic);
	}

	/**
	 * Keeps the word being typed, the letters before the cursor, and shows up to three
	 * suggestions for it from AppConfig.words: the closest word (SpellCorrector), then words that
	 * begin with it. The word is read back from the editor, whatever key (code) changed it.
	 */
	public void updateSuggestions(int code, InputConnection ic) {
		CharSequence before = ic.getTextBeforeCursor(48, 0);
		if (before == null)
			before = "";
		int start = before.length();
		while (start > 0 && Character.isLetter(before.charAt(start - 1)))
			start--;
		typedWord = before.subSequence(start, before.length()).toString();
		hints.clear();
		if (typedWord.length() > 0) {
			String prefix = typedWord.toLowerCase();
			String closest = SpellCorrector.closestWord(prefix, AppConfig.words,
					new ArrayList<Integer>(Collections.nCopies(AppConfig.words.size(), 0)));
			if (closest.length() > 0 && !closest.equalsIgnoreCase(prefix))
				hints.add(closest);
			for (String word : AppConfig.words) {
				if (hints.size() == 3)
					break;
				if (word.toLowerCase().startsWith(prefix) && !word.equalsIgnoreCase(prefix) && !hints.contains(word))
					hints.add(word);
			}
		}
		showHints();
	}

	void showHints() {
		hintAdapter.notifyDataSetChanged();
		hintList.setVisibility(hints.isEmpty() ? View.GONE : View.VISIBLE);
		topButtons.setVisibility(hints.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Replaces the word being typed with the suggestion (capitalised as the word was) and a space.
	 */
	void pickSuggestion(String word) {
		InputConnection ic = getCurrentInputConnection();
		ic.deleteSurroundingText(typedWord.length(), 0);
		if (Character.isUpperCase(typedWord.charAt(0)))
			word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
		ic.commitText(word + " ", 1);
		updateSuggestions(' ', ic);
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
