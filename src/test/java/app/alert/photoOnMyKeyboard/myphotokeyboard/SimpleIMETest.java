package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard.Key;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import app.alert.photoOnMyKeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimpleIMETest {
    SimpleIME ime;
    EditText editor;

    @Before
    public void startKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        ime = Robolectric.buildService(SimpleIME.class).create().get();
        AppConfig.words.clear();
        AppConfig.words.addAll(Arrays.asList("hello", "help", "world"));
    }

    /** Android's order: the window gets its token, the editor's connection starts, the keys show. */
    void startInput(int inputType) {
        EditorInfo info = new EditorInfo();
        editor.setInputType(inputType);
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        // attachToken(token) also asks the window manager for a display area; the window takes
        // the token as it does there
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        method.startInput(editor.onCreateInputConnection(info), info);
        method.showSoftInput(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // a frame: Robolectric's window has no surface to draw on
        ime.keyboardView.draw(new Canvas(Bitmap.createBitmap(320, 216, Bitmap.Config.ARGB_8888)));
    }

    Key key(String label) {
        for (Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (label.equals(key.label == null ? String.valueOf(key.codes[0]) : key.label.toString()))
                return key;
        }
        throw new AssertionError(label);
    }

    void touch(int action, Key key) {
        long now = SystemClock.uptimeMillis();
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
        type("-5");
        assertEquals("helloA", text());
        type("?123", "1", "abc", "q");
        assertEquals("helloA1q", text());
    }

    @Test
    public void longPressTypesThePopupCharacterEachTime() {
        startInput(InputType.TYPE_CLASS_TEXT);
        longPress("q");
        longPress("q");
        assertEquals("11", text());
    }

    @Test
    public void aSuggestionFromTheWordListReplacesThePrefix() {
        startInput(InputType.TYPE_CLASS_TEXT);
        type("h", "e", "l");
        int position = ime.hints.indexOf("hello");
        assertTrue(ime.hints.toString(), position >= 0);
        assertEquals(View.VISIBLE, ime.hintList.getVisibility());
        ime.hintList.performItemClick(null, position, position);
        assertEquals("hello ", text());
        assertEquals(View.GONE, ime.hintList.getVisibility());
    }

    @Test
    public void passwordsGetNoSuggestionsNorSwipe() {
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        type("h", "e", "l");
        assertTrue(ime.hints.isEmpty());
        // no word: the key under the finger as it lifts
        swipe("h", "e", "l", "o");
        assertEquals("helo", text());
    }

    void swipe(String... labels) {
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
        assertEquals("hello ", text());
    }

    @Test
    public void switchingToAzertyChangesTheKeys() {
        startInput(InputType.TYPE_CLASS_TEXT);
        AppConfig.languageIndex = 1;
        ime.reloadKeyboard();
        Key first = ime.keyboardView.getKeyboard().getKeys().get(0);
        touch(MotionEvent.ACTION_DOWN, first);
        touch(MotionEvent.ACTION_UP, first);
        assertEquals("a", text());
    }

    Bitmap behindTheKeys() {
        return ((BitmapDrawable) ime.keyboardImage.getDrawable()).getBitmap();
    }

    @Test
    public void thePhotoLiesBehindTheKeysElseTheThemeColour() throws Exception {
        startInput(InputType.TYPE_CLASS_TEXT);
        assertEquals(R.drawable.top_bg30, shadowOf(behindTheKeys()).getCreatedFromResId());
        File photo = new File(AppConfig.storagePath, "keyboard_image.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ime.refreshKeyboard();
        assertEquals(photo.getPath(), shadowOf(behindTheKeys()).getCreatedFromPath());
    }
}
