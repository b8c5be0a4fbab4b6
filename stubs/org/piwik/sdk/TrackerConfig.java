// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk), which is not served by any repository:
// a tracker's settings, as utility/PiwikAnalyticTrackerHelper.java builds them.
package org.piwik.sdk;

/**
 * Where a tracker would report to (the Piwik server's address and site id) and its name.
 */
public class TrackerConfig {

    private final String apiUrl;
    private final int siteId;
    private final String trackerName;

    public TrackerConfig(String apiUrl, int siteId, String trackerName) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
        this.trackerName = trackerName;
    }

    public int getSiteId() {
        return siteId;
    }

    @Override
    public String toString() {
        return "TrackerConfig{apiUrl=" + apiUrl + ", siteId=" + siteId + ", trackerName=" + trackerName + "}";
    }
}
