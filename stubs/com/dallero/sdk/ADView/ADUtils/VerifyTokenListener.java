// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the answer to a token check, as src/main/java/com/dallero/sdk/request/SystemRequest.java uses it.
package com.dallero.sdk.ADView.ADUtils;

/**
 * Hears the result of a token check (request type 5 of SystemRequest); exactly one call per check.
 */
public interface VerifyTokenListener {

    enum TokenResult {
        INTERNAL_ERROR,
        TOKEN_NOT_FOUND,
        TOKEN_EXPIRED,
        NOT_USED,
        SUCCESS
    }

    void onTokenVerified(TokenResult result);
}
