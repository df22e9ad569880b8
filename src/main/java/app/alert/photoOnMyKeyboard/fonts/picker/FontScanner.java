package app.alert.photoOnMyKeyboard.fonts.picker;

import java.io.File;
import java.util.HashMap;

public class FontScanner {

    static String fontDirs[] = { "/system/fonts", "/system/font", "/data/fonts" };

    /**
     * Maps each font file's absolute path to its full name; the map is empty when no name was
     * read in any directory.
     */
    public static HashMap<String, String> scanSystemFonts() {
        HashMap<String, String> results = new HashMap<String, String>();
        TtfNameReader reader = new TtfNameReader();

        /* iterate over all font directories */
        for (String path : fontDirs) {
            File dir = new File(path);
            if (!dir.exists())
                continue;
            File files[] = dir.listFiles();
            // listFiles returns null when the path is not a listable directory.
            if (files == null)
                continue;

            for (File f : files) {
                String name = reader.readFontName(f.getAbsolutePath());
                if (name != null)
                    results.put(f.getAbsolutePath(), name);
            }
        }

        return results;
    }

}
