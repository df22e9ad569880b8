package app.alert.photoOnMyKeyboard.myphotokeyboard;

import java.util.ArrayList;

/**
 * The fancy fonts of the keyboard's fancy-font panel. fontList holds their names, one row each,
 * and ends with the row that opens the download screen; fancyList holds each font's 54 strings,
 * in the order of fontList.
 */
public class FancyThemes {
    public static ArrayList<String> fontList = new ArrayList<String>();
    public static ArrayList<String[]> fancyList = new ArrayList<String[]>();

    /**
     * Resets the lists to the fonts the app ships with.
     */
    public static void load() {
        fontList.clear();
        fancyList.clear();
        fontList.add("Download");
    }
}
