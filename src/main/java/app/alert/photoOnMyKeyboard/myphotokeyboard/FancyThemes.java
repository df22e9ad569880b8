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
     * Resets the lists to the fonts the app ships with: Unicode's mathematical bold, bold script,
     * sans-serif bold and monospace letters.
     */
    public static void load() {
        fontList.clear();
        fancyList.clear();
        add("Bold", 0x1D41A, 0x1D400);
        add("Script", 0x1D4EA, 0x1D4D0);
        add("Sans", 0x1D5EE, 0x1D5D4);
        add("Mono", 0x1D68A, 0x1D670);
        fontList.add("Download");
    }

    /**
     * Adds a font whose a..z and A..Z are the runs of code points from small and capital; '.' and
     * '?' stay as they are. Its row shows its name in its own letters.
     */
    static void add(String name, int small, int capital) {
        String[] font = new String[54];
        for (int i = 0; i < 26; i++) {
            font[i] = new String(Character.toChars(small + i));
            font[26 + i] = new String(Character.toChars(capital + i));
        }
        font[52] = ".";
        font[53] = "?";
        String label = "";
        for (char c : name.toCharArray())
            label += Character.isUpperCase(c) ? font[26 + c - 'A'] : font[c - 'a'];
        fontList.add(label);
        fancyList.add(font);
    }
}
