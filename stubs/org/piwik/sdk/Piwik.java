// Stand-in for the Piwik (Matomo) Android SDK (org.piwik.sdk), which is not served by any repository:
// the SDK's entry point, as utility/PiwikAnalyticTrackerHelper.java calls it.
package org.piwik.sdk;

import android.content.Context;

/**
 * One per process; makes trackers.
 */
public class Piwik {

    private static Piwik instance;

    private final Context context;

    private Piwik(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik(context);
        }
        return instance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(context.getPackageName(), config);
    }
}
