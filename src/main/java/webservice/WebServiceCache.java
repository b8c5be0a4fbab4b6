/*
 * Builds a Volley cache entry whose lifetimes count from the local clock, whatever the server's
 * caching headers say.
 */
package webservice;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class WebServiceCache {
    public Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String headerValue;

        headerValue = headers.get("Date");
        // A missing Date header leaves serverDate at 0.
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
        final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
        // Both are absolute epoch millis, so now=1,000,000 gives softTtl 1,180,000 and ttl
        // 87,400,000.
        long softExpire = now + cacheHitButRefreshed;
        long ttl = now + cacheExpired;

        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // Volley yields null when Cache-Control forbids caching, and a blank entry lets the fixed
        // lifetimes apply anyway.
        if (entry == null) {
            entry = new Cache.Entry();
        }
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
