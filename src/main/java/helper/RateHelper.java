/*
 * Holds a reference to the dashboard activity it is given and does nothing else.
 */
package helper;

import activity.DashboardActivity;

import android.app.Activity;

public class RateHelper {
    Activity activity;

    public RateHelper(DashboardActivity activity) {
        this.activity = activity;
    }
}
