// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the classing of server result codes, as src/main/java/com/dallero/sdk/request/SystemRequest.java
// uses it.
package com.dallero.sdk.ADView.ADUtils;

/**
 * Server result codes are four digits whose first digit gives their class, much like HTTP status
 * codes: 2001 is a success, 4001/4004/4005 are token errors, 5001 is the connection check's
 * "online".
 */
public class ErrorCodes {

    /** The class of a code that is not a four-digit result code. */
    public static final int TYPE_UNKNOWN = 0;

    private ErrorCodes() {
    }

    /**
     * Returns the class of a result code (its thousands digit, e.g. 2, success, for 2001), or
     * {@link #TYPE_UNKNOWN} when the code is not four digits long.
     */
    public static int serverResponseType(int resultCode) {
        if (resultCode < 1000 || resultCode > 9999) {
            return TYPE_UNKNOWN;
        }
        return resultCode / 1000;
    }
}
