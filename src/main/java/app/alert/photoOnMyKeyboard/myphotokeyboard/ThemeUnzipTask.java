/*
 * Unpacks a theme zip into outputDir on a background thread, in two passes. The first pass walks
 * the entries with ZipFile, checks that each one resolves inside outputDir, and creates its
 * directories and empty files. ZipDecompressor then streams the archive again and writes the
 * contents. After that, small_thumb.png from the folder named after the zip is copied into the
 * category folder under AppConfig.gifDataPath. On success, onPostExecute deletes that thumbnail
 * and the zip itself.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Both paths are fixed at construction; doInBackground reads the fields.
 */
public class ThemeUnzipTask extends AsyncTask<String, Integer, Boolean> {
    String zipPath;
    String outputDir;

    public ThemeUnzipTask(String zipPath, String outputDir) {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
    }

    /**
     * Throws an unchecked exception when mkdirs fails; doInBackground's catch of Exception turns
     * it into a false result.
     */
    private void ensureDir(File f) {
        if (!f.exists()) {
            if (!f.mkdirs())
                throw new RuntimeException("Can not create dir " + f);
        }
    }

    /**
     * Copies in 1 KB chunks. Any IOException, including a missing source, is absorbed, so the copy
     * just does not happen and the caller sees no error.
     */
    private void copyFile(String src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return;
        } catch (IOException e) {

        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }

        return;

    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the check. With
     * outputDir "/sd/t/blue", entry "../x.png" becomes "/sd/t/x.png" and is rejected. Appending
     * the separator keeps a sibling such as "/sd/t/blueX" from passing.
     */
    private File resolveEntry(String outputDir, String name) throws IOException {
        String base = new File(outputDir).getCanonicalPath();
        File target = new File(outputDir, name);
        String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Entry outside output directory: " + name);
        }
        return target;
    }

    // Creates the directories and empty files for an entry; the content is written later by ZipDecompressor
    private void extractEntry(ZipFile zip, ZipEntry entry, String outputDir) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        if (entry.isDirectory()) {
            ensureDir(resolveEntry(outputDir, entry.getName()));
        } else {
            File outputFile = resolveEntry(outputDir, entry.getName());
            // Makes the parent folder even when the zip lists no directory entry for it, or lists
            // that entry after the file.
            if (!outputFile.getParentFile().exists()) {
                ensureDir(outputFile.getParentFile());
            }
            inputStream = new BufferedInputStream(zip.getInputStream(entry));
            // FileOutputStream creates the file, or truncates an existing one to zero length.
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String zipPath = this.zipPath;
        String unzipDir = this.outputDir;
        boolean failed = false;
        ZipFile zip = null;
        try {
            File zipFile = new File(zipPath);
            zip = new ZipFile(zipFile);

            Enumeration<?> enumeration = zip.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                // Any exception from one entry ends the loop and the task, through the outer
                // catch.
                extractEntry(zip, entry, unzipDir);
            }

            // This pass reads the archive with ZipInputStream and fills the files created above.
            ZipDecompressor decompressor = new ZipDecompressor(this.zipPath, this.outputDir);
            decompressor.extract();

            try {
                // Example: zipPath "/sd/t/blue.zip" copies "/sd/t/blue/small_thumb.png" to
                // gifDataPath + "/category/blue.png". A path with no "." makes substring throw, and
                // the inner catch absorbs it.
                copyFile(this.zipPath.substring(0, this.zipPath.lastIndexOf(".")) + "/small_thumb.png", new File(AppConfig.gifDataPath + "/category/" + this.zipPath.substring(this.zipPath.lastIndexOf("/") + 1, this.zipPath.lastIndexOf(".")) + ".png"));
            } catch (Exception ex) {
                //Ignore
            }

        } catch (Exception e) {
            failed = true;
        } finally {
            try {
                // Closing the zip happens even on failure; an error while closing is ignored and
                // does not change the result.
                if (zip != null) zip.close();
            } catch (IOException e) {
            }
        }

        // False if opening, listing, the first pass or ZipDecompressor.extract threw.
        return !failed;

    }

    /**
     * Runs only on success. Each delete has its own try, so a problem removing the thumbnail still
     * lets the zip itself be removed.
     */
    protected void deleteFiles(Boolean success) {
        if (success) {
            try {
                File file = new File(this.zipPath.substring(0, this.zipPath.lastIndexOf(".")) + "/small_thumb.png");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                //Ignore
            }

            try {
                File file = new File(this.zipPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                //Ignore
            }
        }

    }


    @Override
    protected void onPostExecute(Boolean success) {
        deleteFiles(success);

    }
}
