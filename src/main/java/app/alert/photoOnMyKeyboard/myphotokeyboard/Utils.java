package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The keyboard view's state: its settings and the key preview and long-press popups that every
 * MyKeyboardView shares. The rest (colours, font, language, folders) is AppConfig's.
 */
public class Utils extends AppConfig {
    public static PopupWindow previewPopup;
    public static PopupWindow charsPopup;
    public static TextView previewText;
    public static int previewTextColor = Color.WHITE;
    public static boolean previewAnimation = true;
    /** Read by the keyboard service: a vibration on each key press. */
    public static boolean vibrationEnabled;

    public static boolean suggestionsEnabled = true;
    public static boolean popupOnLongPress = true;
    public static boolean swipeEnabled = true;
    public static boolean compactLabels;
    public static boolean upperCaseLabels;
    public static int textSizeOffset;
    public static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

    public static boolean fancyFontOn;
    public static boolean longPressToggle;
    public static boolean repeatedLongPress;
    public static boolean swipeTrailActive;
}
