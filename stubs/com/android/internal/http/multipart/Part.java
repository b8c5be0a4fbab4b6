/*
 * Stand-in for com.android.internal.http.multipart.Part, a hidden Android framework class (not in
 * the public SDK, not served by any registry). helper/UploadHelper builds its multipart/form-data
 * request from an array of these parts. Written from that caller, not from the framework's code.
 */
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One part of a multipart/form-data body: its own headers followed by its data. MultipartEntity
 * writes the boundary lines around each part.
 */
public abstract class Part {

    /** Line end required by RFC 2046 between headers and around the data. */
    static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.US_ASCII);

    private final String name;

    protected Part(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Part name may not be null");
        }
        this.name = name;
    }

    /** The form field name sent in Content-Disposition. */
    public String getName() {
        return name;
    }

    /** The MIME type of the data, sent as this part's Content-Type. */
    public abstract String getContentType();

    /** The extra Content-Disposition parameters after the name, e.g. {@code ; filename="a.jpg"}. */
    protected String getDispositionParams() {
        return "";
    }

    /** The number of data bytes; MultipartEntity needs it to give a Content-Length. */
    protected abstract long dataLength();

    /** Writes the data bytes only. */
    protected abstract void sendData(OutputStream out) throws IOException;

    /** The header block of this part, ending in the blank line that separates it from the data. */
    private byte[] headers() {
        String header = "Content-Disposition: form-data; name=\"" + escape(name) + "\""
                + getDispositionParams() + "\r\n"
                + "Content-Type: " + getContentType() + "\r\n"
                + "\r\n";
        return header.getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the headers and the data, without the surrounding boundary lines. */
    void send(OutputStream out) throws IOException {
        out.write(headers());
        sendData(out);
    }

    /** The length of what {@link #send} writes. */
    long length() {
        return headers().length + dataLength();
    }

    /** Quotes inside a quoted header value would end it early, so they are escaped. */
    static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
