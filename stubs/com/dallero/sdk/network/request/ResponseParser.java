// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the reader of a server reply's result code, as
// src/main/java/com/dallero/sdk/request/SystemRequest.java uses it.
package com.dallero.sdk.network.request;

import android.content.Context;

import com.dallero.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "code" of a JSON reply such as {"code":2001}. A reply that is not JSON, or has no
 * numeric code, gives {@link #NO_CODE}.
 */
public class ResponseParser {

    /** The result code of a reply that could not be read. */
    public static final int NO_CODE = 0;

    private int resultCode = NO_CODE;

    /**
     * Parses the reply into this parser and returns it, so calls can be chained. The context is
     * part of the SDK's call; parsing needs none.
     */
    public ResponseParser parse(Context context, String response) {
        JSONObject json = toJson(response);
        resultCode = json == null ? NO_CODE : json.optInt("code", NO_CODE);
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns null, after logging, when the reply is missing or not a JSON object.
     */
    static JSONObject toJson(String response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            Logger.log("unreadable reply: " + response, 5);
            return null;
        }
    }
}
