/*
 * Extracts every entry of a zip into outputDir by streaming it with ZipInputStream. Each target
 * path is outputDir and the entry name joined as plain strings, so outputDir needs a trailing
 * separator. With "/sd/t/blue/" and entry "img/a.png" the target is "/sd/t/blue/img/a.png";
 * without the separator it would be "/sd/t/blueimg/a.png", which the containment check rejects.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompressor {
    private String zipPath;
    private String outputDir;

    public ZipDecompressor(String zipPath, String outputDir) {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
        // The output directory itself is created at construction, before extract runs.
        ensureDir("");
    }

    /**
     * The result of mkdirs is not checked; a folder that cannot be made shows up later as a
     * failure to open a file.
     */
    private void ensureDir(String dirName) {
        File dir = new File(outputDir + dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    private File resolveEntry(String name) throws IOException {
        String base = new File(outputDir).getCanonicalPath();
        File target = new File(outputDir + name);
        String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Entry outside output directory: " + name);
        }
        return target;
    }

    public void extract() throws IOException {
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry zipEntry;
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());
                // The containment check runs before the directory or file branch, so an entry of
                // either kind that escapes outputDir stops extraction.
                File target = resolveEntry(zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    ensureDir(zipEntry.getName());
                } else {
                    // No parent folders are made here, so a file whose folder does not exist yet
                    // makes FileOutputStream throw.
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int len;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((len = zipIn.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    zipIn.closeEntry();
                }
            }
        } catch (Exception e) {
            // The first error ends extraction; it is logged and thrown to the caller.
            Log.e("Decompress", "unzip", e);
            throw e;
        }
    }
}
