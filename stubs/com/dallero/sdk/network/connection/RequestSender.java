// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the HTTP call that src/main/java/com/dallero/sdk/request/SystemRequest.java makes off the main
// thread.
package com.dallero.sdk.network.connection;

import android.content.Context;

import com.dallero.sdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the parameters as a JSON body and returns the reply body. Blocking: call it off the main
 * thread.
 */
public class RequestSender {

    private static final int TIMEOUT_MILLIS = 30000;

    private RequestSender() {
    }

    /**
     * Returns the body of a 2xx reply, or null when the url is null, the server answers with
     * another status or the connection fails; SystemRequest treats null as "no reply". Null
     * parameters are sent as an empty JSON object.
     */
    public static String send(Context context, JSONObject params, String url) {
        if (url == null) {
            Logger.log("RequestSender: no url", 5);
            return null;
        }
        byte[] body = (params == null ? "{}" : params.toString()).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream os = connection.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Logger.log("RequestSender: " + url + " answered " + status, 5);
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            Logger.log("RequestSender: " + url + " failed: " + e, 5);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }
}
