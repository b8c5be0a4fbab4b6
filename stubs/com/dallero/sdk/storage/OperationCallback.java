// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the callback that callers of src/main/java/com/dallero/sdk/storage/DatabaseAccessor.java attach
// to a database call.
package com.dallero.sdk.storage;

/**
 * Attached to a database call and kept with it in its DbOperation. DatabaseAccessor returns its
 * results directly and calls nothing on it.
 */
public interface OperationCallback {
}
