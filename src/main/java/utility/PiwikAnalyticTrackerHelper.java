/*
 * Builds one shared analytics tracker on the first call and returns that same instance afterward;
 * synchronized, so concurrent first calls create only one tracker.
 */
package utility;

import android.content.Context;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.piwik.sdk.TrackerConfig;

public class PiwikAnalyticTrackerHelper {
    private static Tracker piwikTracker;

    public static synchronized Tracker getTracker(Context context) {
        if (piwikTracker != null) {
            return piwikTracker;
        }
        // Later calls ignore their context argument, since the tracker is built only from the
        // first call's context.
        piwikTracker = Piwik.getInstance(context).newTracker(new TrackerConfig("http://tracker.example:81", 1, "Lingo Tracker"));
        return piwikTracker;
    }
}
