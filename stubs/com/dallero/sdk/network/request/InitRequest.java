// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the reply of the SDK's start-up call (request type 1), as
// src/main/java/com/dallero/sdk/request/SystemRequest.java reads it.
package com.dallero.sdk.network.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the result code and the session token of a reply such as {"code":2001,"token":"..."}.
 */
public class InitRequest {

    private int resultCode = ResponseParser.NO_CODE;
    private String token;

    /**
     * Parses the reply into this object and returns it. An unreadable reply leaves the code at
     * ResponseParser.NO_CODE and the token null.
     */
    public InitRequest parse(Context context, String response) {
        JSONObject json = ResponseParser.toJson(response);
        if (json != null) {
            resultCode = json.optInt("code", ResponseParser.NO_CODE);
            token = json.isNull("token") ? null : json.optString("token", null);
        }
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }
}
