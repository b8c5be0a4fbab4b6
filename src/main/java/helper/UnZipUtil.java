/*
 * Extracts a zip archive into a destination folder, configured through chained setters before
 * unzip() is called. Entries are read in order. Directory entries are created and file entries are
 * copied out, each only after its resolved path is checked to lie inside the destination. When the
 * stream runs out of entries the listener's onComplete fires, and any exception goes to onError
 * instead. With hasChildren set, each extracted file is unzipped again into the same destination
 * by a fresh instance with hasChildren false, so nesting goes one level deep.
 */
package helper;

import android.app.Activity;

import interfaces.OnTaskCompleteListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipUtil {
    private final Activity activity;
    private File destinationFilePath;
    private boolean hasChildren;
    private OnTaskCompleteListener listener;
    private File zipSourceFilePath;

    public UnZipUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves dir against the destination, so an empty string targets the destination folder
     * itself, and creates any missing parent folders.
     */
    private void dirChecker(String dir) {
        File f = new File(this.destinationFilePath + "/" + dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Compares canonical paths, so segments such as ".." and symbolic links are resolved before
     * the check. The output must equal the destination or start with the destination plus a
     * separator.
     */
    private void ensureZipPathSafety(File outputFile, String destDirectory) throws Exception {
        String destCanonicalPath = new File(destDirectory).getCanonicalPath();
        String outputFilePath = outputFile.getCanonicalPath();
        // The separator is appended so that a sibling folder sharing a prefix is rejected. For
        // example, "/data/out2/a" does not start with "/data/out/".
        if (!outputFilePath.equals(destCanonicalPath) && !outputFilePath.startsWith(destCanonicalPath.endsWith(File.separator) ? destCanonicalPath : destCanonicalPath + File.separator)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", new Object[]{outputFilePath}));
        }
    }

    public UnZipUtil hasChildren(boolean hasChild) {
        this.hasChildren = hasChild;
        return this;
    }

    public UnZipUtil setDestinationPath(File destinationFilePath) {
        this.destinationFilePath = destinationFilePath;
        return this;
    }

    public UnZipUtil setOnCompleteListener(OnTaskCompleteListener l) {
        this.listener = l;
        return this;
    }

    public UnZipUtil setSourcePath(File sourceFilePath) {
        this.zipSourceFilePath = sourceFilePath;
        return this;
    }

    public void unzip() {
        unzipping();
    }

    public void unzipping() {
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            // Creates the destination folder before any entry is written into it.
            dirChecker("");
            FileInputStream fin = new FileInputStream(this.zipSourceFilePath);
            zin = new ZipInputStream(fin);
            while (true) {
                // A null entry means the archive is exhausted. That is the only path that reports
                // success to the listener.
                ZipEntry ze = zin.getNextEntry();
                if (ze == null) {
                    zin.close();
                    if (this.listener != null) {
                        this.listener.onComplete();
                        return;
                    }
                    return;
                } else if (ze.isDirectory()) {
                    // Directory entries are checked the same way as file entries before any folder
                    // is created for them.
                    ensureZipPathSafety(new File(this.destinationFilePath + "/" + ze.getName()), this.destinationFilePath.getAbsolutePath());
                    dirChecker(ze.getName());
                } else {
                    File outputFile = new File(this.destinationFilePath + "/" + ze.getName());
                    ensureZipPathSafety(outputFile, this.destinationFilePath.getAbsolutePath());
                    // An existing file at this path is overwritten.
                    fout = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[8192];
                    // Copies the current entry in 8192-byte chunks. Here read returns -1 at the
                    // end of this entry, not at the end of the whole archive.
                    while (true) {
                        int read = zin.read(buffer);
                        int c = read;
                        if (read == -1) {
                            break;
                        }
                        fout.write(buffer, 0, c);
                    }
                    // The file just written is treated as an archive itself. It is extracted into
                    // the same destination with hasChildren false, which stops further recursion.
                    if (this.hasChildren) {
                        File path = new File(this.destinationFilePath + "/");
                        try {
                            ensureZipPathSafety(path, this.destinationFilePath.getAbsolutePath());
                        } catch (Exception e) {
                            // If the check throws, extraction stops here without calling the
                            // listener. The finally block still closes the streams.
                            return;
                        }
                        new UnZipUtil(this.activity).setSourcePath(new File(this.destinationFilePath + "/" + ze.getName())).setDestinationPath(path).hasChildren(false).unzip();
                    }
                    fout.close();
                    // Closing the entry lets the next getNextEntry call advance to the following
                    // entry.
                    zin.closeEntry();
                }
            }
        } catch (Exception e2) {
            // Any failure, including a path that leaves the destination, ends extraction. Files
            // written before the failure stay on disk.
            e2.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(e2.toString() + "unzip err");
            }
        } finally {
            // Closes whatever is still open after an exception. The close call on the normal path
            // has already run, and a repeat close is harmless here.
            closeQuietly(fout);
            closeQuietly(zin);
        }
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
