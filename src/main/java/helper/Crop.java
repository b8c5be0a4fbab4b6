/*
 * Stores an Activity and asks PermissionHandler for permission to write external storage, both
 * when Crop(activity) is called.
 */
package helper;

import android.Manifest;
import android.app.Activity;

import handler.PermissionHandler;

public class Crop {
    private Activity activity;

    /**
     * This is declared void, so it is an ordinary method that must be called explicitly. new
     * Crop() leaves activity null.
     */
    public void Crop(Activity activity) {

        this.activity = activity;
        new PermissionHandler().checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHandler.OnPermissionResponse() {
            @Override
            public void onForcedPermission(String permission) {

            }

            @Override
            public void onPermissionDenied(String permission) {

            }

            @Override
            public void onPermissionGranted() {

            }
        });


    }
}
