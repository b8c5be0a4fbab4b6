// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the answer of a connection check, as src/main/java/com/dallero/sdk/request/SystemRequest.java
// uses it.
package com.dallero.sdk.network.connection;

/**
 * Hears the result of {@link ConnectionChecker#check}: {@link ConnectionChecker#CONNECTED} (5001)
 * or {@link ConnectionChecker#NOT_CONNECTED}.
 */
public interface ConnectionListener {
    void onResult(int result);
}
