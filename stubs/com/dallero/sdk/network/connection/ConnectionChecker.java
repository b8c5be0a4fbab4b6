// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the connection check that src/main/java/com/dallero/sdk/request/SystemRequest.java runs before
// each request.
package com.dallero.sdk.network.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system whether a network is up and answers the listener at once, on the caller's
 * thread.
 */
public class ConnectionChecker {

    /** A network is connected or connecting. */
    public static final int CONNECTED = 5001;
    /** No network, or the system could not be asked. */
    public static final int NOT_CONNECTED = 5002;

    private ConnectionChecker() {
    }

    public static void check(Context context, ConnectionListener listener) {
        listener.onResult(isConnected(context) ? CONNECTED : NOT_CONNECTED);
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
