package handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and reports one answer per request. Permissions the app already holds are
 * answered at once. The others are requested from the activity, and the answer is read from the
 * "PERMISSION_RECEIVER" broadcast that BasicActivity sends with every permission result, so the
 * activity must be a BasicActivity.
 */
public class PermissionHandler {

    /**
     * Request code of the next checkPermission, which has no code of its own. Each check takes its
     * own, so two checks waiting at once don't take each other's answer.
     */
    private static int nextSingleRequestCode = 7001;

    public interface OnPermissionResponse {
        /**
         * The permission was refused with "don't ask again": only the system settings can grant
         * it now.
         */
        void onForcedPermission(String permission);

        /**
         * The permission was refused this time; asking again is possible.
         */
        void onPermissionDenied(String permission);

        /**
         * Every permission asked for is granted.
         */
        void onPermissionGranted();
    }

    public void checkPermission(Activity activity, String permission, OnPermissionResponse listener) {
        getPermissions(activity, new String[]{permission}, nextSingleRequestCode++, listener);
    }

    /**
     * The first refused permission decides the answer, so the listener hears once per request.
     */
    public void getPermissions(final Activity activity, String[] permissions, final int requestCode, final OnPermissionResponse listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission))
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (listener != null)
                listener.onPermissionGranted();
            return;
        }

        final String[] requested = missing.toArray(new String[0]);
        final Context appContext = activity.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("requestCode", -1) != requestCode)
                    return;
                appContext.unregisterReceiver(this);
                String[] answered = intent.getStringArrayExtra("permissions");
                int[] results = intent.getIntArrayExtra("grantResults");
                if (listener != null)
                    answer(activity, requested, answered, results, listener);
            }
        };
        IntentFilter filter = new IntentFilter("PERMISSION_RECEIVER");
        // The broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= 33)
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            appContext.registerReceiver(receiver, filter);
        ActivityCompat.requestPermissions(activity, requested, requestCode);
    }

    /**
     * An interrupted request comes back with no results; it counts as a refusal of the first
     * permission asked for.
     */
    private void answer(Activity activity, String[] requested, String[] answered, int[] results, OnPermissionResponse listener) {
        if (answered == null || results == null || results.length == 0) {
            listener.onPermissionDenied(requested[0]);
            return;
        }
        for (int i = 0; i < results.length && i < answered.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                // Without a rationale to show, the system no longer asks: the user chose
                // "don't ask again".
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, answered[i]))
                    listener.onPermissionDenied(answered[i]);
                else
                    listener.onForcedPermission(answered[i]);
                return;
            }
        }
        listener.onPermissionGranted();
    }

    /**
     * Asks the package manager whether this app holds the permission: granted at install (normal
     * permissions, or any permission before Android 6) or granted by the user.
     */
    private boolean isGranted(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
