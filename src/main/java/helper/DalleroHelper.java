/*
 * Loads and then shows a Dallero ad, turning each ad result into a call on an OnAdsListener or a
 * toast. The constructor makes and configures the SDK instance once, so every later call goes
 * through the same Dallero object. loadAd asks the SDK for an ad, and when it is ready the private
 * showAdd shows it and maps the result. A fully watched ad reports onViewCompletely, closes before
 * the end and SDK problems report onError with a tagged message, and clicks or a finished video
 * only toast for one unit code.
 */
package helper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.AdLoadListener;
import com.dallero.sdk.ADView.Dallero;

import galneria.ir.arm.R;

import interfaces.OnAdsListener;

public class DalleroHelper {

    /**
     * Held for the lifetime of the helper: it builds the SDK instance and is the context for the
     * toasts and string lookups in the result callback.
     */
    Activity activity;
    private Dallero dallero;

    public DalleroHelper(Activity activity) {
        this.activity = activity;

        initialize();
    }

    /**
     * Any exception from the SDK setup is only printed, so the helper is still constructed when
     * setup throws.
     */
    private void initialize() {
        try {
            dallero = Dallero.newInstance(activity);
            dallero.setToken("YOUR_DALLERO_TOKEN");
            dallero.setTestEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second argument is compared against a unit code to decide on the toast. loadAd passes
     * its own adToken here, not the token the SDK returned. The listener may be null, and every
     * branch checks it before use.
     */
    private void showAdd(String adToken, String lessonId, final OnAdsListener listener) {
        dallero.showAd(adToken, new ADResultListener() {
            @Override
            public void onAdResult(ADResult adResult, String s) {
                switch (adResult) {
                    case adClicked: {
                        // A click shows the opened-lesson toast only for this one unit code and
                        // never calls the listener, so callers learn nothing from a click.
                        if (lessonId.equals("YOUR_DALLERO_UNIT_CODE")) {
                            Toast.makeText(activity, activity.getString(R.string.one_lesson_opened), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // A video closed before the end is reported as an error tagged 1-4, so no
                    // reward path runs.
                    case adVideoClosedOnView: {
                        if (listener != null)
                            listener.onError("1-4: \u062a\u0628\u0644\u06cc\u063a \u0628\u0633\u062a\u0647 \u0634\u062f!");
                        break;
                    }
                    // A video closed after a full view toasts like a click does but does not call
                    // onViewCompletely; that is left to the adViewCompletely result.
                    case adVideoClosedAfterFulView: {
                        if (lessonId.equals("YOUR_DALLERO_UNIT_CODE")) {
                            Toast.makeText(activity, activity.getString(R.string.one_lesson_opened), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case adImageClosed: {
                        if (listener != null)
                            listener.onError("1-5: \u062a\u0628\u0644\u06cc\u063a \u0628\u0633\u062a\u0647 \u0634\u062f!");
                        break;
                    }
                    case noAdReady: {
                        Log.e("LOG_DALLERO", "noAdReady");
                        if (listener != null)
                            listener.onError("1-3: \u0627\u0644\u0627\u0646 \u062a\u0628\u0644\u06cc\u063a\u06cc \u0646\u062f\u0627\u0631\u06cc\u0645\u060c \u0628\u0639\u062f\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646!");
                        break;
                    }
                    case internalError: {
                        Log.e("LOG_DALLERO", "internalError");
                        if (listener != null)
                            listener.onError("1-2: \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646!");
                        break;
                    }
                    // This is the only branch that reports success to the listener.
                    case adViewCompletely: {
                        if (listener != null)
                            listener.onViewCompletely();

                        break;
                    }
                    case noInternetAccess: {
                        Log.e("LOG_DALLERO", "noInternetAccess");
                        if (listener != null)
                            listener.onError("1-1: \u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0648 \u0686\u06a9 \u06a9\u0646!");

                        break;
                    }
                    // Any result not listed above ends here with the generic 1-6 error, so new SDK
                    // result values still reach the listener.
                    default: {
                        if (listener != null)
                            listener.onError("1-6: \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646!");
                    }
                }
            }

            @Override
            public void onRewardReady(String s) {
            }
        });
    }


    /**
     * The SDK loads first and shows only from onAdReady, so loading and showing stay in order. A
     * load failure reports the 1 error and nothing is shown.
     */
    public void loadAd(final String adToken, final OnAdsListener listener) {
        dallero.loadAd(adToken, new AdLoadListener() {
            @Override
            public void onAdReady(String s, String s1) {
                Log.e("LOG_DALLERO", "onAdReady");
                // The SDK's returned token becomes the ad to show, while the caller's adToken goes
                // on as the value checked against the unit code.
                showAdd(s, adToken, listener);
            }

            @Override
            public void onLoadError(String s, LoadErrorStatus loadErrorStatus) {
                Log.e("LOG_DALLERO", "onLoadError");
                if (listener != null)
                    listener.onError("1: \u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646!");
            }
        });

    }
}
