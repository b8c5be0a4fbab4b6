// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk), which is not served by any repository:
// a tracker, as utility/PiwikAnalyticTrackerHelper.java makes it and the screens pass it to
// org.piwik.sdk.extra.TrackHelper. This stand-in sends nothing: it records what was tracked, in
// memory.
package org.piwik.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each tracked action as the query parameters Piwik's HTTP API would receive (idsite, rec,
 * url, action_name, e_c, e_a, e_n, ...), in the order tracked.
 */
public class Tracker {

    private final String packageName;
    private final TrackerConfig config;
    private final List<Map<String, String>> tracked = new ArrayList<>();

    Tracker(String packageName, TrackerConfig config) {
        this.packageName = packageName;
        this.config = config;
    }

    /**
     * Records one action. A url that is a path (as a screen gives) is put under the app's own
     * address, "http://<package><path>", as Piwik does for apps.
     */
    public synchronized void track(Map<String, String> params) {
        Map<String, String> action = new LinkedHashMap<>();
        action.put("idsite", String.valueOf(config.getSiteId()));
        action.put("rec", "1");
        action.putAll(params);
        String url = action.get("url");
        if (url != null && url.startsWith("/")) {
            action.put("url", "http://" + packageName + url);
        }
        tracked.add(Collections.unmodifiableMap(action));
    }

    /**
     * What was tracked so far, oldest first.
     */
    public synchronized List<Map<String, String>> getTracked() {
        return new ArrayList<>(tracked);
    }
}
