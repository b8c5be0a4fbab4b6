package ir.tapsell.sdk.e;

import android.content.Context;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AdInfo;

public class b_2 {

    /**
     * Loads the advertising id and the limit-ad-tracking flag on a background thread
     * and stores them, unless an advertising id is already stored.
     * @param context Context
     */
    public static void a(final Context context) {
        if (ir.tapsell.sdk.c_2.d().a() == null ||  ir.tapsell.sdk.c_2.d().a().isEmpty()) {
            // The id is fetched on a separate thread, so it is not yet stored when this method
            // returns.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdInfo adInfo = a_2.a(context);
                        // Nothing is stored unless an id came back. Any Throwable is swallowed.
                        if (adInfo != null && adInfo.getAdvertisingId() != null) {
                            ir.tapsell.sdk.c_2.d().a(adInfo.getAdvertisingId(), context);
                            ir.tapsell.sdk.c_2.d().b(adInfo.getLimitAdTrackingEnabled(), context);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
            thread.start();
        }
    }
}
