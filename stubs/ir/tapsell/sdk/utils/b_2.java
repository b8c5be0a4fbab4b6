// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the encoder of the app list, as src/main/java/ir/tapsell/sdk/f/a_2.java calls it with the
// server's encoding type.
package ir.tapsell.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes a JSON text for sending: type 0 leaves it as it is, 1 gives Base64 of its UTF-8 bytes,
 * 2 gives Base64 of its gzip-compressed UTF-8 bytes.
 */
public class b_2 {

    private b_2() {
    }

    /**
     * @throws IllegalArgumentException for any other type
     */
    public static String a(int encodeType, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        switch (encodeType) {
            case 0:
                return json;
            case 1:
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            case 2:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                try {
                    gzip.write(bytes);
                } finally {
                    gzip.close();
                }
                return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            default:
                throw new IllegalArgumentException("unknown encode type " + encodeType);
        }
    }
}
