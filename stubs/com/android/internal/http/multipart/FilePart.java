/*
 * Stand-in for com.android.internal.http.multipart.FilePart, a hidden Android framework class (not
 * in the public SDK, not served by any registry). helper/UploadHelper sends the compressed profile
 * picture as {@code new FilePart("data", file)}. Written from that caller, not from the
 * framework's code.
 */
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A file field of a multipart/form-data body. The file name goes into Content-Disposition and the
 * type is guessed from the file's extension.
 */
public class FilePart extends Part {

    private final File file;

    /**
     * Fails at once for a missing or unreadable file, so the caller learns of it before the
     * request is sent.
     */
    public FilePart(String name, File file) throws FileNotFoundException {
        super(name);
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("File is not a readable file: " + file);
        }
        this.file = file;
    }

    @Override
    public String getContentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    protected String getDispositionParams() {
        return "; filename=\"" + escape(file.getName()) + "\"";
    }

    @Override
    protected long dataLength() {
        return file.length();
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
