/*
 * Checks ZipDecompressor on an archive built on the fly in a temporary folder. A directory entry
 * and a file entry are extracted below the output path, while an entry whose name climbs out with
 * ".." makes extract throw IOException, and nothing is written outside the output path.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipDecompressorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes an even number of arguments, each entry name followed by its content; a name ending in
     * "/" with empty content becomes a directory entry.
     */
    private File zip(String... namesAndContents) throws Exception {
        File zip = tmp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void extractsEntriesAndRefusesOneThatEscapes() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        // The escaping entry comes last, so the entries before it are already extracted when it
        // fails, which the check after the catch relies on.
        File zip = zip("pack/", "", "pack/a.png", "png", "../evil.txt", "x");
        try {
            new ZipDecompressor(zip.getPath(), out.getPath() + "/").extract();
            fail("the entry that escapes fails the extraction");
        } catch (IOException expected) {
        }
        assertEquals("png", new String(Files.readAllBytes(new File(out, "pack/a.png").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
