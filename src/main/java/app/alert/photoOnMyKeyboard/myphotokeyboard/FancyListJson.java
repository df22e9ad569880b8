/*
 * serialize and parse are inverses: each String[] becomes a JSON array of its strings inside one
 * outer array, and parse rebuilds the list in the same order. An empty list round-trips as "[]";
 * input that is not this nesting of arrays makes the reader throw.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * FancyThemes.fancyList as stored in the preferences: a JSON array of string arrays.
 */
public class FancyListJson {

    public static String serialize(ArrayList<String[]> fonts) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginArray();
        for (String[] font : fonts) {
            writer.beginArray();
            for (String s : font) {
                writer.value(s);
            }
            writer.endArray();
        }
        writer.endArray();
        // Closing the writer flushes it before the text is read out of the StringWriter.
        writer.close();
        return out.toString();
    }

    public static ArrayList<String[]> parse(String json) throws IOException {
        ArrayList<String[]> fonts = new ArrayList<String[]>();
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.beginArray();
        while (reader.hasNext()) {
            ArrayList<String> font = new ArrayList<String>();
            reader.beginArray();
            while (reader.hasNext()) {
                font.add(reader.nextString());
            }
            reader.endArray();
            // Each inner array keeps its own length, so fonts of different sizes parse back
            // unchanged.
            fonts.add(font.toArray(new String[font.size()]));
        }
        reader.endArray();
        reader.close();
        return fonts;
    }
}
