/*
 * Robolectric tests that drive SimpleIME in the order Android would. startKeyboard hosts an
 * EditText in an Activity and creates the service, and startInput attaches a window token, starts
 * input on the editor's own connection, shows the keys and draws one frame. The key, touch, type,
 * longPress and swipe helpers find keys by label and send MotionEvents at their centres. The tests
 * then read the editor's text or the IME's hints, panels and keyboard. Much of the state is static
 * (AppConfig.words, fontPaths, fontIndex, Utils flags, fancyFontMode, FancyThemes lists), so
 * @Before resets some of it and tests that flip a Utils flag set it back at their end.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard.Key;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.alert.photoOnMyKeyboard.LocalServerRule;
import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.adapter.GifListAdapter;
import app.alert.photoOnMyKeyboard.online.ListOnlineThemeActivity;
import app.alert.photoOnMyKeyboard.online.OfflineThemesFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMETest {
    SimpleIME ime;
    /**
     * The editor whose text every typing assertion reads.
     */
    EditText editor;

    @Before
    public void startKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        // Static state, reset so letters type as plain characters even if an earlier test chose a
        // fancy font.
        SimpleIME.fancyFontMode = false;
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        // A known three-word dictionary: "hel" matches hello and help, and swipes resolve against
        // these words.
        AppConfig.words.clear();
        AppConfig.words.addAll(Arrays.asList("hello", "help", "world"));
    }

    /** Android's order: the window gets its token, the editor's connection starts, the keys show. */
    void startInput(int inputType) {
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.chat";
        editor.setInputType(inputType);
        // The interface object the system itself would call, so start and show go through the
        // service's normal entry points.
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        // attachToken(token) also asks the window manager for a display area; the window takes
        // the token as it does there
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        // Committed text goes through the editor's own InputConnection, so it lands in editor.
        // info.packageName is the package assertSent later expects as the share target.
        method.startInput(editor.onCreateInputConnection(info), info);
        method.showSoftInput(0, null);
        // Runs the work posted while showing, so keyboardView exists before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // a frame: Robolectric's window has no surface to draw on
        ime.keyboardView.draw(new Canvas(Bitmap.createBitmap(320, 216, Bitmap.Config.ARGB_8888)));
    }

    Key key(String label) {
        // A key is matched by its label or, if it has none, by its first code as a decimal string,
        // so "-1" finds the key whose code is -1. An absent label fails with an AssertionError
        // naming it.
        for (Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (label.equals(key.label == null ? String.valueOf(key.codes[0]) : key.label.toString()))
                return key;
        }
        throw new AssertionError(label);
    }

    void touch(int action, Key key) {
        long now = SystemClock.uptimeMillis();
        // The event lands on the key's centre; for example, a key at x=32 with width 32 is touched
        // at x=48.
        ime.keyboardView.onTouchEvent(MotionEvent.obtain(now, now, action, key.x + key.width / 2, key.y + key.height / 2, 0));
    }

    void type(String... labels) {
        for (String label : labels) {
            touch(MotionEvent.ACTION_DOWN, key(label));
            touch(MotionEvent.ACTION_UP, key(label));
        }
    }

    void longPress(String label) {
        touch(MotionEvent.ACTION_DOWN, key(label));
        // Moving the looper clock a second ahead passes the long-press delay while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, key(label));
    }

    String text() {
        return editor.getText().toString();
    }

    @Test
    public void keysTypeLettersCapitalsSymbolsAndDelete() {
        startInput(InputType.TYPE_CLASS_TEXT);
        type("h", "e", "l", "l", "o");
        assertEquals("hello", text());
        // shift capitalises the next letter only
        type("-1", "a", "b");
        assertEquals("helloAb", text());
        // This key removes the character before the cursor: "helloAb" becomes "helloA".
        type("-5");
        assertEquals("helloA", text());
        // "?123" opens the symbol page, where "1" is a plain key, and "abc" returns to the
        // letters.
        type("?123", "1", "abc", "q");
        assertEquals("helloA1q", text());
    }

    @Test
    public void longPressTypesThePopupCharacterEachTime() {
        startInput(InputType.TYPE_CLASS_TEXT);
        // Each long-press must type q's popup character again, giving "11"; the second press must
        // not be lost.
        longPress("q");
        longPress("q");
        assertEquals("11", text());
    }

    @Test
    public void withMoreCharactersOnLongPressOffAHeldKeyTypesItself() {
        Robolectric.buildActivity(KeypadSettingActivity.class).setup().get().findViewById(R.id.chkLongPress).performClick();
        startInput(InputType.TYPE_CLASS_TEXT);
        longPress("e");
        assertEquals("e", text());
        Utils.popupOnLongPress = true;
    }

    @Test
    public void theThemeChosenInTheThemeBrowserIsTheOneTheRunningKeyboardDraws() {
        startInput(InputType.TYPE_CLASS_TEXT);
        // The offline fragment's grid picks theme 16 and then theme 9; the later pick must be the
        // one shown.
        ListOnlineThemeActivity browser = Robolectric.buildActivity(ListOnlineThemeActivity.class).setup().get();
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OfflineThemesFragment) {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView1);
                grid.performItemClick(null, 16, 16);
                shadowOf(Looper.getMainLooper()).idle();
                grid.performItemClick(null, 9, 9);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // the keyboard shown again: theme 9's keys (drawables 22) and top bar
        ime.onStartInputView(new EditorInfo(), false);
        // Drawables are compared by their rendered centre pixel because the instances differ.
        assertEquals(colour(ime.getResources().getDrawable(R.drawable.key_unpresed22)), colour(ime.keyboardView.keyNormalBg));
        assertEquals(colour(ime.getResources().getDrawable(R.drawable.top_bg22)), colour(ime.topBar.getBackground()));
    }

    int colour(Drawable drawable) {
        // Draws the drawable into a 40x40 bitmap and returns the ARGB value at (20,20).
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    public void aSuggestionFromTheWordListReplacesThePrefix() {
        startInput(InputType.TYPE_CLASS_TEXT);
        type("h", "e", "l");
        // The hint list is the failure message, so a miss shows what was suggested.
        int position = ime.hints.indexOf("hello");
        assertTrue(ime.hints.toString(), position >= 0);
        assertEquals(View.VISIBLE, ime.hintList.getVisibility());
        // Picking a hint replaces the typed prefix "hel" with "hello" plus a space and hides the
        // strip.
        ime.hintList.performItemClick(null, position, position);
        assertEquals("hello ", text());
        assertEquals(View.GONE, ime.hintList.getVisibility());
    }

    @Test
    public void withSuggestionsSwitchedOffInTheSettingsTypingShowsNoStrip() {
        Robolectric.buildActivity(KeypadSettingActivity.class).setup().get().findViewById(R.id.chkSuggestions).performClick();
        startInput(InputType.TYPE_CLASS_TEXT);
        type("h", "e", "l");
        assertTrue(ime.hints.isEmpty());
        assertEquals(View.GONE, ime.hintList.getVisibility());
        Utils.suggestionsEnabled = true;
    }

    @Test
    public void aContactTappedInTheContactListIsTypedIntoTheEditor() {
        PhoneContacts.install();
        startInput(InputType.TYPE_CLASS_TEXT);
        // On the symbol page, "@" starts ContactListActivity instead of typing a character.
        type("?123", "@");
        Intent open = started();
        assertEquals(ContactListActivity.class.getName(), open.getComponent().getClassName());
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, open).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contactList);
        // The row view's own click types the first contact's name and number and finishes the
        // list.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Name: Mary Ann\nContact Number: 555 0101", text());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void passwordsGetNoSuggestionsNorSwipe() {
        // The password variation disables both the suggestion strip and swipe-to-word.
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        type("h", "e", "l");
        assertTrue(ime.hints.isEmpty());
        // no word: the key under the finger as it lifts
        swipe("h", "e", "l", "o");
        assertEquals("helo", text());
    }

    void swipe(String... labels) {
        // DOWN on the first key, MOVE over each listed key (the first included), then UP on the
        // last; the moves jump from centre to centre with no points in between.
        touch(MotionEvent.ACTION_DOWN, key(labels[0]));
        for (String label : labels)
            touch(MotionEvent.ACTION_MOVE, key(label));
        touch(MotionEvent.ACTION_UP, key(labels[labels.length - 1]));
    }

    @Test
    public void aSwipeOverTheLettersTypesADictionaryWord() {
        startInput(InputType.TYPE_CLASS_TEXT);
        // the finger goes back over l by way of k to give the double l
        swipe("h", "e", "l", "k", "l", "o");
        // A swiped word is committed with a trailing space, as a picked suggestion is.
        assertEquals("hello ", text());
    }

    @Test
    public void aFingersWayOverTheKeysBetweenTheLettersTypesTheWordMeant() throws Exception {
        AppConfig.words.clear();
        // The real English list is read from the module's assets, so the paths must resolve
        // against a full dictionary.
        AppConfig.words.addAll(Files.readAllLines(new File("src/main/assets/english.txt").toPath()));
        startInput(InputType.TYPE_CLASS_TEXT);
        String typed = "";
        for (String word : new String[] {"the", "time", "file", "line", "data"}) {
            // straight from key to key, over every key in between
            Key from = key(word.substring(0, 1));
            touch(MotionEvent.ACTION_DOWN, from);
            for (int i = 1; i < word.length(); i++) {
                Key to = key(word.substring(i, i + 1));
                // Each segment is split into 20 moves. Step s adds s/20 of the offset between the
                // two keys' corners to the start key's centre, so step 20 reaches the next key's
                // centre.
                for (int step = 1; step <= 20; step++) {
                    long now = SystemClock.uptimeMillis();
                    ime.keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                            from.x + from.width / 2 + (to.x - from.x) * step / 20f, from.y + from.height / 2 + (to.y - from.y) * step / 20f, 0));
                }
                from = to;
            }
            touch(MotionEvent.ACTION_UP, from);
            typed += word + " ";
            // Each word is committed with a space; after two words the text is "the time ".
            assertEquals(typed, text());
        }
    }

    @Test
    public void startedOnItsOwnTheKeyboardLoadsTheChosenLanguagesAndTheContactsWords() throws Exception {
        PhoneContacts.install();
        File french = new File(ime.getFilesDir(), "dictionaries/French.txt");
        french.getParentFile().mkdirs();
        Files.write(french.toPath(), "bonjour\nmerci\n".getBytes(StandardCharsets.UTF_8));
        // commit() makes the choice readable by the next service's onCreate.
        ime.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit().putString("SelectLangName", "French").commit();
        AppConfig.words.clear();
        // A new service, because the @Before one started before French was chosen.
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        // The load runs in the background; waitFor polls until French's words have arrived.
        LocalServerRule.waitFor(() -> AppConfig.words.contains("bonjour"));

        startInput(InputType.TYPE_CLASS_TEXT);
        type("b", "o", "n");
        assertTrue(ime.hints.contains("bonjour"));
        assertTrue(AppConfig.words.containsAll(Arrays.asList("merci", "Mary", "Ann")));
    }

    Bitmap behindTheKeys() {
        // The shadow of this bitmap records the resource id or file path it was created from.
        return ((BitmapDrawable) ime.keyboardImage.getDrawable()).getBitmap();
    }

    @Test
    public void thePhotoLiesBehindTheKeysElseTheThemeColour() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT);
        // With no photo saved, the theme drawable top_bg30 fills the space behind the keys.
        assertEquals(R.drawable.top_bg30, shadowOf(behindTheKeys()).getCreatedFromResId());
        File photo = new File(AppConfig.storagePath, "keyboard_image.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Reloads the background, which now comes from keyboard_image.png in storagePath.
        ime.refreshKeyboard();
        assertEquals(photo.getPath(), shadowOf(behindTheKeys()).getCreatedFromPath());
    }

    /** The open panel's cell at position: its view, as the panel's grid makes it. */
    View cell(int position) {
        return ime.panelGrid.getAdapter().getView(position, null, ime.panelGrid);
    }

    /** A tap on an emoji, symbol or key-label cell: those act on the finger's lift. */
    void lift(View cell) {
        long now = SystemClock.uptimeMillis();
        // An UP with no DOWN, at (1,1) inside the cell, is enough because these cells act on the
        // lift.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    Intent started() {
        // Each call removes the next recorded start, so the calls must follow the order of the
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The picture sent to the editor's app: a share of the file. */
    void assertSent(File file, String type) {
        // The picture goes out as ACTION_SEND addressed to the editor's package, with the file's
        // path as EXTRA_STREAM.
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals("com.example.chat", send.getPackage());
        assertEquals(file.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void theTextPanelsTypeTheTappedItem() {
        startInput(InputType.TYPE_CLASS_TEXT);
        ime.topBar.findViewById(R.id.emojiButton).performClick();
        assertEquals(View.VISIBLE, ime.panelContainer.getVisibility());
        // Cell 2 types a two-char surrogate pair.
        lift(cell(2));
        assertEquals("\uD83D\uDE02", text());
        // the symbols page's shift opens the symbol panel, the ":-)" key the emoticons
        type("?123", "-978903");
        // Cell 0 of the symbol panel types "=", and cell 7 of the emoticon panel types "(^_^)".
        lift(cell(0));
        type(":-)");
        lift(cell(7));
        assertEquals("\uD83D\uDE02=(^_^)", text());
        // ABC: the letters again, though the panel was opened from the symbols page
        ime.panelContainer.findViewById(R.id.panel_abc).performClick();
        assertEquals(View.GONE, ime.panelContainer.getVisibility());
        type("a");
        assertEquals("\uD83D\uDE02=(^_^)a", text());
    }

    @Test
    public void aTemplateFoundByItsFirstLettersIsTypedAndNoMatchClosesThePanel() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT);
        // "tpl" opens templatePanel, and from then on the letter keys feed templateFilter.
        type("?123", "tpl");
        // the letters go to the filter, not to the editor
        type("h", "o");
        assertEquals("ho", ime.templateFilter.getText().toString());
        // Filtering completes asynchronously, so the test waits for exactly one template to match
        // "ho".
        LocalServerRule.waitFor(() -> ime.templateAdapter.getCount() == 1);
        ime.templateAdapter.getView(0, null, ime.templateList).performClick();
        assertEquals("How was your day?", text());
        assertEquals(View.GONE, ime.templatePanel.getVisibility());

        // "x" matches no template, so the panel closes and the next "a" goes to the editor.
        type("?123", "tpl", "x");
        LocalServerRule.waitFor(() -> ime.templatePanel.getVisibility() == View.GONE);
        type("a");
        assertEquals("How was your day?a", text());
    }

    @Test
    public void layoutTwoAddsTheNumberRow() {
        startInput(InputType.TYPE_CLASS_TEXT);
        // The letter layout's key count is the baseline for the layout checks below.
        int letters = ime.keyboardView.getKeyboard().getKeys().size();
        type("?123", "lay");
        // Five layouts are offered; cell 1's GridItemButton picks layout two.
        assertEquals(5, ime.panelGrid.getAdapter().getCount());
        cell(1).findViewById(R.id.GridItemButton).performClick();
        assertEquals(View.GONE, ime.panelContainer.getVisibility());
        // Layout two adds ten keys, and key 0 labelled "1" shows that the new number row comes
        // first.
        assertEquals(letters + 10, ime.keyboardView.getKeyboard().getKeys().size());
        assertEquals("1", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        type("1", "q");
        assertEquals("1q", text());
        // the arrow layout: the letters over the arrows and a delete key
        type("?123", "lay");
        cell(2).findViewById(R.id.GridItemButton).performClick();
        // The arrow layout has five more keys than the letters; its "w" and the key after it leave
        // "1q" as it was.
        assertEquals(letters + 5, ime.keyboardView.getKeyboard().getKeys().size());
        type("w", "-2264");
        assertEquals("1q", text());
    }

    @Test
    public void aChosenFancyFontTypesItsLettersBuiltInOrDownloaded() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT);
        type("?123", "\u0192");
        // Cell 0 is a built-in font; with it chosen, "a" types the surrogate pair asserted below.
        cell(0).performClick();
        type("a");
        assertEquals("\uD835\uDC1A", text());

        // a font as FancyFontDownloadActivity leaves it: before the last row, its 54 strings
        FancyThemes.fontList.add(FancyThemes.fontList.size() - 1, "Circled");
        FancyThemes.fancyList.add(Files.readAllLines(new File(LocalServerRule.DATA,
                "keyboarddictionary/fancyfont/Circled.txt").toPath(), StandardCharsets.UTF_8).toArray(new String[0]));
        type("?123", "\u0192");
        cell(FancyThemes.fontList.indexOf("Circled")).performClick();
        type("a", "b", "c");
        assertEquals("\uD835\uDC1A\u24D0\u24D1\u24D2", text());

        type("?123", "\u0192");
        // The last cell starts the download screen instead of choosing a font.
        cell(FancyThemes.fontList.size() - 1).performClick();
        assertEquals(FancyFontDownloadActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aBuiltInFontOrAFontFileChangesTheKeysTypeface() {
        // Index 0 is "Default", 1 an asset font path and 2 an absolute file path; fontIndex
        // chooses among them.
        AppConfig.fontPaths.clear();
        // a font file found outside /system (FontScanner also reads /data/fonts)
        AppConfig.fontPaths.addAll(Arrays.asList("Default", "fonts/Closeup.ttf", new File("src/main/assets/rob.ttf").getAbsolutePath()));
        AppConfig.fontIndex = 1;
        startInput(InputType.TYPE_CLASS_TEXT);
        assertNotEquals(Typeface.DEFAULT, ime.keyboardView.textPaint.getTypeface());

        // the keyboard shown again in an editor
        AppConfig.fontIndex = 2;
        ime.onStartInputView(new EditorInfo(), false);
        assertNotEquals(Typeface.DEFAULT, ime.keyboardView.textPaint.getTypeface());
        // Loading the file font must leave the chosen index at 2.
        assertEquals(2, AppConfig.fontIndex);
    }

    @Test
    public void withAFileWhereTheFontFolderShouldBeTheKeysStillType() throws Exception {
        // An empty file blocks the creation of the font folder, yet typing must still work.
        Files.write(new File(AppConfig.storagePath, "fontFiles").toPath(), new byte[0]);
        startInput(InputType.TYPE_CLASS_TEXT);
        type("h", "i");
        assertEquals("hi", text());
    }

    @Test
    public void theGifPanelSendsBuiltInAndDownloadedGifs() throws Exception {
        File downloaded = new File(AppConfig.gifDataPath + "/gif/wave.gif");
        downloaded.getParentFile().mkdirs();
        Files.copy(new File(LocalServerRule.DATA, "keyboarddictionary/gif/wave.gif").toPath(), downloaded.toPath());
        startInput(InputType.TYPE_CLASS_TEXT);
        type("?123", "gif");
        GifListAdapter gifs = (GifListAdapter) ime.panelGrid.getAdapter();
        // The panel lists the built-ins gif0 to gif2, then downloaded files by name without
        // extension, then "more".
        assertEquals(Arrays.asList("gif0", "gif1", "gif2", "wave", "more"),
                Arrays.asList(gifs.getItem(0), gifs.getItem(1), gifs.getItem(2), gifs.getItem(3), gifs.getItem(4)));

        cell(1).performClick();
        // A tap starts a background copy, and the item stays loading until the copy finishes.
        assertTrue(ime.gifItems.get(1).loading);
        LocalServerRule.waitFor(() -> !ime.gifItems.get(1).loading);
        // A built-in GIF is copied to share/gif1.gif and sent from there; the bytes must equal the
        // asset's.
        File copy = new File(AppConfig.gifDataPath + "/share/gif1.gif");
        assertSent(copy, "image/gif");
        // The buffer is sized to the copy, and one read must fill it, so both lengths match.
        byte[] asset = new byte[(int) copy.length()];
        assertEquals(copy.length(), ime.getAssets().open("gifimage/gif1.gif").read(asset));
        assertArrayEquals(Files.readAllBytes(copy.toPath()), asset);

        cell(3).performClick();
        LocalServerRule.waitFor(() -> !ime.gifItems.get(3).loading);
        // A downloaded GIF is sent from its own path, with no copy.
        assertSent(downloaded, "image/gif");
        cell(4).performClick();
        assertEquals(GifDownloadActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void anInstalledStickerPackShowsAndItsStickerIsSent() throws Exception {
        // the store's layout: the pack's thumbnail in category/, its stickers in sticker/<pack>/
        for (String path : new String[] {"category/hearts.png", "sticker/hearts/1.png", "sticker/hearts/2.png"}) {
            File file = new File(AppConfig.gifDataPath, path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        startInput(InputType.TYPE_CLASS_TEXT);
        type("?123", "stk");
        // One tab per installed pack plus a last tab that opens StickerDownloadActivity, so the
        // count is 2.
        ListAdapter bar = ((android.widget.GridView) ime.panelContainer.findViewById(R.id.panel_tabs)).getAdapter();
        assertEquals(2, bar.getCount());
        assertEquals("hearts", bar.getItem(0));
        // The grid shows the pack's two stickers, and cell 1 sends 2.png.
        assertEquals(2, ime.panelGrid.getAdapter().getCount());
        cell(1).performClick();
        assertSent(new File(AppConfig.gifDataPath + "/sticker/hearts/2.png"), "image/png");
        ((android.widget.GridView) ime.panelContainer.findViewById(R.id.panel_tabs)).performItemClick(null, 1, 1);
        assertEquals(StickerDownloadActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aLanguageOfThePanelReloadsTheKeysClosesThePanelAndIsSaved() {
        AppConfig.selectedLanguages.clear();
        // Entries take the form "Name.index"; cell 1 of the language panel is French.
        AppConfig.selectedLanguages.addAll(Arrays.asList("English.0", "French.1"));
        startInput(InputType.TYPE_CLASS_TEXT);
        type("?123", "lang");
        cell(1).performClick();
        assertEquals(View.GONE, ime.panelContainer.getVisibility());
        type("a");
        assertEquals("a", ime.keyboardView.getKeyboard().getKeys().get(0).label);
        assertEquals("a", text());
        // The choice is saved under SelectLangName, as a later start of the service reads it.
        assertEquals("French", ime.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getString("SelectLangName", null));
        // The static list is cleared so later tests see no languages.
        AppConfig.selectedLanguages.clear();
    }
}
