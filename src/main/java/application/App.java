package application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import utility.Utils;

/**
 * The application. It opens the app's preferences before any screen or view is created (custom
 * views read them in their constructors), reads the server setting, starts Firebase and creates
 * the notification channel that the reminder notifications are posted to.
 */
public class App extends Application {
    /**
     * The channel NotificationHelper builds its notifications on.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "my channel id";

    public static SharedPreferences preference;

    public static Context applicationContext;

    // Firebase options for a build without google-services values in its resources. The ids
    // only have the form Firebase checks; they name no real project.
    private static final String FIREBASE_APPLICATION_ID = "1:100000000000:android:0000000000000000";
    private static final String FIREBASE_API_KEY = "AIzaSyA-local-caf-placeholder-key-00000";
    private static final String FIREBASE_PROJECT_ID = "caf-local";
    private static final String FIREBASE_SENDER_ID = "100000000000";

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        preference = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        Utils.readServerSetting();
        initFirebase();
        createNotificationChannel();
    }

    /**
     * Logs a purchase attempt: "payment_success" or "payment_failed", with its revenue and, when
     * given, its currency.
     */
    public static void trackFireBasePayment(boolean success, int revenue, String currency) {
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, revenue);
        if (currency != null && !currency.isEmpty())
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        FirebaseAnalytics.getInstance(applicationContext)
                .logEvent(success ? "payment_success" : "payment_failed", bundle);
    }

    /**
     * FirebaseCrashlytics and FirebaseAnalytics need the default FirebaseApp. Its options come
     * from the google-services values in the resources when there are some, otherwise from the
     * values above. A process that already holds the default app keeps it.
     */
    private void initFirebase() {
        if (!FirebaseApp.getApps(this).isEmpty())
            return;
        FirebaseOptions options = FirebaseOptions.fromResource(this);
        if (options == null) {
            options = new FirebaseOptions.Builder()
                    .setApplicationId(FIREBASE_APPLICATION_ID)
                    .setApiKey(FIREBASE_API_KEY)
                    .setProjectId(FIREBASE_PROJECT_ID)
                    .setGcmSenderId(FIREBASE_SENDER_ID)
                    .build();
        }
        FirebaseApp.initializeApp(this, options);
    }

    /**
     * Channels exist from Android 8 on; before that notifications need none.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }
}
