// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// a stored item whose statistics src/main/java/com/dallero/sdk/request/SystemRequest.java reports
// (request types 3 and 6).
package com.dallero.sdk.storage.model;

/**
 * A row of the SDK's local store, known by its id.
 */
public class DbItem {

    private final long id;

    public DbItem(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DbItem{id=" + id + "}";
    }
}
