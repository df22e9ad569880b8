/*
 * Checks that TtfNameReader returns a font's full name, holds no open descriptor on the file
 * afterwards, and returns null for a missing file.
 */
package app.alert.photoOnMyKeyboard.fonts.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class TtfNameReaderTest {

    @Test
    public void readsTheFullNameOfAFontAndNullForOtherFiles() throws Exception {
        File font = new File("src/main/assets/rob.ttf");
        TtfNameReader reader = new TtfNameReader();
        assertEquals("DejaVu Sans", reader.readFontName(font.getPath()));
        // the reader is still held, so only its own close frees the file
        for (File fd : new File("/proc/self/fd").listFiles())
            assertNotEquals(font.getCanonicalPath(), fd.getCanonicalPath());
        assertNull(reader.readFontName(new File(font.getParentFile(), "missing.ttf").getPath()));
    }
}
