/*
 * Stand-in for com.android.internal.http.multipart.MultipartEntity, a hidden Android framework
 * class (not in the public SDK, not served by any registry). helper/UploadHelper sets it as the
 * entity of an Apache HttpClient HttpPost and reads getContentLength(). Written from that caller,
 * not from the framework's code.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * A multipart/form-data request body (RFC 7578) made of the given parts. Each part is written
 * after a boundary line; the body ends with the closing boundary.
 */
public class MultipartEntity extends AbstractHttpEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final byte[] DASHES = "--".getBytes(StandardCharsets.US_ASCII);

    private final Part[] parts;
    private final byte[] boundary;

    public MultipartEntity(Part[] parts) {
        if (parts == null) {
            throw new IllegalArgumentException("Parts may not be null");
        }
        this.parts = parts.clone();
        this.boundary = newBoundary();
        setContentType("multipart/form-data; boundary="
                + new String(boundary, StandardCharsets.US_ASCII));
    }

    /** A random boundary, long enough that it won't occur inside the file bytes. */
    private static byte[] newBoundary() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            builder.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        return builder.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The files are read again on every write, so the body can be sent more than once. */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (Part part : parts) {
            length += DASHES.length + boundary.length + Part.CRLF.length
                    + part.length() + Part.CRLF.length;
        }
        return length + DASHES.length + boundary.length + DASHES.length + Part.CRLF.length;
    }

    /** Builds the whole body in memory; HttpClient itself uses writeTo and streams instead. */
    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            out.write(DASHES);
            out.write(boundary);
            out.write(Part.CRLF);
            part.send(out);
            out.write(Part.CRLF);
        }
        out.write(DASHES);
        out.write(boundary);
        out.write(DASHES);
        out.write(Part.CRLF);
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
