/*
 * Manages files in a private app directory obtained through Context.getDir. It checks that five
 * required resource files exist, writes streams or strings into files, and saves a downloaded
 * resources zip before unpacking it into the same directory. writeResourcesZip calls
 * unzipResources after its write attempt, even when writing failed. Extraction skips entries whose
 * file already exists, so a file that was once unpacked is not replaced by a later zip. Lookup
 * helpers build paths under the same directory for cached files, start pictures and per-app,
 * per-placement file folders.
 */
package com.dallero.sdk.storage;

import android.content.Context;

import com.dallero.sdk.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileStorage {
    private static String logTag = "FileHandler";

    /**
     * Name passed to Context.getDir; every path built in this class resolves inside that
     * directory.
     */
    private static String cacheDirName = "AWDATCH";

    private static String resourcesZipName = "Resources.zip";
    public static String clearIconFile = "ic_clear.png";
    public static String volumeEnableIconFile = "ic_volum_enable.png";
    public static String volumeDisableIconFile = "ic_volumn_disable.png";
    public static String downloadIconFile = "ic_download.png";
    public static String fontFile = "font.ttf";

    /**
     * hasRequiredFiles checks exactly these five names, directly inside the base directory.
     */
    private static String[] requiredFileNames = {clearIconFile, volumeEnableIconFile, volumeDisableIconFile, downloadIconFile, fontFile};

    /**
     * Returns false at the first missing name and true only when all five exist, so a freshly
     * created, empty directory gives false.
     */
    public static boolean hasRequiredFiles(Context context) {
        File root = getBaseDir(context);

        for (String fileName : requiredFileNames) {
            File check = new File(root, fileName);

            if (!check.exists()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the path whether or not the file exists, unlike getStartPicFile.
     */
    public static File getRootFile(Context context, String fileName) {
        File root = FileStorage.getBaseDir(context);
        File file = new File(root, fileName);
        return file;
    }

    private static File getBaseDir(Context context) {
        File dir = context.getDir(cacheDirName, Context.MODE_PRIVATE);

        // Context.getDir normally creates the directory already; this mkdir is a second guard and
        // its result is not checked.
        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }

    /**
     * Copies the stream into parent/name in 4096-byte chunks and closes the input stream in every
     * case; after an I/O error the File is still returned, so a non-null result does not prove the
     * copy finished.
     */
    public static File writeStreamToFile(Context context, File parent, String name, InputStream is) {
        Logger.logAt(parent.getAbsolutePath() + "||||" + name, 1);
        File file = null;

        try {
            file = new File(parent, name);
            // An existing file is kept here, but opening FileOutputStream truncates it, so old
            // content does not remain.
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream os = new FileOutputStream(file);

            try {
                byte data[] = new byte[4096];
                int count;
                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                }

                os.flush();
            } finally {
                os.close();
            }
        } catch (FileNotFoundException e) {
            Logger.logAt(e.getMessage(), 5);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.logAt(e.getMessage(), 5);
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * A null parent falls back to the base directory; the file is overwritten using the platform
     * default charset, and errors are only printed, so callers cannot tell whether the write
     * happened.
     */
    public static void writeStringToFile(Context context, File parent, String name, String content) {
        OutputStream os = null;
        OutputStreamWriter writer = null;

        Logger.logAt("stringToFile: " + name, 3);
        Logger.log(content);

        try {
            if (parent == null) {
                parent = getBaseDir(context);
            }

            File file = new File(parent, name);
            os = new FileOutputStream(file);
            writer = new OutputStreamWriter(os);

            writer.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed first so its buffered characters reach the underlying
                // stream.
                if (writer != null) {
                    writer.close();
                }
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeResourcesZip(Context context, InputStream is) {
        File root = getBaseDir(context);
        File file = new File(root, resourcesZipName);

        // The older zip is deleted first so the new download replaces it completely.
        if (file.exists()) {
            file.delete();
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);

            try {
                try {
                    // Copies in 8192-byte chunks; the inner finally closes the output even when a
                    // read or write throws.
                    byte[] data = new byte[8192];
                    int length;
                    while ((length = is.read(data)) != -1) {
                        os.write(data, 0, length);
                    }

                    os.flush();
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15116 ------>>>", 5);
                ErrorReporter.report(context, e, logTag, "writeFile");
            }

        } catch (FileNotFoundException e) {
            Logger.log("<<<------ Exception on Ad : Error 17100 ------>>>", 5);
            ErrorReporter.report(context, e, logTag, "writeFile");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.log("<<<------ Exception on Ad : Error 13103 ------>>>", 5);
                ErrorReporter.report(context, e, logTag, "writeFile");
            }
        }
        // Unpacking is attempted even after a failed write; if no zip exists, opening it throws
        // and the error is reported under unPackingZip.
        unzipResources(context);
    }

    private static void unzipResources(Context context) {

        try {
            File root = getBaseDir(context);
            File zip = new File(root, resourcesZipName);

            FileInputStream fis = new FileInputStream(zip);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            try {

            ZipEntry eachFile;
            byte[] buffer = new byte[1024];
            int length;
            // The trailing separator makes the prefix check require a real child path, e.g. a
            // sibling folder named AWDATCH2 would otherwise pass.
            String rootPath = root.getCanonicalPath() + File.separator;

            while ((eachFile = zis.getNextEntry()) != null) {
                String fileName = eachFile.getName();

                // No parent folders are created, so createNewFile throws for an entry inside a
                // folder that does not exist yet, and that ends the whole extraction through the
                // outer catch.
                File writeFile = new File(root, fileName);

                // skip entries that would end up outside the resource directory
                if (!writeFile.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }

                // An existing file is left untouched and its entry data is skipped, because
                // getNextEntry moves past the unread entry.
                if (!writeFile.exists()) {
                    writeFile.createNewFile();

                    FileOutputStream os = new FileOutputStream(writeFile);

                    try {
                        while ((length = zis.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } finally {
                        os.close();
                    }
                    zis.closeEntry();
                }
            }

            } finally {
                zis.close();
            }

        } catch (IOException e) {
            Logger.log("<<<------ Exception on Ad : Error 13104 ------>>>", 5);
            ErrorReporter.report(context, e, logTag, "unPackingZip");
        }

    }

    /**
     * Returns null when the file is absent, so callers test the result instead of calling exists.
     */
    static File getStartPicFile(Context context, String fileName) {
        Logger.logAt("canGetStartPicFile: " + fileName, 2);
        File root = FileStorage.getBaseDir(context);
        File file = new File(root, fileName);

        return file.exists() ? file : null;
    }

    /**
     * An instance method, unlike most helpers here: it creates a "file" subfolder under the given
     * root when missing and ignores the result of mkdir.
     */
    public File getFilesDir(File root) {
        File file = new File(root, "file");

        if (!file.exists()) {
            file.mkdir();
        }

        return file;
    }

    /**
     * Creates only the "cache" subfolder of the base directory; the named file itself is not
     * created.
     */
    public File getCacheFile(Context context, String name) {
        File base = FileStorage.getBaseDir(context);

        File cache = new File(base, "cache");

        if (!cache.exists()) {
            cache.mkdir();
        }

        return new File(cache, name);
    }
    public File getAssetsDir(File root) {
        File file = new File(root, "assets");

        if (!file.exists()) {
            file.mkdir();
        }

        return file;
    }

    /**
     * Looks in base/appName/placementId/file and returns the first entry from listFiles, or null
     * when a folder is missing or the file folder is empty; listFiles has no fixed order, so with
     * several files the one returned is not defined.
     */
    public static File findCachedFile(Context context, String appName, String placementId) {
        File base = getBaseDir(context);
        File app_dir = new File(base, appName);
        File place_dir = new File(app_dir, placementId);

        if (place_dir.exists()) {
            // The "file" folder name matches the subfolder that getFilesDir creates.
            File file_dir = new File(place_dir, "file");

            if (!file_dir.exists()) {
                return null;
            }

            File[] files = file_dir.listFiles();

            if (files.length == 0) {
                return null;
            }

            return files[0];
        }

        return null;
    }


}
