/*
 * Draws and runs a custom on-screen keyboard on top of Android's KeyboardView. onDraw paints each
 * key's nine-patch background, an icon for special codes, symbol hints and labels in the typeface
 * chosen by applyTheme, then star particles and a swipe trail. Key previews and the long-press
 * character popup use PopupWindows and a TextView kept in static Utils fields, so every instance
 * shares them; initPopups creates them once and restyles them on each call. onLongPress either
 * sends a character, opens that popup through showPopup, or toggles fancy labels, and popup
 * buttons commit through the InputConnection that showPreviewForCode last stored. onTouchEvent
 * turns a drag longer than a key's width into a swipe, cancels the key press, collects the letters
 * passed and on release sends the best dictionary word through the listener, while static flags in
 * Utils and SimpleIME steer almost every branch.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.alert.photoOnMyKeyboard.R;
import app.alert.photoOnMyKeyboard.particles.Particle;
import app.alert.photoOnMyKeyboard.suggest.correction.SpellCorrector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Either constructor must finish before the first draw or touch, because onDraw, the preview
 * methods and onLongPress use the drawables, swipe paint, position arrays and shared popups it
 * sets up without checking them.
 */
@SuppressLint("NewApi")
public class MyKeyboardView extends KeyboardView {

	/**
	 * Static, so every instance shares it. onTouchEvent adds one particle per move while swiping,
	 * and drawParticles ages each one every frame and removes it once getLife() is exactly 0.
	 */
	public static ArrayList<Particle> particles = new ArrayList<Particle>();
	/**
	 * applyTheme replaces the whole list with the names found in the fontFiles folder. A
	 * Utils.fontIndex at or beyond Utils.fontPaths.size() selects an entry here, counted from that
	 * size.
	 */
	public static ArrayList<String> fontFileNames = new ArrayList<String>();

	/**
	 * Both are reassigned from getKeyboard().getKeys() at the start of every onDraw and are null
	 * until the first draw. keys serves showPreviewForCode's lookup by code, and allKeys serves
	 * the 33-key test in onLongPress.
	 */
	List<Key> allKeys = null;
	List<Key> keys = null;
	/**
	 * Only showPreviewForCode stores this. The popup buttons built in showPopup commit their text
	 * through whichever connection it received last.
	 */
	InputConnection inputConnection;
	String[] keyLabelCache = null;

	/**
	 * Emptied on every ACTION_DOWN and appended to by onLongPress. Its length, read at the start
	 * of each long press, sets Utils.repeatedLongPress.
	 */
	String pressedChars = new String();

	/**
	 * Typeface that applyTheme loads from Utils.fontPaths or the fontFiles folder. The preview
	 * methods put it on Utils.previewText in the isAlphaLayout languages, and it keeps its earlier
	 * value whenever applyTheme loads nothing.
	 */
	Typeface customTypeface = null;
	/**
	 * textPaint draws key labels, hintPaint the small hint on the comma key and smallTextPaint the
	 * symbol hints. applyTheme sets their typeface, size and color, setKeyDrawables recolors
	 * textPaint and smallTextPaint, and onDraw changes textPaint's size key by key.
	 */
	Paint textPaint = new Paint();
	Paint hintPaint = new Paint();
	Paint smallTextPaint = new Paint();
	/**
	 * Line segments of the current swipe, oldest first. onTouchEvent keeps at most 20 and clears
	 * the list when a touch starts or a swipe ends, and drawSwipeTrail draws them in list order.
	 */
	ArrayList<Path> swipePaths = new ArrayList<Path>();
	Context context;
	LayoutInflater inflater;

	/**
	 * Added to the view's window position once, when layoutPreviewText first caches
	 * windowLocation; a change made after that has no effect while the cache is set.
	 */
	int previewOffsetX;
	int previewOffsetY;

	/**
	 * Window position of the last preview, saved by layoutPreviewText after any sideways move.
	 * showPopup opens the character popup at this point.
	 */
	int previewX;
	int previewY;
	/**
	 * Screen y of the view's top, cached together with windowLocation. layoutPreviewText adds the
	 * preview's y to it to tell whether the preview would rise above the screen.
	 */
	int windowTopY;
	
	/**
	 * Size of the last ordinary key onDraw drew, meaning one that no special-code case caught.
	 */
	int keyWidth = 0;
	int keyHeight = 0; 
	/**
	 * Null until the first preview. layoutPreviewText then fills it with the view's position in
	 * its window plus the preview offsets and reuses it for every later preview.
	 */
	int windowLocation[] = null;
	/**
	 * Added to the y of every preview; a positive value moves previews down.
	 */
	int verticalOffset = 0;
 
	/**
	 * Color of key labels and icon tints. The constructors replace the -1 default with
	 * Utils.textColorCode before applyTheme copies it into the paints, and setKeyDrawables reloads
	 * it from Utils.
	 */
	int textColor = -1;
	/**
	 * Preview text color. It stays -1 until setKeyDrawables copies Utils.previewTextColor, so the
	 * initPopups call made by a constructor applies -1.
	 */
	int previewTextColor = -1;
	/**
	 * Whether a move may become a swipe and whether onDraw draws the trail. applyTheme keeps it on
	 * only for languageIndex 0, 1 and 2.
	 */
	boolean hasSwipeTrail = Utils.swipeEnabled;
	boolean swipeSetting = Utils.swipeEnabled;
	//scale swipe trail
	private float swipeScale = 1f;
	/**
	 * Trail sizes in pixels, read from dimension resources by the two-argument constructor only.
	 * The one-argument constructor leaves all four at 0 and swipeScale at 1.
	 */
	private int swipeStrokeWidth;
	private int swipeIncrement;
	private int swipeCount;
	private int swipeMaxCount;
	/**
	 * Stroke paint built by initSwipePaint. drawSwipeTrail sets its width again for each segment.
	 */
	private Paint swipePaint;
	/**
	 * Hints drawn in order on the ordinary keys of a 33-key layout in isLetterWithSymbols
	 * languages. It holds 26 entries, so ordinary keys after the 26th get no hint.
	 */
	String[] symbolLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@", "#", "$", "&", "*", "-", "+", "(", ")", "!", "\"", "'", ":", ";", "/", "?" };

	/**
	 * Backgrounds and icons that onDraw paints on the keys. The constructors load default
	 * resources and setKeyDrawables replaces and tints them. onDraw shares one instance of each
	 * among all keys and moves its bounds before every draw.
	 */
	NinePatchDrawable keyNormalBg, keyPressedBg, arrowBg1, arrowBg2, arrowBg3, arrowBg4, spaceBg, deleteBg, enterBg, shiftOnBg, shiftOffBg;
	/**
	 * Background of the shared preview TextView; initPopups applies it.
	 */
	Drawable previewBg;

	/**
	 * Builds the view without XML attributes. Field initializers run before this body, so
	 * previewBgIds is already filled and the null keyXs and keyYs initializers cannot undo the
	 * allocations here. textColor is set before applyTheme copies it into the paints, and the
	 * drawables are loaded before initPopups puts previewBg on the preview. Unlike the
	 * two-argument constructor, this one leaves the swipe sizes at 0.
	 */
	public MyKeyboardView(Context context) {
		super(context, null);
		this.textColor = Utils.textColorCode;
		this.context = context;
		applyTheme();
		initSwipePaint();
		// One x and one y slot per typeable ordinary key. onDraw writes them by running index, so
		// a layout must have at most 126 such keys.
		keyXs = new int [126];
		keyYs = new int [126];
		keyLabelCache = new String [500];
		keyNormalBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_unpresed20);
		keyPressedBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_presed20);
		// Utils.previewBgIndex must be between 0 and 20, the index range of previewBgIds.
		previewBg = this.getResources().getDrawable(previewBgIds[Utils.previewBgIndex]);
		shiftOffBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_off20);
		shiftOnBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_on20);
		spaceBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_space20);
		deleteBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_back20);
		enterBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_enter20);
		arrowBg2 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_2);
		arrowBg1 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_1);
		arrowBg4 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_4);
		arrowBg3 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_3);
		initPopups();
	}

	/**
	 * The 21 preview backgrounds that Utils.previewBgIndex chooses from when a constructor runs.
	 * setKeyDrawables can later replace the chosen one.
	 */
	int previewBgIds[] = new int[]{
			R.drawable.preview_bg10,
			R.drawable.preview_bg11,
			R.drawable.preview_bg12,
			R.drawable.preview_bg13,
			R.drawable.preview_bg14,
			R.drawable.preview_bg15,
			R.drawable.preview_bg16,
			R.drawable.preview_bg20,
			R.drawable.preview_bg21,
			R.drawable.preview_bg22,
			R.drawable.preview_bg23,
			R.drawable.preview_bg24,
			R.drawable.preview_bg25,
			R.drawable.preview_bg26,
			R.drawable.preview_bg30,
			R.drawable.preview_bg31,
			R.drawable.preview_bg32,
			R.drawable.preview_bg33,
			R.drawable.preview_bg34,
			R.drawable.preview_bg35,
			R.drawable.preview_bg36
	};

	/**
	 * Constructor used when the view is inflated from XML. It does the same setup as the
	 * one-argument version, then scales the swipe trail by screen density and reads the trail
	 * sizes.
	 */
	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.textColor = Utils.textColorCode;
		this.context = context;
		applyTheme();
		initSwipePaint();
		keyXs = new int [126];
		keyYs = new int [126];
		keyLabelCache = new String [500];
		keyNormalBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_unpresed20);
		keyPressedBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.key_presed20);
		previewBg = this.getResources().getDrawable(previewBgIds[Utils.previewBgIndex]);
		shiftOffBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_off20);
		shiftOnBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_shift_on20);
		spaceBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_space20);
		deleteBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_back20);
		enterBg = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.btn_enter20);
		arrowBg2 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_2);
		arrowBg1 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_1);
		arrowBg4 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_4);
		arrowBg3 = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.arrow_3);
		initPopups();
		// Trail widths scale with density. For example, 320 dpi gives 0.25, 480 dpi gives 0.5 and
		// 640 dpi gives 1.
		if(Utils.densityDpi < 330){
			swipeScale = 0.25f;
		}else if(Utils.densityDpi < 490){
			swipeScale = 0.5f;
		}else{
			swipeScale = 1f;
		}
		// getDimension returns pixels for the current density, and the int casts drop the
		// fraction. All four values feed drawSwipeTrail.
		swipeStrokeWidth = (int) context.getResources().getDimension(R.dimen.swipe_stroke_width);
		swipeIncrement = (int) context.getResources().getDimension(R.dimen.swipe_increment_int);
		swipeCount = (int) context.getResources().getDimension(R.dimen.swipe_count);
		swipeMaxCount = (int) context.getResources().getDimension(R.dimen.swipe_max_count);
	}

	/**
	 * Running stroke width while drawSwipeTrail walks the segments; each call resets it to
	 * swipeCount.
	 */
	private float swipeWidth;

	private final RectF keyBounds = new RectF();

	/**
	 * Draws the segments oldest first. With up to six segments, all use swipeStrokeWidth times
	 * swipeScale. From seven on, the first uses swipeCount and each next one grows by
	 * swipeIncrement times swipeScale until the width passes swipeMaxCount, so the trail thickens
	 * toward the finger. Example with swipeCount 2, swipeIncrement 4, scale 0.5 and swipeMaxCount
	 * 7: the widths are 2, 4, 6, 8, 8 and so on, because 8 is above 7 and stops the growth.
	 */
	private void drawSwipeTrail(Canvas canvas){
		swipeWidth = swipeCount;
		for (int i = 0; i < swipePaths.size(); i++) {
			if(swipePaths.size() < 7){
				swipePaint.setStrokeWidth(swipeStrokeWidth * swipeScale);
				canvas.drawPath(swipePaths.get(i), swipePaint);
			}else{
				swipePaint.setStrokeWidth(swipeWidth);
				canvas.drawPath(swipePaths.get(i), swipePaint);
				if(swipeWidth <= swipeMaxCount){
					swipeWidth = (swipeWidth + (swipeIncrement * swipeScale ));
				}
			}
		}
	}

	/**
	 * Shows one character in the shared preview, for a long press whose key has a single popup
	 * character. The language list matches isAlphaLayout: those languages get customTypeface and
	 * the others bold default. Portrait passes verticalPad 20 and horizontalPad 25; landscape
	 * passes 40 and 15.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showCharPreview(Key thisKey, char text){
		Utils.previewText.setText(text+"");
		if(Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 5 || Utils.languageIndex == 6 || Utils.languageIndex == 7 
				|| Utils.languageIndex == 8 || Utils.languageIndex == 9 || Utils.languageIndex == 10 || Utils.languageIndex == 11 || Utils.languageIndex == 12 
				|| Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 24 || Utils.languageIndex == 25 
				|| Utils.languageIndex == 26 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 33
				|| Utils.languageIndex == 34 || Utils.languageIndex == 35 || Utils.languageIndex == 36 || Utils.languageIndex == 42 || Utils.languageIndex == 47
				|| Utils.languageIndex == 48){
			Utils.previewText.setTypeface(customTypeface);
		}else{
			Utils.previewText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			layoutPreviewText(Utils.previewText, thisKey, 20, 25);
		}else{
			layoutPreviewText(Utils.previewText, thisKey, 40, 15);
		}
	}

	/**
	 * Shows a key's label in the shared preview. In isAlphaLayout languages the case follows
	 * SimpleIME.capsOn, and other languages keep the label as written. The key must have a label
	 * or toString throws, which showPreviewForCode catches. Padding is 20 by 15 in portrait and 40
	 * by 10 in landscape, narrower than showCharPreview's.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showKeyPreview(Key thisKey, int keyCode){
		if(isAlphaLayout() && SimpleIME.capsOn){
			Utils.previewText.setText(thisKey.label.toString().toUpperCase());
		}else if(isAlphaLayout() && !SimpleIME.capsOn){
			Utils.previewText.setText(thisKey.label.toString().toLowerCase());
		}else{
			Utils.previewText.setText(thisKey.label.toString());
		}
		
		if(Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 5 || Utils.languageIndex == 6 || Utils.languageIndex == 7 
				|| Utils.languageIndex == 8 || Utils.languageIndex == 9 || Utils.languageIndex == 10 || Utils.languageIndex == 11 || Utils.languageIndex == 12 
				|| Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 24 || Utils.languageIndex == 25 
				|| Utils.languageIndex == 26 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 33
				|| Utils.languageIndex == 34 || Utils.languageIndex == 35 || Utils.languageIndex == 36 || Utils.languageIndex == 42 || Utils.languageIndex == 47
				|| Utils.languageIndex == 48){
			Utils.previewText.setTypeface(customTypeface);
		}else{
			Utils.previewText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if(MyKeyboardView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			layoutPreviewText(Utils.previewText, thisKey, 20, 15);
		else{
			layoutPreviewText(Utils.previewText, thisKey, 40, 10);
		}
	}
	
	/**
	 * Builds up to 20 buttons from keyLabels and commits the tapped one. keyLabels needs at least
	 * length entries. The widthOffset parameter only adjusts button width.
	 */
	private void showPopup(final Key thisKey, int keyCode, int widthOffset, int length, String [] keyLabels){
		// Any exception, such as keyLabels holding fewer than length entries, is swallowed and no
		// popup appears.
		try{
			// A fresh layout is inflated on every call, so labels and listeners never carry over
			// from an earlier popup.
			View popupView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_lay,null, false);
			LinearLayout pnlPopup1 = (LinearLayout) popupView.findViewById(R.id.popup_linear1);
			LinearLayout pnlPopup2 = (LinearLayout) popupView.findViewById(R.id.popup_linear2);
			// More than ten characters turn on the second row panel and make buttons ten pixels
			// narrower. onLongPress passes widthOffset 10, so buttons are key.width + 10 wide for
			// up to ten characters and exactly key.width for more.
			if(length > 10){
				widthOffset -= 10;
				pnlPopup2.setVisibility(VISIBLE);
			}else{
				pnlPopup2.setVisibility(GONE);
			}
			int width = thisKey.width+widthOffset;
			// Button height is the preview height resource minus 20 pixels, and all twenty buttons
			// share these params.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) getResources().getDimension(R.dimen.show_preview_height)-20 );
			final Button button1 = (Button) popupView.findViewById(R.id.buttona);
			final Button button2 = (Button) popupView.findViewById(R.id.buttonb);
			final Button button3 = (Button) popupView.findViewById(R.id.buttonc);
			final Button button4 = (Button) popupView.findViewById(R.id.buttond);
			final Button button5 = (Button) popupView.findViewById(R.id.buttone);
			final Button button6 = (Button) popupView.findViewById(R.id.buttonf);
			final Button button7 = (Button) popupView.findViewById(R.id.buttong);
			final Button button8 = (Button) popupView.findViewById(R.id.buttonh);
			final Button button9 = (Button) popupView.findViewById(R.id.buttoni);
			final Button button10 = (Button) popupView.findViewById(R.id.buttonj);
			final Button button11 = (Button) popupView.findViewById(R.id.buttonk);
			final Button button12 = (Button) popupView.findViewById(R.id.buttonl);
			final Button button13 = (Button) popupView.findViewById(R.id.buttonm);
			final Button button14 = (Button) popupView.findViewById(R.id.buttonn);
			final Button button15 = (Button) popupView.findViewById(R.id.buttono);
			final Button button16 = (Button) popupView.findViewById(R.id.buttonp);
			final Button button17 = (Button) popupView.findViewById(R.id.buttonq);
			final Button button18 = (Button) popupView.findViewById(R.id.buttonr);
			final Button button19 = (Button) popupView.findViewById(R.id.buttons);
			final Button button20 = (Button) popupView.findViewById(R.id.buttont);
			button1.setLayoutParams(lp);
			button2.setLayoutParams(lp);
			button3.setLayoutParams(lp);
			button4.setLayoutParams(lp);
			button5.setLayoutParams(lp);
			button6.setLayoutParams(lp);
			button7.setLayoutParams(lp);
			button8.setLayoutParams(lp);
			button9.setLayoutParams(lp);
			button10.setLayoutParams(lp);
			button11.setLayoutParams(lp);
			button12.setLayoutParams(lp);
			button13.setLayoutParams(lp);
			button14.setLayoutParams(lp);
			button15.setLayoutParams(lp);
			button16.setLayoutParams(lp);
			button17.setLayoutParams(lp);
			button18.setLayoutParams(lp);
			button19.setLayoutParams(lp);
			button20.setLayoutParams(lp);
			// setBackground needs API 16, so older devices use setBackgroundDrawable. Every button
			// receives the same keyNormalBg instance.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				button1.setBackground(keyNormalBg);
				button2.setBackground(keyNormalBg);
				button3.setBackground(keyNormalBg);
				button4.setBackground(keyNormalBg);
				button5.setBackground(keyNormalBg);
				button6.setBackground(keyNormalBg);
				button7.setBackground(keyNormalBg);
				button8.setBackground(keyNormalBg);
				button9.setBackground(keyNormalBg);
				button10.setBackground(keyNormalBg);
				button11.setBackground(keyNormalBg);
				button12.setBackground(keyNormalBg);
				button13.setBackground(keyNormalBg);
				button14.setBackground(keyNormalBg);
				button15.setBackground(keyNormalBg);
				button16.setBackground(keyNormalBg);
				button17.setBackground(keyNormalBg);
				button18.setBackground(keyNormalBg);
				button19.setBackground(keyNormalBg);
				button20.setBackground(keyNormalBg);
			} else {
				button1.setBackgroundDrawable(keyNormalBg);
				button2.setBackgroundDrawable(keyNormalBg);
				button3.setBackgroundDrawable(keyNormalBg);
				button4.setBackgroundDrawable(keyNormalBg);
				button5.setBackgroundDrawable(keyNormalBg);
				button6.setBackgroundDrawable(keyNormalBg);
				button7.setBackgroundDrawable(keyNormalBg);
				button8.setBackgroundDrawable(keyNormalBg);
				button9.setBackgroundDrawable(keyNormalBg);
				button10.setBackgroundDrawable(keyNormalBg);
				button11.setBackgroundDrawable(keyNormalBg);
				button12.setBackgroundDrawable(keyNormalBg);
				button13.setBackgroundDrawable(keyNormalBg);
				button14.setBackgroundDrawable(keyNormalBg);
				button15.setBackgroundDrawable(keyNormalBg);
				button16.setBackgroundDrawable(keyNormalBg);
				button17.setBackgroundDrawable(keyNormalBg);
				button18.setBackgroundDrawable(keyNormalBg);
				button19.setBackgroundDrawable(keyNormalBg);
				button20.setBackgroundDrawable(keyNormalBg);
			}
			button1.setTextColor(textColor);
			button2.setTextColor(textColor);
			button3.setTextColor(textColor);
			button4.setTextColor(textColor);
			button5.setTextColor(textColor);
			button6.setTextColor(textColor);
			button7.setTextColor(textColor);
			button8.setTextColor(textColor);
			button9.setTextColor(textColor);
			button10.setTextColor(textColor);
			button11.setTextColor(textColor);
			button12.setTextColor(textColor);
			button13.setTextColor(textColor);
			button14.setTextColor(textColor);
			button15.setTextColor(textColor);
			button16.setTextColor(textColor);
			button17.setTextColor(textColor);
			button18.setTextColor(textColor);
			button19.setTextColor(textColor);
			button20.setTextColor(textColor);
			// Each case labels the first length buttons from keyLabels in order and hides the
			// rest. Lengths 1 to 19 map one label to one button, and 25 fills all twenty buttons
			// with the first twenty labels. Any other length, including 0 and 20 to 24, changes no
			// text or visibility.
			switch (length) {
			case 1:
				button1.setText(keyLabels[0]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(GONE);
				button3.setVisibility(GONE);
				button4.setVisibility(GONE);
				button5.setVisibility(GONE);
				button6.setVisibility(GONE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 2:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(GONE);
				button4.setVisibility(GONE);
				button5.setVisibility(GONE);
				button6.setVisibility(GONE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 3:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(GONE);
				button5.setVisibility(GONE);
				button6.setVisibility(GONE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 4:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(GONE);
				button6.setVisibility(GONE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 5:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(GONE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 6:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(GONE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 7:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(GONE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 8:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(GONE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 9:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(GONE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 10:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(GONE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);
				break;
			case 11:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(GONE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;
			case 12:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(GONE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 13:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(GONE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 14:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(GONE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 15:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(GONE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 16:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button16.setText(keyLabels[15]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(VISIBLE);
				button17.setVisibility(GONE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 17:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button16.setText(keyLabels[15]);
				button17.setText(keyLabels[16]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(VISIBLE);
				button17.setVisibility(VISIBLE);
				button18.setVisibility(GONE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);				
				break;

			case 19:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button16.setText(keyLabels[15]);
				button17.setText(keyLabels[16]);
				button18.setText(keyLabels[17]);
				button19.setText(keyLabels[18]);

				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(VISIBLE);
				button17.setVisibility(VISIBLE);
				button18.setVisibility(VISIBLE);
				button19.setVisibility(VISIBLE);
				button20.setVisibility(GONE);					
				break;
			case 18:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button16.setText(keyLabels[15]);
				button17.setText(keyLabels[16]);
				button18.setText(keyLabels[17]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(VISIBLE);
				button17.setVisibility(VISIBLE);
				button18.setVisibility(VISIBLE);
				button19.setVisibility(GONE);
				button20.setVisibility(GONE);					
				break;
			// 25 is the only length above 19 handled here; labels after the twentieth are not
			// shown.
			case 25:
				button1.setText(keyLabels[0]);
				button2.setText(keyLabels[1]);
				button3.setText(keyLabels[2]);
				button4.setText(keyLabels[3]);
				button5.setText(keyLabels[4]);
				button6.setText(keyLabels[5]);
				button7.setText(keyLabels[6]);
				button8.setText(keyLabels[7]);
				button9.setText(keyLabels[8]);
				button10.setText(keyLabels[9]);
				button11.setText(keyLabels[10]);
				button12.setText(keyLabels[11]);
				button13.setText(keyLabels[12]);
				button14.setText(keyLabels[13]);
				button15.setText(keyLabels[14]);
				button16.setText(keyLabels[15]);
				button17.setText(keyLabels[16]);
				button18.setText(keyLabels[17]);
				button19.setText(keyLabels[18]);
				button20.setText(keyLabels[19]);
				button1.setVisibility(VISIBLE);
				button2.setVisibility(VISIBLE);
				button3.setVisibility(VISIBLE);
				button4.setVisibility(VISIBLE);
				button5.setVisibility(VISIBLE);
				button6.setVisibility(VISIBLE);
				button7.setVisibility(VISIBLE);
				button8.setVisibility(VISIBLE);
				button9.setVisibility(VISIBLE);
				button10.setVisibility(VISIBLE);
				button11.setVisibility(VISIBLE);
				button12.setVisibility(VISIBLE);
				button13.setVisibility(VISIBLE);
				button14.setVisibility(VISIBLE);
				button15.setVisibility(VISIBLE);
				button16.setVisibility(VISIBLE);
				button17.setVisibility(VISIBLE);
				button18.setVisibility(VISIBLE);
				button19.setVisibility(VISIBLE);
				button20.setVisibility(VISIBLE);
				break;
			default:
				break;
			}

			// Every button acts the same way: commit its own text with the cursor placed after it,
			// refresh suggestions when both Utils.suggestionsEnabled and SimpleIME.predictionOn
			// are set, then close the popup. The suggestion call receives the long-pressed key's
			// first code, not the committed character.
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button1.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {	
					MyKeyboardView.this.inputConnection.commitText(button2.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button3.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button4.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {	
					MyKeyboardView.this.inputConnection.commitText(button4.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button5.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button5.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button6.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button6.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button7.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button7.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button8.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button8.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button9.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button9.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button10.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button10.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button11.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button11.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button12.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button12.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button13.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button13.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button14.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button14.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button15.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button15.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button16.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button16.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button17.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button17.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button18.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button18.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button19.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button19.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});

			button20.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					MyKeyboardView.this.inputConnection.commitText(button20.getText(), 1);
					if(Utils.suggestionsEnabled && SimpleIME.predictionOn){
						((SimpleIME)SimpleIME.instance).updateSuggestions(thisKey.codes[0], MyKeyboardView.this.inputConnection);
					}
					dismissPopup();
				}
			});
			// The switch has only a default branch, so the block runs at every density.
			switch(getResources().getDisplayMetrics().densityDpi){
			default:
				r_setUpPopup:
				{
					// The content view is set again on each call because showPopup inflates a new
					// layout every time.
					Utils.charsPopup.setContentView(popupView);
					// Two rows need twice the single-row height.
					if(length > 10)
						Utils.charsPopup.setHeight(2 * (int) getResources().getDimension(R.dimen.show_preview_height));
					else
						Utils.charsPopup.setHeight((int) getResources().getDimension(R.dimen.show_preview_height));
					// Width is the per-button width times length. For example, 12 characters on a
					// 90-pixel key, with widthOffset reduced to 0, give 1080 pixels.
					Utils.charsPopup.setWidth((thisKey.width + widthOffset) * length);
					Utils.charsPopup.setAnimationStyle(R.style.PreviewPopupAnimation);
					int popX = (thisKey.x + (int) getResources().getDimension(R.dimen.show_preview_x));
					int popY = (thisKey.y + (int) getResources().getDimension(R.dimen.show_preview_y));
					// shown where the last key preview was placed
					Utils.charsPopup.showAtLocation(this, Gravity.NO_GRAVITY, previewX, previewY);
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * Sizes and places the shared preview above thisKey and saves its position for showPopup; a
	 * null key does nothing. Portrait example from showKeyPreview (verticalPad 20, horizontalPad
	 * 15): a key at x 100, 90 wide and 120 high, with text measured at 60 and no padding, gives
	 * width max(60, 90) + 15 = 105, height 140, x 100 - (105 - 90) / 2 = 93, and y key.y - 140 +
	 * verticalOffset before the window offset is added.
	 */
	private void layoutPreviewText(TextView previewText, Key thisKey, int verticalPad, int horizontalPad){
		if(thisKey != null){
			// UNSPECIFIED specs let the TextView report its natural width for the text just set.
			previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int previewWidth = Math.max(previewText.getMeasuredWidth(), thisKey.width + previewText.getPaddingLeft() + previewText.getPaddingRight()) + horizontalPad;
			int previewHeight = thisKey.height + verticalPad;
			int previewX = thisKey.x - (previewWidth - thisKey.width) / 2;
			int previewY = thisKey.y - previewHeight + verticalOffset;
			// Window and screen positions are looked up once and cached, and the preview offsets
			// are added at that moment.
			if(windowLocation == null){
				windowLocation = new int[2];
				this.getLocationInWindow(windowLocation);
				windowLocation[0] += previewOffsetX;
				windowLocation[1] += previewOffsetY;
				int[] windowLocationOnScreen = new int[2];
				getLocationOnScreen(windowLocationOnScreen);
				windowTopY = windowLocationOnScreen[1];
			}
			// From here on, previewX and previewY are window coordinates.
			previewX += windowLocation[0];
			previewY += windowLocation[1];
			// preview would go above the screen: move it beside the key instead
			if(windowTopY + previewY < 0){
				// A key whose right edge lies in the left half moves the preview right by two and
				// a half key widths, and any other key moves it left, e.g. 225 pixels for a
				// 90-pixel key. Adding the height back makes the preview sit level with the key
				// instead of above it.
				if((thisKey.x + thisKey.width) <= (getWidth() / 2)){
					previewX += (int) (thisKey.width * 2.5);
				}
				else{
					previewX -= (int) (thisKey.width * 2.5);
				}
				previewY += previewHeight;
			}
			// Saved after any sideways move, so a character popup opens exactly where the preview
			// was.
			this.previewX = previewX;
			this.previewY = previewY;
			// A preview already showing is moved and resized in place, 5 pixels left and 20 up of
			// the computed point. A hidden one is sized first, then shown 18 pixels above the
			// computed point.
			if(Utils.previewPopup.isShowing()){
				Utils.previewPopup.update(previewX - 5, previewY - 20, previewWidth, previewHeight);
			}
			else{
				Utils.previewPopup.setWidth(previewWidth);
				Utils.previewPopup.setHeight(previewHeight);
				Utils.previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, previewX, previewY - 18);
			}
		}
	}

	/**
	 * Returns false when the key's first code is in the fixed list below. onDraw records positions
	 * in keyXs and keyYs only for keys this accepts. The list is separate from the exclusions in
	 * showPreviewForCode.
	 */
	private boolean isTypeableKey(Key key){
		boolean isTypeable = true;
		if(key.codes[0] == -2830 || key.codes[0] == -2831 || key.codes[0] == -5000 || key.codes[0] == -6002
				|| key.codes[0] == -6003 || key.codes[0] == -1762 || key.codes[0]  == -1763 || key.codes[0] == -1764
				|| key.codes[0] == -1765 || key.codes[0] == -978907 || key.codes[0] == -97890 || key.codes[0] == -9789001 
				|| key.codes[0] == -972550 || key.codes[0] == -978903 || key.codes[0] == -99255 || key.codes[0] == -97255 
				|| key.codes[0] == -978901 || key.codes[0] == -978902 || key.codes[0] == -9789020)
			isTypeable = false;
		return isTypeable;
	}

	/**
	 * Advances and draws each particle once per frame, after the keys. Each live particle gets a
	 * star drawable from resources, tinted with Utils.swipeColorCode through SRC_IN and drawn 30
	 * pixels square with its top-left corner at the particle. While the list has entries, a redraw
	 * is queued 100 milliseconds ahead; it runs onDraw and this method again, so the animation
	 * continues until the list is empty.
	 */
	private void drawParticles(Canvas canvas) {
		// A new handler replaces the field on every frame. scheduleInvalidate removes pending
		// messages only from the handler it is called on.
		invalidateHandler = new InvalidateHandler();
		for(int i = 0; i < particles.size(); i++){

			if(particles.get(i) != null){
				particles.get(i).update();
				if(particles.get(i).getLife() == 0){
					// i-- makes the loop look at the same index again, which now holds the next
					// particle.
					particles.remove(i--);
				}else{
					Drawable particle = context.getResources().getDrawable(R.drawable.star);
					particle.setColorFilter(new PorterDuffColorFilter(Utils.swipeColorCode, PorterDuff.Mode.SRC_IN));
					int particleX = (int)particles.get(i).getX();
					int particleY = (int)particles.get(i).getY();
					particle.setBounds(particleX, particleY, particleX + 30, particleY + 30);
					// Alpha follows life from 0 to 254; a life of 255 or more, or below 0, draws
					// fully opaque.
					if(particles.get(i).getLife() >= 0 && particles.get(i).getLife() < 255){
						particle.setAlpha(particles.get(i).getLife());
					}else{
						particle.setAlpha(255);
					}
					particle.draw(canvas);
				}
			}
			// The call sits inside the loop, so it runs once per entry and only when the list has
			// any. Each call replaces the pending message on this frame's handler.
			invalidateHandler.scheduleInvalidate(100);
		}
	}

	/**
	 * True for the fixed set of Utils.languageIndex values that get case handling, custom
	 * typefaces and fancy-font support throughout this class. The two preview methods repeat the
	 * same list inline.
	 */
	private boolean isAlphaLayout(){
		return Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 5 || Utils.languageIndex == 6 || Utils.languageIndex == 7 
				|| Utils.languageIndex == 8 || Utils.languageIndex == 9 || Utils.languageIndex == 10 || Utils.languageIndex == 11 || Utils.languageIndex == 12 
				|| Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 24 || Utils.languageIndex == 25 
				|| Utils.languageIndex == 26 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 33
				|| Utils.languageIndex == 34 || Utils.languageIndex == 35 || Utils.languageIndex == 36 || Utils.languageIndex == 42 || Utils.languageIndex == 47
				|| Utils.languageIndex == 48;
	}

	/**
	 * Languages in which a long press outside the 33-key path opens the popup characters instead
	 * of sending the key's own code.
	 */
	private boolean hasPopupKeys(){
		return Utils.languageIndex == 3 || Utils.languageIndex == 8 || Utils.languageIndex == 10 || Utils.languageIndex == 12 || Utils.languageIndex == 26 
				|| Utils.languageIndex == 27 || Utils.languageIndex == 31 || Utils.languageIndex == 35 || Utils.languageIndex == 38;
	}

	/**
	 * Languages whose 33-key layout shows symbolLabels hints and whose long press takes the
	 * popup-character branch in onLongPress.
	 */
	private boolean isLetterWithSymbols(){
		return Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2 || Utils.languageIndex == 5 || Utils.languageIndex == 6
				|| Utils.languageIndex == 7 || Utils.languageIndex == 9 || Utils.languageIndex == 11 || Utils.languageIndex == 13 || Utils.languageIndex == 15
				|| Utils.languageIndex == 18 || Utils.languageIndex == 19 || Utils.languageIndex == 20 || Utils.languageIndex == 22 || Utils.languageIndex == 24
				|| Utils.languageIndex == 25 || Utils.languageIndex == 28 || Utils.languageIndex == 29 || Utils.languageIndex == 30 || Utils.languageIndex == 33
				|| Utils.languageIndex == 34 || Utils.languageIndex == 36 || Utils.languageIndex == 41 || Utils.languageIndex == 42 || Utils.languageIndex == 43
				|| Utils.languageIndex == 45;
	}
	
	/**
	 * Round joins and caps let the short segments join smoothly. A Utils.swipeColorCode of -1
	 * counts as unset and gives a fixed fallback color.
	 */
	private void initSwipePaint(){
		swipePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		swipePaint.setAntiAlias(true);
		swipePaint.setDither(true);
		swipePaint.setStyle(Paint.Style.STROKE);
		swipePaint.setStrokeJoin(Paint.Join.ROUND);
		swipePaint.setStrokeCap(Paint.Cap.ROUND);
		swipePaint.setStrokeMiter(50f);
		if(Utils.swipeColorCode != -1){
			swipePaint.setColor(Utils.swipeColorCode);
		}else{
			swipePaint.setColor(-14521120);
		}
	}

	/**
	 * Rebuilds the icon inset, font list, typefaces, paints and swipe setting from the current
	 * Utils and SimpleIME state, then redraws. Both constructors call it, and so does the comma
	 * long press that toggles fancy labels. onDraw relies on the paints it prepares.
	 */
	public void applyTheme(){
		// Every listed density sets the inset to 0, so only the large-screen rule below gives a
		// non-zero value. Any other density keeps the current value.
		switch(getResources().getDisplayMetrics().densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			keyInsetX = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			keyInsetX = 0;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			keyInsetX = 0;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			keyInsetX = 0;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			keyInsetX = 0;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			keyInsetX = 0;
			break;
		default:
			break;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// On screens wider than 1000 and taller than 1900 pixels, in isAlphaLayout languages, the
		// shift and delete icons start 10 dp in from the key's left edge.
		if(width > 1000 && height > 1900 && isAlphaLayout()){
			keyInsetX = Utils.dpToPx(getContext(), 10);
		}

		// The folder is created when missing, so the listing below always has a place to read.
		File f = new File(Utils.storagePath + "/fontFiles");
		if(!f.exists()){
			f.mkdirs();
		}

		// This list is rebuilt from the folder on every call. File.list gives no fixed order, so
		// the same fontIndex can name a different file after files are added or removed. A folder
		// that can't be read lists no files.
		String[] fontFolderList = f.list();
		fontFileNames = new ArrayList<String>(Arrays.asList(fontFolderList != null ? fontFolderList : new String[0]));

		//pick the key text typeface from the selected font
		if(Utils.fontIndex == 0){
			// fontIndex 0 selects the system default for both paints.
			smallTextPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setTypeface(Typeface.DEFAULT);
		}else if(isAlphaLayout() && SimpleIME.fancyFontMode && Utils.fancyFontOn){
			// With fancy labels on, onDraw builds letters from KeyLabelMap glyphs, so the plain
			// default typeface is used here.
			textPaint.setTypeface(Typeface.DEFAULT);
			smallTextPaint.setTypeface(Typeface.DEFAULT);
		}else{
			try{
				// Both branches below load the font the same way. An index inside Utils.fontPaths
				// uses that path, and a later one picks from fontFileNames; for example, with 12
				// fontPaths entries, fontIndex 14 opens fontFileNames.get(2).
				if(isAlphaLayout() && SimpleIME.fancyFontMode && !Utils.fancyFontOn){
					if(Utils.fontIndex > (Utils.fontPaths.size() - 1)){
						// If the file is gone, nothing loads and customTypeface keeps its previous
						// value, which the paints then receive.
						if(new File(Utils.storagePath + "/fontFiles/"+fontFileNames.get(Utils.fontIndex - Utils.fontPaths.size())).exists()){
							try{
								customTypeface = Typeface.createFromFile(Utils.storagePath + "/fontFiles/"+fontFileNames.get(Utils.fontIndex - Utils.fontPaths.size()));
							}catch(Exception e){
								throw e;
							}
						}
					}else{
						// A path starting with a slash is read as a file on disk; any other path
						// is an asset name.
						if(Utils.fontPaths.get(Utils.fontIndex).startsWith("/")){
							customTypeface = Typeface.createFromFile(Utils.fontPaths.get(Utils.fontIndex));
						}else{
							customTypeface = Typeface.createFromAsset(getContext().getAssets(),	Utils.fontPaths.get(Utils.fontIndex));
						}
					}
					textPaint.setTypeface(customTypeface);
					smallTextPaint.setTypeface(customTypeface);
				}else{
					if(Utils.fontIndex > (Utils.fontPaths.size() - 1)){
						if(new File(Utils.storagePath + "/fontFiles/"+fontFileNames.get(Utils.fontIndex - Utils.fontPaths.size())).exists()){
							try{
								customTypeface = Typeface.createFromFile(Utils.storagePath + "/fontFiles/"+fontFileNames.get(Utils.fontIndex - Utils.fontPaths.size()));
							}catch(Exception e){
								throw e;
							}
						}
					}else{
						if(Utils.fontPaths.get(Utils.fontIndex).startsWith("/")){
							customTypeface = Typeface.createFromFile(Utils.fontPaths.get(Utils.fontIndex));
						}else{
							customTypeface = Typeface.createFromAsset(getContext().getAssets(),	Utils.fontPaths.get(Utils.fontIndex));
						}
					}					
					textPaint.setTypeface(customTypeface);
					smallTextPaint.setTypeface(customTypeface);
				}
			}catch(Exception e){
				// Any load failure, including an index beyond fontFileNames, falls back to the
				// default typeface and resets the shared Utils.fontIndex to 0, so later calls skip
				// loading altogether.
				smallTextPaint.setTypeface(Typeface.DEFAULT);
				textPaint.setTypeface(Typeface.DEFAULT);				
				Utils.fontIndex = 0;
			}
		}
		hintPaint.setTextAlign(Paint.Align.CENTER);
		// Hint text is 15 pixels larger than the base key text and always uses the bundled
		// fancyfont.ttf asset.
		hintPaint.setTextSize(getResources().getDimension(R.dimen.key_text_size) + 15);
		hintPaint.setAntiAlias(true);
		hintPaint.setColor(textColor);
		hintPaint.setStrokeWidth(1);
		hintPaint.setStyle(Paint.Style.FILL);
		hintPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fancyfont.ttf"));

		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		// Symbol hints grow by half of Utils.textSizeOffset.
		smallTextPaint.setTextSize(getResources().getDimension(R.dimen.key_small_text_size) + (Utils.textSizeOffset / 2));
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setColor(textColor);
		smallTextPaint.setStrokeWidth(1);
		smallTextPaint.setStyle(Paint.Style.FILL);

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		// Swipe typing stays available only for languageIndex 0, 1 and 2. Any other language also
		// clears the shared swipe and repeated-long-press flags.
		if(Utils.languageIndex == 0 || Utils.languageIndex == 1 || Utils.languageIndex == 2){
			hasSwipeTrail = Utils.swipeEnabled;
		}else{
			Utils.swipeTrailActive = false;
			Utils.repeatedLongPress = false;
			hasSwipeTrail = false;
		}

		// Redraw so the rebuilt paints take effect.
		this.invalidate();
	}

	/**
	 * Stores the connection for the popup buttons even when no preview follows. It then previews
	 * the key whose first code matches, unless the code is shift, delete, done, space or one of
	 * the listed special codes. If several keys match, each is previewed in turn and the last one
	 * stays. Any exception, such as keys still being null before the first onDraw or a key without
	 * a label, is swallowed.
	 */
	public void showPreviewForCode(int code, InputConnection inputConnection){
		this.inputConnection = inputConnection;
		if(code != Keyboard.KEYCODE_SHIFT && code != Keyboard.KEYCODE_DELETE && code != -978903 && code != Keyboard.KEYCODE_DONE && code != 32
				&& code != -2830 && code != -2831 && code != -6002 && code != -6003
				&& code != -1762 && code != -1763 && code != -1764 && code != -1765
				&& code != -97890 && code != -9789001 && code != -972550 && code != -978901
				&& code != -978902 && code != -9789020 && code != -99255 && code != -97255
				&& code != -2250 && code != -2251 && code != -2252 && code != -2264
				&& code != -2253 && code != -2254 && code != -2255 && code != -2256 
				&& code != -2257 && code != -2258 && code != -2259 && code !=  -2260 
				&& code != -2261 && code != -2262 && code != -2263
		){
			try{
				for(Key key : keys){
					if(key.codes[0] == code){
						showKeyPreview(key, code);
					}
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * Swaps in a theme's backgrounds and icons and takes colors from Utils.textColorCode and
	 * Utils.previewTextColor. SRC_IN tints keep each icon's shape but paint it in the text color;
	 * the key backgrounds and the preview background stay untinted. Every icon argument must be
	 * non-null, since each one gets a filter. initPopups then restyles the shared preview with the
	 * new background and color.
	 */
	public void setKeyDrawables(NinePatchDrawable keyNormalDrawable, 
			NinePatchDrawable keyPressedDrawable, int color,
			NinePatchDrawable spaceIcon, NinePatchDrawable shiftOffIcon,
			NinePatchDrawable shiftOnIcon, NinePatchDrawable deleteIcon,
			NinePatchDrawable enterIcon, Drawable previewBackground,
			NinePatchDrawable arrow2Icon, NinePatchDrawable arrow1Icon,
			NinePatchDrawable arrow4Icon, NinePatchDrawable arrow3Icon
	){
		keyNormalBg = keyNormalDrawable;
		keyPressedBg = keyPressedDrawable;
		deleteBg = deleteIcon;
		enterBg = enterIcon;
		shiftOffBg = shiftOffIcon;
		shiftOnBg = shiftOnIcon;
		spaceBg = spaceIcon;
		arrowBg2 = arrow2Icon;
		arrowBg1 = arrow1Icon;
		arrowBg4 = arrow4Icon;
		arrowBg3 = arrow3Icon;
		this.textColor = Utils.textColorCode;
		previewTextColor = Utils.previewTextColor;
		previewBg = previewBackground;
		textPaint.setColor(Utils.textColorCode);
		smallTextPaint.setColor(Utils.textColorCode);
		shiftOnBg.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		shiftOffBg.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		spaceBg.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		enterBg.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		deleteBg.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		arrowBg2.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		arrowBg1.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		arrowBg4.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		arrowBg3.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
		initPopups();
		this.invalidate();
	}

	/**
	 * Closes the shared key preview if it is showing, then redraws all keys. Exceptions while
	 * closing are ignored, so the redraw still happens.
	 */
	public void dismissPreview(){
		try{
			if(Utils.previewPopup.isShowing()){
				Utils.previewPopup.dismiss();
			}
		}catch(Exception e){}
		this.invalidateAllKeys();
	}

	/**
	 * Closes the shared character popup if it is showing. It runs on every touch down and after a
	 * popup button commits.
	 */
	public void dismissPopup(){
		try{
			if(Utils.charsPopup.isShowing()){
				Utils.charsPopup.dismiss();
			}
		}catch(Exception e){}
	}

	@SuppressLint("NewApi")
	public void initPopups(){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(Utils.previewPopup == null)
			Utils.previewPopup = new PopupWindow(context);
		if(Utils.charsPopup == null)
			Utils.charsPopup = new PopupWindow(context);

		if(Utils.previewText == null)	
			Utils.previewText = (TextView)inflater.inflate(R.layout.preview10, null, false);

		Utils.previewText.setTextColor(previewTextColor);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			Utils.previewText.setBackground(previewBg);
		else 
			Utils.previewText.setBackgroundDrawable(previewBg);


		// A custom font adds 8 dp of top padding to the preview text.
		if(Utils.fontIndex != 0)	
			Utils.previewText.setPadding(0, Utils.dpToPx(context, 8.0F), 0, 0);

		Utils.previewPopup.setContentView(Utils.previewText);
		// With null popup backgrounds, only the content's own background shows.
		Utils.previewPopup.setBackgroundDrawable(null);
		Utils.charsPopup.setBackgroundDrawable(null);

		Utils.previewPopup.setTouchable(false);
		if(Utils.previewAnimation)
			Utils.previewPopup.setAnimationStyle(R.style.PreviewPopupAnimation);
		else
			Utils.previewPopup.setAnimationStyle(R.style.KeyPreviewAnimation);	
	}

	/**
	 * Left inset for the shift and delete icons, set by applyTheme.
	 */
	int keyInsetX = 0;
	/**
	 * y of the last space, arrow or enter key drawn.
	 */
	int lastSpecialKeyY;
	/**
	 * Size of the last typeable ordinary key whose position onDraw recorded.
	 */
	int lastKeyWidth = 0;
	int lastKeyHeight = 0;
	/**
	 * These null initializers run before the constructor body, which then allocates 126 slots
	 * each. onDraw fills them in key order.
	 */
	int[] keyXs = null;
	int[] keyYs = null;
	int rowMarker = 0;

	@Override
	@SuppressLint("DefaultLocale") 
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// Counts ordinary keys in drawing order to choose from symbolLabels. It advances for every
		// ordinary key, with or without a label.
		int hintLabelIndex = 0;
		keys = null;
		// The key list is read again every frame, so a keyboard swap takes effect on the next
		// draw.
		keys = this.getKeyboard().getKeys();
		allKeys = this.getKeyboard().getKeys();
		int keyIndex = 0;
		for (Key key:keys) {
			// Both backgrounds move to this key's bounds because one drawable instance serves
			// every key.
			keyNormalBg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
			keyPressedBg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
			if(key.pressed){
				keyPressedBg.draw(c);
			}else{
				keyNormalBg.draw(c);
			}

			// Only the first code selects the case. Icon keys draw no label and are never recorded
			// in keyXs.
			switch (key.codes[0]) {
			case 32:
				spaceBg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				spaceBg.draw(c);
				// Space, the four arrows and enter each store their y in lastSpecialKeyY.
				lastSpecialKeyY = key.y;
				break;
			case -2251:
				arrowBg4.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowBg4.draw(c);
				lastSpecialKeyY = key.y;
				break;
			case -2253:
				arrowBg2.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowBg2.draw(c);
				lastSpecialKeyY = key.y;
				break;
			case -2255:
				arrowBg1.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowBg1.draw(c);
				lastSpecialKeyY = key.y;
				break;
			case -2258:
				arrowBg3.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				arrowBg3.draw(c);
				lastSpecialKeyY = key.y;
				break;
			case Keyboard.KEYCODE_DONE:
				enterBg.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
				enterBg.draw(c);
				lastSpecialKeyY = key.y;
				break;
			case Keyboard.KEYCODE_DELETE:
				// Delete and shift icons start keyInsetX pixels in from the left edge, while the
				// other icons fill the key.
				deleteBg.setBounds(key.x + keyInsetX, key.y, key.x + key.width, key.y + key.height);
				deleteBg.draw(c);
				break;
			case -2264:
				deleteBg.setBounds(key.x + keyInsetX, key.y, key.x + key.width, key.y + key.height);
				deleteBg.draw(c);
				break;
			case Keyboard.KEYCODE_SHIFT:
				if(!SimpleIME.capsOn){
					shiftOffBg.setBounds(key.x + keyInsetX , key.y, key.x + key.width, key.y + key.height);
					shiftOffBg.draw(c);
				}else{
					shiftOnBg.setBounds(key.x + keyInsetX, key.y, key.x + key.width, key.y + key.height);
					shiftOnBg.draw(c);
				}
				break;
			// This code always shows the shift-on icon, whatever capsOn says.
			case -978903:
				shiftOnBg.setBounds(key.x + keyInsetX , key.y, key.x + key.width, key.y + key.height);
				shiftOnBg.draw(c);
				break;
			default:
				keyWidth = key.width;
				keyHeight = key.height;

				//draws symbol hints
				if(keys.size() == 33 && isLetterWithSymbols() && hintLabelIndex < symbolLabels.length){			
					// The hint sits at the key's top right: right edge minus key_small_text_x, top
					// plus key_small_text_y. On a 33-key layout the first ordinary key gets 1 and
					// the eleventh gets @.
					c.drawText(symbolLabels[hintLabelIndex], 
							key.x + key.width - (int) getResources().getDimension(R.dimen.key_small_text_x),	
							key.y + (int) getResources().getDimension(R.dimen.key_small_text_y),
							smallTextPaint);
				}
				hintLabelIndex++;

				//drawing keys
				if (key.label != null) {
					// Label case follows Utils.upperCaseLabels, not the shift state. compactLabels
					// keeps each label as written and sets every label to key_text_size minus 3
					// dp.
					if(isAlphaLayout()){
						if(key.label.toString().equals("?123")){
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size));
						}else if(key.label.toString().equals("sym")){	
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.keysym_text_size));
						}else{
							// Other labels add Utils.textSizeOffset to the base size; ?123 and sym
							// do not.
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size) + Utils.textSizeOffset);
						}

						if(Utils.compactLabels)
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size) - Utils.dpToPx(getContext(), 3.0F));
						
						String keyLabel = null;
						if(Utils.upperCaseLabels && isAlphaLayout()){
							if(Utils.compactLabels)
								keyLabel = key.label.toString();
							else 
								keyLabel = key.label.toString().toUpperCase();
						}else{
							keyLabel = key.label.toString().toLowerCase();
							if(Utils.compactLabels)
								keyLabel = key.label.toString();
						}

						// Fancy mode maps each code through KeyLabelMap. It uses the mapped text
						// where GlyphSupportChecker.canRenderText returns true and the plain
						// character otherwise, and draws the assembled text when the loop reaches
						// the key's last code, provided that code has a mapping.
						if(isAlphaLayout() && SimpleIME.fancyFontMode && Utils.fancyFontOn){
							String fancyLabel = "";
							for(int k = 0; k < key.codes.length; k++){
								// With caps on, a letter is looked up as its capital, e.g. 97 ('a')
								// as 65 ('A'); other codes stay as they are.
								int codePoint = SimpleIME.capsOn ? Character.toUpperCase(key.codes[k]) : key.codes[k];
								if(KeyLabelMap.labels.containsKey(codePoint)){
									String thisChar = KeyLabelMap.labels.get(codePoint);
									if(GlyphSupportChecker.canRenderText(context, thisChar)){
										fancyLabel += thisChar;
									}else{
										// Fallback is the raw code as a char, capitalised when
										// caps are on.
										char keyChar = (char) key.codes[k];
										if(SimpleIME.capsOn) keyChar = Character.toUpperCase(keyChar);
										fancyLabel += keyChar;
									}

									if(k == key.codes.length - 1){
										c.drawText(fancyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin), textPaint);
									}
								}else{
									// In fancy mode the comma key carries a hint drawn at the
									// key's middle, abc here and F in the branch below, and its
									// label moves 12 pixels lower to make room.
									if(key.codes[0] == 44 && isAlphaLayout() && SimpleIME.fancyFontMode){
										c.drawText("abc", (key.x + (key.width /2)) , key.y + (key.height / 2), hintPaint);
										c.drawText(keyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin) + 12, textPaint);
										fancyLabel = keyLabel;
									}else{
										fancyLabel = keyLabel;
										c.drawText(keyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin), textPaint);
									}
								}
							}
						}else{
							if(key.codes[0] == 44 && isAlphaLayout() && SimpleIME.fancyFontMode){
								c.drawText("F", (key.x + (key.width /2)) , key.y + (key.height / 2), hintPaint);
								c.drawText(keyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin) + 12, textPaint);
							}else{
								// CENTER alignment centres the label horizontally, and the
								// baseline sits text_top_margin below the key's middle.
								c.drawText(keyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin), textPaint);
							}
						}
						
					}else{
						// Outside alpha layouts, ?123 uses its own key123_text_size.
						if(key.label.toString().equals("?123")){
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key123_text_size));
						}else if(key.label.toString().equals("sym")){	
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.keysym_text_size));
						}else{
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size) + Utils.textSizeOffset);
						}
						if(Utils.compactLabels)
							textPaint.setTextSize((int) getResources().getDimension(R.dimen.key_text_size) - Utils.dpToPx(getContext(), 3.0F));
						
						// Non-alpha languages always draw with the default typeface, and textPaint
						// keeps it until applyTheme sets the typeface again.
						textPaint.setTypeface(Typeface.DEFAULT);
						String keyLabel = null;
						if(Utils.upperCaseLabels && isAlphaLayout()){	
							if(Utils.compactLabels)
								keyLabel = key.label.toString();
							else
								keyLabel = key.label.toString().toUpperCase();
						}else{
							keyLabel = key.label.toString();
							if(Utils.compactLabels)
								keyLabel = key.label.toString();
						}
						c.drawText(keyLabel, (key.x + (key.width /2)), key.y + (key.height / 2)	+ (int) getResources().getDimension(R.dimen.text_top_margin), textPaint);
					}
				}

				// Non-typeable keys leave the switch before their position is stored, so keyIndex
				// counts only typeable ordinary keys.
				if(!isTypeableKey(key)) break;
				keyXs[keyIndex] = key.x;
				keyYs[keyIndex] = key.y;
				lastKeyHeight = key.height;
				lastKeyWidth = key.width;
				keyIndex++;
				break;
			}
		}
		// The trail needs swipe typing on, the 33-key layout and SimpleIME.trailHidden off.
		// Outside a swipe, this clears the shared Utils.swipeTrailActive flag again.
		drawParticles(c);
		if(hasSwipeTrail && keys.size() == 33 && !SimpleIME.trailHidden){
			if(swipeState == 1){
				drawSwipeTrail(c);
			}else{
				Utils.swipeTrailActive = false;
			}
		}
	}

	/**
	 * 0 while idle or tapping; 1 once onTouchEvent has turned the touch into a swipe.
	 */
	int swipeState;
	int previousKey = 0;
	int previousOrientation = 0;

	/**
	 * Returns true when the long press is handled here and false to let KeyboardView treat it as
	 * an ordinary press. Keys are sent through getOnKeyboardActionListener().onKey with a null
	 * code array.
	 */
	@Override
	protected boolean onLongPress(Key key) {
		// Once two or more characters have collected in pressedChars during one touch (onTouchEvent
		// empties it when a touch begins), every long press counts as repeated and only appends its
		// first popup character.
		if(pressedChars.length() < 2){
			Utils.repeatedLongPress = false;
		}else{
			Utils.repeatedLongPress = true;
		}
		// These codes skip all long-press handling and act on release.
		switch (key.codes[0]) {
		case -978903 :
		case -6003 :
		case -6002 :
		case Keyboard.KEYCODE_DELETE :
		case Keyboard.KEYCODE_DONE :
		case -2264 :
		case Keyboard.KEYCODE_SHIFT :
		case 32 :
		case -2831 :
		case -2830 :
			return false;
		default :
			// Path for the 33-key layout; layouts of any other size continue below.
			if(allKeys.size() == 33){
				if(this.isLetterWithSymbols()){
					try{
						// The popup handling below runs only for a long press that does not count
						// as repeated.
						if(!Utils.repeatedLongPress){
							try{
								CharSequence popupCharacters = key.popupCharacters;
								// A single popup character is sent at once, with an optional
								// preview first. An empty or null popup string throws and lands in
								// the catch below.
								if(popupCharacters.length() <= 1){
									char code = popupCharacters.charAt(0);
									if(Utils.popupOnLongPress){
										showCharPreview(key, code);
									}
									// break leaves the switch, so the method returns true.
									getOnKeyboardActionListener().onKey(code, null);
									break;
								}

								// Each popup character becomes a one-character label, in order.
								String [] popupChars = new String[popupCharacters.length()];
								for(int i = 0; i < popupCharacters.length(); i++) {
									popupChars[i] = popupCharacters.charAt(i) +"";
								}
								// The key preview closes before the popup opens at the preview's
								// saved position.
								dismissPreview();
								if(Utils.popupOnLongPress){
									showPopup(key, 10, 10, popupChars.length,  popupChars);
									break;
								}
								// no popup: the key types as a normal press
								return false;
							} catch (Exception e) {	
								// Non-alpha languages send the key's own code instead.
								if(!isAlphaLayout()){
									getOnKeyboardActionListener().onKey(key.codes[0], null);
									break;
								}else{
									// In fancy-font languages, a long press on the comma key
									// toggles fancy labels, reloads the theme and returns true at
									// once.
									if(key.codes[0] == 44 && SimpleIME.fancyFontMode){
										// Flips the shared flag, rebuilds the keyboard through the
										// input method and reruns applyTheme so the paints match
										// the new mode.
										if(Utils.fancyFontOn)
											Utils.fancyFontOn = false;
										else
											Utils.fancyFontOn = true;
										dismissPreview();
										((SimpleIME)SimpleIME.instance).refreshKeyboard();
										Utils.longPressToggle = false;
										applyTheme();
										invalidate();
										return true;
									}else{
										getOnKeyboardActionListener().onKey(key.codes[0], null);
										break;
									}
								}
							}
						}
						// Reached when the press counts as repeated.
						pressedChars = pressedChars + key.popupCharacters.charAt(0);
					}catch(Exception e){
					}
				}
				// A 33-key layout outside isLetterWithSymbols also ends here and returns true with
				// nothing sent.
				break;
			}
			// Other layouts without popup keys send the key's own code. The exception is the comma
			// key in fancy-font alpha layouts, which toggles fancy labels the same way as the
			// branch above.
			if(!isAlphaLayout()){
				if (!hasPopupKeys()) {
					getOnKeyboardActionListener().onKey(key.codes[0], null);
					break;
				}
			}else{
				if(key.codes[0] == 44 && SimpleIME.fancyFontMode){
					if(Utils.fancyFontOn)
						Utils.fancyFontOn = false;
					else
						Utils.fancyFontOn = true;
					dismissPreview();
					((SimpleIME)SimpleIME.instance).refreshKeyboard();
					Utils.longPressToggle = false;
					applyTheme();
					invalidate();
					return true;
				}else if(!hasPopupKeys()){
					getOnKeyboardActionListener().onKey(key.codes[0], null);
					break;
				}
			}
			try {
				CharSequence popupCharacters = key.popupCharacters;
				// An empty popup string sends the key's own code; a null one throws, and the catch
				// does the same.
				if(popupCharacters.length() < 1){
					getOnKeyboardActionListener().onKey(key.codes[0], null);
					break;
				}
				String [] popupChars = new String[popupCharacters.length()];

				for(int i = 0; i < popupCharacters.length(); i++) {
					popupChars[i] = popupCharacters.charAt(i)+"";
					// In alpha layouts, popup characters follow the shift state in both
					// directions, whatever case the key defines.
					if(isAlphaLayout() && SimpleIME.capsOn){
						popupChars[i] = popupChars[i].toUpperCase();
					}else if(isAlphaLayout() && !SimpleIME.capsOn){
						popupChars[i] = popupChars[i].toLowerCase();
					}
				}
				dismissPreview();
				// With popupOnLongPress off, no popup: the key types as a normal press.
				if(!Utils.popupOnLongPress)
					return false;
				// showPopup gets the full count, and counts it does not handle show no labels.
				showPopup(key, 10, 10, popupChars.length,  popupChars);
			} catch (Exception e) {	
				getOnKeyboardActionListener().onKey(key.codes[0], null);
			}
			break;
		}
		// the press was handled: KeyboardView sends no key on release
		return true;
	}

	/**
	 * The letters the swipe in progress has passed, in order, a key held on counted once.
	 */
	StringBuilder swipeChars = new StringBuilder();
	/**
	 * The point where the finger went down and the end of the last trail segment.
	 */
	float swipeStartX, swipeStartY, swipeLastX, swipeLastY;

	/**
	 * Feeds the swipe. Where onDraw draws the trail, a touch that moves further than a key's width
	 * from where it went down stops being a key press: its path goes to swipePaths (the last 20
	 * pieces), a star to particles and the letters it passes to swipeChars, and when it lifts,
	 * WordSuggester makes those letters a word of Utils.words, sent to the listener as text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		float x = me.getX();
		float y = me.getY();
		// The key list is read again on every event, so the 33-key test and hit tests follow
		// keyboard swaps.
		List<Key> keyList = getKeyboard().getKeys();
		switch (me.getActionMasked()) {
		// A new touch clears earlier swipe and long-press state and closes any open character
		// popup. The key under the finger starts swipeChars.
		case MotionEvent.ACTION_DOWN:
			pressedChars = new String();
			dismissPopup();
			swipeState = 0;
			swipePaths.clear();
			swipeChars.setLength(0);
			addSwipeKey(keyList, swipeChars, x, y);
			swipeStartX = swipeLastX = x;
			swipeStartY = swipeLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The threshold is the width of the first key in the list, measured in a straight line
			// from the down point. Example: a first key 96 pixels wide and a finger 60 right and
			// 80 down give hypot 100, which is above 96, so the swipe starts.
			if(swipeState == 0 && hasSwipeTrail && keyList.size() == 33 && !SimpleIME.trailHidden
					&& Math.hypot(x - swipeStartX, y - swipeStartY) > keyList.get(0).width){
				// onDraw clears this shared flag again once no swipe is being drawn.
				swipeState = 1;
				Utils.swipeTrailActive = true;
				// the key press ends here: no key is sent when the finger lifts
				MotionEvent cancel = MotionEvent.obtain(me);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				dismissPreview();
			}
			// Each move adds one segment from the last point, a particle at the finger and any new
			// letter, then redraws. Returning true keeps the move from KeyboardView.
			if(swipeState == 1){
				Path path = new Path();
				path.moveTo(swipeLastX, swipeLastY);
				path.lineTo(x, y);
				swipePaths.add(path);
				// Only the newest 20 segments are kept.
				if(swipePaths.size() > 20)
					swipePaths.remove(0);
				particles.add(new Particle(x, y, (float) (Math.random() * 200 - 100), -100, 255));
				addSwipeKey(keyList, swipeChars, x, y);
				swipeLastX = x;
				swipeLastY = y;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe ends here and returns true, so KeyboardView sees neither the release nor a
			// key. A cancelled swipe sends no word.
			if(swipeState == 1){
				swipeState = 0;
				swipePaths.clear();
				invalidate();
				// A single collected letter is not turned into a word.
				if(me.getActionMasked() == MotionEvent.ACTION_UP && swipeChars.length() > 1){
					// If no candidate in suggester.results is in Utils.words, the word from
					// suggest stands. Among equal distances the earlier candidate stays.
					WordSuggester suggester = new WordSuggester(new String[]{""});
					String word = suggester.suggest(Utils.words, 0, swipeChars.toString().toCharArray());
					// of its candidates that are words, the one whose straight way over the keys
					// is nearest the finger's
					double nearest = Double.MAX_VALUE;
					for(String candidate : suggester.results){
						if(!Utils.words.contains(candidate))
							continue;
						// trace and swipeChars collapse repeated letters the same way, so a double
						// letter in a candidate adds no distance.
						double distance = SpellCorrector.weightedDistance(trace(keyList, candidate), swipeChars.toString());
						if(distance < nearest){
							nearest = distance;
							word = candidate;
						}
					}
					// An empty result sends nothing; otherwise the word goes out followed by a
					// space.
					if(word.length() > 0)
						getOnKeyboardActionListener().onText(word + " ");
				}
				return true;
			}
			break;
		}
		// Taps, long presses and moves that are not a swipe reach KeyboardView as usual.
		boolean handled = super.onTouchEvent(me);
		// a long press leaves its preview showing: no onRelease follows it
		if(me.getActionMasked() == MotionEvent.ACTION_UP)
			dismissPreview();
		return handled;
	}

	/**
	 * Adds the letter of the key at (x, y) to letters, if it is a letter key and not the last one
	 * added.
	 */
	private void addSwipeKey(List<Key> keyList, StringBuilder letters, float x, float y){
		// Every key is tested, so overlapping keys can each add a letter. Character.isLetter on
		// the first code excludes space, symbols and the negative special codes. Consecutive
		// repeats collapse: sampling h, e, e, l, l, o in turn gives helo.
		for(Key key : keyList){
			// Bounds are half-open, so a point on a shared edge belongs to the right or lower key.
			if(x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height
					&& Character.isLetter(key.codes[0])){
				// The first code is a letter at this point, so the cast gives its character.
				char letter = (char) key.codes[0];
				if(letters.length() == 0 || letters.charAt(letters.length() - 1) != letter)
					letters.append(letter);
			}
		}
	}

	/**
	 * The letters a finger passes going straight from key centre to key centre over the word's
	 * letters; empty when one of them has no key.
	 */
	private String trace(List<Key> keyList, String word){
		// Samples each leg between key centres at 20 evenly spaced points and feeds them to
		// addSwipeKey, the same way a real swipe is read.
		StringBuilder letters = new StringBuilder();
		float fromX = 0, fromY = 0;
		for(int i = 0; i < word.length(); i++){
			Key to = null;
			// The last key whose first code equals the letter wins. The match is case-sensitive,
			// so a capital letter finds a key only if some key carries that exact code.
			for(Key key : keyList){
				if(key.codes[0] == word.charAt(i))
					to = key;
			}
			if(to == null)
				return "";
			float x = to.x + to.width / 2f, y = to.y + to.height / 2f;
			// The first letter starts at step 20, so only its own centre is sampled and no leg is
			// drawn from the 0, 0 start. Later legs take steps 1 to 20 and end on the target
			// centre. Example: centres 400 pixels apart are sampled every 20 pixels, so a key
			// narrower than 20 pixels on that line can be skipped.
			for(int step = i == 0 ? 20 : 1; step <= 20; step++)
				addSwipeKey(keyList, letters, fromX + (x - fromX) * step / 20, fromY + (y - fromY) * step / 20);
			fromX = x;
			fromY = y;
		}
		return letters.toString();
	}

	/**
	 * drawParticles replaces this on every frame, so this first instance serves only until the
	 * first draw.
	 */
	private InvalidateHandler invalidateHandler = new InvalidateHandler();

	/**
	 * Posts a delayed redraw on the thread that created it, which is the thread building or
	 * drawing the view. scheduleInvalidate drops any pending message 0 before posting, so rapid
	 * calls leave one redraw, delay after the latest call.
	 */
	class InvalidateHandler extends Handler {
		public void scheduleInvalidate(long delay) {
			this.removeMessages(0);
			sendMessageDelayed(this.obtainMessage(0), delay);
		}

		@Override
		public void handleMessage(Message msg) {	 
			// The redraw runs onDraw, which calls drawParticles and so schedules the next frame
			// while particles remain.
			MyKeyboardView.this.invalidate();
		}
	}

}
