package helper.fcm;

import android.os.Bundle;

import application.App;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's analytics events (taps, errors, purchases) to Firebase Analytics.
 */
public class FirebaseAnalyticsHelper {
    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsHelper() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(App.applicationContext);
    }

    /**
     * Logs the event with its value, the id and name of the item it concerns (for example the
     * view that was tapped) and the kind of that item (for example "Button" or "menu").
     */
    public void sendAnalyticsLogsEvent(String event, int value, int id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        firebaseAnalytics.logEvent(event, bundle);
    }
}
