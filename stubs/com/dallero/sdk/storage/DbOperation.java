// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// one running database call, as src/main/java/com/dallero/sdk/storage/DatabaseAccessor.java
// registers it while the database is open.
package com.dallero.sdk.storage;

/**
 * A database call in progress: its kind and the caller's callback. DatabaseAccessor keeps these in
 * a shared list and closes the database only when the list is empty, so each call needs its own
 * object (equality is identity).
 */
public class DbOperation {

    private final DbOperationType type;
    private final OperationCallback callback;

    public DbOperation(DbOperationType type, OperationCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "DbOperation{type=" + type + ", callback=" + callback + "}";
    }
}
