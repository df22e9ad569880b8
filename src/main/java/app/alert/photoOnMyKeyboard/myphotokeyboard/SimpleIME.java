package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.EmojiAdapter;
import app.alert.photoOnMyKeyboard.adapter.EmojiArtAdapter;
import app.alert.photoOnMyKeyboard.adapter.FancyFontAdapter;
import app.alert.photoOnMyKeyboard.adapter.GifItem;
import app.alert.photoOnMyKeyboard.adapter.GifListAdapter;
import app.alert.photoOnMyKeyboard.adapter.GifStickerAdapter;
import app.alert.photoOnMyKeyboard.adapter.HintAdapter;
import app.alert.photoOnMyKeyboard.adapter.LanguageAdapter;
import app.alert.photoOnMyKeyboard.adapter.StickerAdapter;
import app.alert.photoOnMyKeyboard.adapter.StickerItem;
import app.alert.photoOnMyKeyboard.adapter.TemplateAdapter;
import app.alert.photoOnMyKeyboard.adapter.ThemeGridAdapter;
import app.alert.photoOnMyKeyboard.suggest.correction.SpellCorrector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The keyboard: the input method Android starts. Its view (layout keyboard) is the top bar, which
 * shows the suggestion strip while there are suggestions, over the keys (MyKeyboardView) on the
 * photo; the hidden panel_container over the keys takes the panels.
 *
 * The keys of each language are XML keyboards found by name, so a language needs only its files:
 * res/xml/kbd_<languageIndex>.xml holds its letters and kbd_<languageIndex>_sym.xml its symbols
 * page; a language without one of them uses language 0's (kbd_0.xml, kbd_0_sym.xml). Rows of the
 * letters marked with a keyboardMode belong to one of the five layouts (layoutModes).
 *
 * The panels: the top bar's emoji button and the panel keys (openPanel) put a panel over the keys,
 * or, for the templates, over the top of the keys, which then type the template filter. Text goes
 * to the editor; pictures (stickers, GIFs, emoji art) are shared as files to the editor's app.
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

	/**
	 * The five layouts of the letters (ThemeGridAdapter's lay1..lay5): the keyboard mode of each,
	 * normal, with the number row, with the arrows, with both, with the panel keys.
	 */
	static int[] layoutModes = {0, R.integer.layout_numbers, R.integer.layout_arrows,
			R.integer.layout_numbers_arrows, R.integer.layout_panels};
	/**
	 * The chosen layout (pref keyboardLayout).
	 */
	public static int layoutIndex;
	FrameLayout panelContainer;
	GridView panelGrid;
	View templatePanel;
	TextView templateFilter;
	ListView templateList;
	TemplateAdapter templateAdapter;
	/**
	 * What the open panel shows: the texts of the emoji, symbol or key-label panel, the emoji art,
	 * the GIFs, the sticker packs and the open pack's stickers.
	 */
	String[] panelTexts;
	ArrayList<String> artItems;
	ArrayList<GifItem> gifItems;
	GifListAdapter gifAdapter;
	ArrayList<StickerItem> packs;
	StickerAdapter packAdapter;
	ArrayList<StickerItem> stickers;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FancyThemes.load();
		AppConfig.loadSettings(this);
		// started on its own (its process ended): the chosen language's words and the contacts'
		if (AppConfig.words.isEmpty())
			StartActivity.loadDictionaries(this);
		layoutIndex = getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE).getInt("keyboardLayout", 0);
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
		view.findViewById(R.id.emojiButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPanel(-97890);
			}
		});
		view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScreen(SearchActivity.class);
			}
		});
		view.findViewById(R.id.MenuButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// from the keyboard, back on the settings goes on to the app's start screen
				startActivity(new Intent(SimpleIME.this, KeypadSettingActivity.class).putExtra("backflg", true)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		panelContainer = (FrameLayout) view.findViewById(R.id.panel_container);
		templatePanel = view.findViewById(R.id.template_panel);
		templateFilter = (TextView) view.findViewById(R.id.template_filter);
		templateList = (ListView) view.findViewById(R.id.template_list);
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
	 * Loads the letters (in the chosen layout) and symbols of AppConfig.languageIndex (see the class
	 * comment), shows the letters and puts the theme on them.
	 */
	public void reloadKeyboard() {
		lettersKeyboard = new Keyboard(this, keyboardXml("kbd_" + AppConfig.languageIndex, R.xml.kbd_0), layoutModes[layoutIndex]);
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
		keyboardView.showPreviewForCode(primaryCode, getCurrentInputConnection());
	}

	@Override
	public void onRelease(int primaryCode) {
		keyboardView.dismissPreview();
	}

	/**
	 * Types the key: delete (-5, and -2264), enter (-4), shift (-1: capsOn, for the next letter),
	 * the symbols page (-6002) and back (-6003), the arrows (-2251 up, -2253 left, -2255 right,
	 * -2258 down), and every character key in the caps state, or as the fancy font's character
	 * when its labels are on. The other negative codes are the panels' keys (openPanel). While the
	 * template panel is open, the characters and delete edit its filter instead.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		if (templatePanel.getVisibility() == View.VISIBLE && (primaryCode > 0 || primaryCode == Keyboard.KEYCODE_DELETE)) {
			filterTemplates(primaryCode);
			return;
		}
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
		case -97890:
		case -978903:
		case -9789001:
		case -978901:
		case -978902:
		case -9789020:
		case -972550:
		case -978907:
		case -99255:
		case -97255:
		case -5000:
			openPanel(primaryCode);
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

	/**
	 * Opens what a panel key or top-bar button names: -97890 (and the emoji button) the emoji,
	 * -978903 the symbols, -9789001 the key labels (emoticons), -978901 the emoji art, -978902 the
	 * GIFs, -9789020 the stickers, -972550 the fancy fonts, -978907 the templates, -99255 the
	 * layouts, -97255 the selected languages; -5000 opens the contacts screen.
	 */
	void openPanel(int code) {
		switch (code) {
		case -97890:
			showTextPanel(0, R.array.emoji_list, 8);
			break;
		case -978903:
			showTextPanel(1, R.array.symbol_list, 8);
			break;
		case -9789001:
			showTextPanel(4, R.array.key_label_list, 4);
			break;
		case -978901:
			artItems = list(R.array.emoji_art_list);
			for (String name : fileNames(AppConfig.gifDataPath + "/artFiles", ""))
				artItems.add(name + ":online");
			artItems.add("more_gif_unpresed:offline");
			showPanel(4).setAdapter(new EmojiArtAdapter(this, artItems, 0));
			break;
		case -978902:
			showGifs();
			break;
		case -9789020:
			showStickers();
			break;
		case -972550:
			showPanel(1).setAdapter(new FancyFontAdapter(this, FancyThemes.fontList, getResources().getDimensionPixelSize(R.dimen.keyboard_height)));
			break;
		case -978907:
			closePanel();
			keyboardView.setKeyboard(lettersKeyboard);
			templateFilter.setText("");
			templateAdapter = new TemplateAdapter(this, list(R.array.template_list));
			templateList.setAdapter(templateAdapter);
			templatePanel.setVisibility(View.VISIBLE);
			break;
		case -99255:
			showPanel(3).setAdapter(new ThemeGridAdapter(this, list(R.array.layout_names)));
			break;
		case -97255:
			ArrayList<String> languages = new ArrayList<String>(AppConfig.selectedLanguages);
			if (languages.isEmpty())
				languages.add("English.0");
			showPanel(2).setAdapter(new LanguageAdapter(this, languages));
			break;
		case -5000:
			startScreen(ContactListActivity.class);
			break;
		}
	}

	ArrayList<String> list(int array) {
		return new ArrayList<String>(Arrays.asList(getResources().getStringArray(array)));
	}

	/**
	 * The names of the files in folder that end with extension, less it, sorted; none when the
	 * folder is missing.
	 */
	ArrayList<String> fileNames(String folder, String extension) {
		ArrayList<String> names = new ArrayList<String>();
		String[] files = new File(folder).list();
		if (files != null) {
			for (String file : files) {
				if (file.endsWith(extension))
					names.add(file.substring(0, file.length() - extension.length()));
			}
		}
		Collections.sort(names);
		return names;
	}

	/**
	 * Puts a fresh panel over the keys and gives its grid of columns.
	 */
	GridView showPanel(int columns) {
		templatePanel.setVisibility(View.GONE);
		panelContainer.removeAllViews();
		getLayoutInflater().inflate(R.layout.keyboard_panel, panelContainer);
		panelContainer.findViewById(R.id.panel_abc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePanel();
				keyboardView.setKeyboard(lettersKeyboard);
			}
		});
		panelGrid = (GridView) panelContainer.findViewById(R.id.panel_grid);
		panelGrid.setNumColumns(columns);
		panelContainer.setVisibility(View.VISIBLE);
		return panelGrid;
	}

	public void closePanel() {
		panelContainer.setVisibility(View.GONE);
		panelContainer.removeAllViews();
	}

	void showTextPanel(int mode, int array, int columns) {
		panelTexts = getResources().getStringArray(array);
		AppConfig.textMode = true;
		showPanel(columns).setAdapter(new EmojiAdapter(this, new ArrayList<String>(Arrays.asList(panelTexts)), mode, panelTexts));
	}

	public void commitEmoji(int position) {
		getCurrentInputConnection().commitText(panelTexts[position], 1);
	}

	public void commitSymbol(int position) {
		getCurrentInputConnection().commitText(panelTexts[position], 1);
	}

	public void commitKeyLabel(int position) {
		getCurrentInputConnection().commitText(panelTexts[position], 1);
	}

	/**
	 * Sends the emoji art: a built-in drawable (written to a file first) or a file of
	 * gifDataPath/artFiles. The last tile opens the emoji-art download screen.
	 */
	public void commitEmojiArt(int position) {
		String item = artItems.get(position);
		String name = item.substring(0, item.lastIndexOf(":"));
		if (position == artItems.size() - 1) {
			startScreen(DownloadEmojiArtActivity.class);
		} else if (item.endsWith(":online")) {
			sendImage(new File(AppConfig.gifDataPath + "/artFiles/" + name), "image/png");
		} else {
			try {
				File file = shareFile(name + ".png");
				OutputStream out = new FileOutputStream(file);
				BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()))
						.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				sendImage(file, "image/png");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A file of gifDataPath/share, where built-in pictures are copied to be shared.
	 */
	File shareFile(String name) {
		File folder = new File(AppConfig.gifDataPath, "share");
		folder.mkdirs();
		return new File(folder, name);
	}

	/**
	 * Shares the file to the app of the editor (ACTION_SEND with its file Uri).
	 */
	void sendImage(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setPackage(getCurrentInputEditorInfo().packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "This app takes no pictures", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts a screen of the app from the keyboard.
	 */
	void startScreen(Class<?> screen) {
		startActivity(new Intent(this, screen)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * The GIF panel: the built-in GIFs (assets gifimage/, unless StartActivity copied them to
	 * gifDataPath/gif), the downloaded ones (gifDataPath/gif), and the tile that opens the GIF
	 * download screen.
	 */
	void showGifs() {
		gifItems = new ArrayList<GifItem>();
		try {
			for (String file : getAssets().list("gifimage"))
				if (!new File(AppConfig.gifDataPath + "/gif/" + file).exists())
					gifItems.add(new GifItem(file.substring(0, file.lastIndexOf(".")), false, 0));
		} catch (IOException e) {
		}
		for (String name : fileNames(AppConfig.gifDataPath + "/gif", ".gif"))
			gifItems.add(new GifItem(name, false, 1));
		gifItems.add(new GifItem("more", false, 2));
		gifAdapter = new GifListAdapter(this, gifItems, 0);
		showPanel(3).setAdapter(gifAdapter);
	}

	public void commitGif(int position) {
		onGifClicked(position);
	}

	/**
	 * Sends the GIF, a built-in one once it is copied out of the assets, the loading GIF showing
	 * on its tile meanwhile; the last tile opens the GIF download screen.
	 */
	public void onGifClicked(final int position) {
		final GifItem gif = gifItems.get(position);
		if (gif.sourceType == 2) {
			startScreen(GifDownloadActivity.class);
			return;
		}
		gifAdapter.setLoading(position, true);
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				if (gif.sourceType == 1)
					return new File(AppConfig.gifDataPath + "/gif/" + gif.name + ".gif");
				try {
					File file = shareFile(gif.name + ".gif");
					InputStream in = getAssets().open("gifimage/" + gif.name + ".gif");
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					in.close();
					out.close();
					return file;
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				gifAdapter.setLoading(position, false);
				if (file != null)
					sendImage(file, "image/gif");
			}
		}.execute();
	}

	/**
	 * The sticker panel: the bar of installed packs (gifDataPath/category/<pack>.png) with the tile
	 * that opens the sticker store, over the stickers of the open pack.
	 */
	void showStickers() {
		showPanel(3);
		packs = new ArrayList<StickerItem>();
		for (String name : fileNames(AppConfig.gifDataPath + "/category", ".png"))
			packs.add(new StickerItem(name, false, 0, name, name));
		packs.add(new StickerItem("more", false, 2, "more", "more_gif_unpresed"));
		packAdapter = new StickerAdapter(this, packs, "category");
		GridView bar = (GridView) panelContainer.findViewById(R.id.panel_tabs);
		bar.setVisibility(View.VISIBLE);
		bar.setAdapter(packAdapter);
		bar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showPack(position);
			}
		});
		if (packs.size() > 1)
			showPack(Math.max(0, fileNames(AppConfig.gifDataPath + "/category", ".png").indexOf(KeyboardGlobals.selectedStickerName)));
	}

	void showPack(int position) {
		StickerItem pack = packs.get(position);
		if (pack.kind == 2) {
			startScreen(StickerDownloadActivity.class);
			return;
		}
		KeyboardGlobals.selectedStickerName = pack.name;
		packAdapter.notifyDataSetChanged();
		stickers = new ArrayList<StickerItem>();
		for (String name : fileNames(AppConfig.gifDataPath + "/sticker/" + pack.name, ".png"))
			stickers.add(new StickerItem(name, false, 0, name, name));
		panelGrid.setAdapter(new GifStickerAdapter(this, stickers, 3, getResources().getDimensionPixelSize(R.dimen.keyboard_height) / 2, pack.name));
	}

	/**
	 * Sends sticker position of the pack in folder (ending with "/").
	 */
	public void sendSticker(int position, String folder) {
		sendImage(new File(folder + stickers.get(position).name + ".png"), "image/png");
	}

	public void commitSticker(int position) {
		sendSticker(position, AppConfig.gifDataPath + "/sticker/" + KeyboardGlobals.selectedStickerName + "/");
	}

	/**
	 * Types with fancy font position of FancyThemes: the keys of a..z, A..Z, '.' and '?' type and
	 * show its strings. The last row opens the fancy-font download screen.
	 */
	public void commitFancyFont(int position) {
		if (position == FancyThemes.fontList.size() - 1) {
			startScreen(FancyFontDownloadActivity.class);
			return;
		}
		String[] font = FancyThemes.fancyList.get(position);
		KeyLabelMap.labels.clear();
		for (int i = 0; i < 26; i++) {
			KeyLabelMap.labels.put('a' + i, font[i]);
			KeyLabelMap.labels.put('A' + i, font[26 + i]);
		}
		KeyLabelMap.labels.put((int) '.', font[52]);
		KeyLabelMap.labels.put((int) '?', font[53]);
		AppConfig.selectedIndex = position;
		fancyFontMode = true;
		Utils.fancyFontOn = true;
		closePanel();
		keyboardView.setKeyboard(lettersKeyboard);
		refreshKeyboard();
	}

	/**
	 * Shows the letters in layout position (layoutModes) from now on.
	 */
	public void onLayoutSelected(int position) {
		layoutIndex = position;
		getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE).edit().putInt("keyboardLayout", position).apply();
		closePanel();
		reloadKeyboard();
	}

	/**
	 * A character key adds to the template filter, delete takes its last character off.
	 */
	void filterTemplates(int code) {
		CharSequence filter = templateFilter.getText();
		if (code > 0)
			filter = filter + new String(Character.toChars(code));
		else if (filter.length() > 0)
			filter = filter.subSequence(0, filter.length() - 1);
		templateFilter.setText(filter);
		templateAdapter.getFilter().filter(filter);
	}

	/**
	 * Types the template's text and closes the template panel.
	 */
	public static void commitTemplate(String text) {
		SimpleIME ime = (SimpleIME) instance;
		ime.getCurrentInputConnection().commitText(text, 1);
		ime.closeTemplatePanel();
	}

	/**
	 * Closes the template panel.
	 */
	public void closeTemplatePanel() {
		templatePanel.setVisibility(View.GONE);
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
