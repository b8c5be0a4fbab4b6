// Stand-in for the Dallero ad SDK (com.dallero.sdk), which is not served by any repository:
// the local record of what has been synced with the SDK's server, as
// src/main/java/com/dallero/sdk/request/SystemRequest.java updates it.
package com.dallero.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Three stores in one SharedPreferences file: pending requests (by id), the sync ids the server
 * has taken, and the items whose statistics the server has taken (by id, with the time of their
 * last update).
 */
public class SyncStore {

    private static final String FILE_NAME = "dallero_sync_store";

    private static SyncStore instance;

    private final SharedPreferences prefs;
    private final RequestStore requestStore = new RequestStore();
    private final SyncIdStore syncIdStore = new SyncIdStore();
    private final ItemStore itemStore = new ItemStore();

    private SyncStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SyncStore getInstance(Context context) {
        if (instance == null) {
            instance = new SyncStore(context);
        }
        return instance;
    }

    public RequestStore getRequestStore() {
        return requestStore;
    }

    public SyncIdStore getSyncIdStore() {
        return syncIdStore;
    }

    public ItemStore getItemStore() {
        return itemStore;
    }

    /**
     * Returns a copy, since SharedPreferences' own set must not be changed.
     */
    private Set<String> getSet(String key) {
        return new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    /**
     * Requests waiting to be sent, stored under "request_<id>".
     */
    public class RequestStore {

        /**
         * Forgets the request, whether or not it was stored.
         */
        public void removeRequest(long requestId) {
            prefs.edit().remove("request_" + requestId).apply();
        }
    }

    /**
     * The sync ids the server has acknowledged.
     */
    public class SyncIdStore {

        private static final String KEY = "sync_ids";

        public synchronized void saveSyncIds(String[] syncIds) {
            if (syncIds == null) {
                return;
            }
            Set<String> ids = getSet(KEY);
            ids.addAll(Arrays.asList(syncIds));
            prefs.edit().putStringSet(KEY, ids).apply();
        }

        public synchronized void clear() {
            prefs.edit().remove(KEY).apply();
        }
    }

    /**
     * The items whose statistics the server has taken, and when each was last updated.
     */
    public class ItemStore {

        private static final String KEY = "items";

        public synchronized void addItem(long itemId) {
            Set<String> ids = getSet(KEY);
            ids.add(String.valueOf(itemId));
            prefs.edit().putStringSet(KEY, ids).apply();
        }

        public synchronized void removeItem(long itemId) {
            Set<String> ids = getSet(KEY);
            ids.remove(String.valueOf(itemId));
            prefs.edit().putStringSet(KEY, ids).apply();
        }

        /**
         * Stamps the item with the time its state was last sent.
         */
        public synchronized void updateItem(long itemId) {
            prefs.edit().putLong("item_updated_" + itemId, System.currentTimeMillis()).apply();
        }
    }
}
