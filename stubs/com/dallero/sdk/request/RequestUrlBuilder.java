// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the endpoint address builder that src/main/java/com/dallero/sdk/request/ApiEndpoints.java calls.
package com.dallero.sdk.request;

import android.content.Context;

/**
 * Joins the SDK server's base URL and an endpoint path. The base URL is the Java system property
 * "dallero.server" (ending in "/"), so a run can point the SDK at a local server; without it the
 * SDK's own host is used.
 */
class RequestUrlBuilder {

    private static final String DEFAULT_SERVER = "https://sdk.dallero.example/";

    private RequestUrlBuilder() {
    }

    /**
     * @param relPath a path without a leading "/", e.g. "api/v1/setstat"
     */
    static String buildUrl(Context context, String relPath) {
        String base = System.getProperty("dallero.server", DEFAULT_SERVER);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + relPath;
    }
}
