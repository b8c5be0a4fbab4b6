// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the kinds of database call that src/main/java/com/dallero/sdk/storage/DatabaseAccessor.java
// registers.
package com.dallero.sdk.storage;

public enum DbOperationType {
    UPDATE,
    DELETE,
    INSERT,
    SELECT
}
