package app.alert.photoOnMyKeyboard.myphotokeyboard;

import java.util.HashMap;

/**
 * The chosen fancy font: key code to the string the keyboard draws and types for it.
 */
public class KeyLabelMap {
    public static HashMap<Integer, String> labels = new HashMap<Integer, String>();
}
