/*
 * Turns a numeric request type into a full endpoint URL: types 1 to 6 each pass a fixed relative
 * path to RequestUrlBuilder.buildUrl, and any other type yields null.
 */
package com.dallero.sdk.request;

import android.content.Context;

class ApiEndpoints {
    static String getApiPath(Context context, int requestType) {
        String path;

        switch (requestType) {
            case 1:
                path = RequestUrlBuilder.buildUrl(context, "api/v1/setdeviceid");
                break;
            case 2:
                path = RequestUrlBuilder.buildUrl(context, "api/v1/setstat");
                break;
            case 3:
                path = RequestUrlBuilder.buildUrl(context, "api/v1/setinstallstat");
                break;
            case 4:
                path = RequestUrlBuilder.buildUrl(context, "api/v1/setsdklog");
                break;
            case 5:
                path = RequestUrlBuilder.buildUrl(context, "api/token-valid");
                break;
            case 6:
                path = RequestUrlBuilder.buildUrl(context, "api/v1/setremovestat");
                break;
            // SystemRequest passes this null on unchanged as the path argument of
            // RequestSender.send.
            default:
                path = null;
        }

        return path;
    }
}
