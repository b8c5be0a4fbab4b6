// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the SDK's shared Gson, as src/main/java/ir/tapsell/sdk/f/a_2.java uses it.
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for the SDK's request bodies. HTML escaping is off so package names and URLs go out as
 * written.
 */
public class GsonHelper {

    private static Gson customGson;

    private GsonHelper() {
    }

    public static synchronized Gson getCustomGson() {
        if (customGson == null) {
            customGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return customGson;
    }
}
