/*
 * Lets the user invite others by fetching a referral text from the server and sharing it.
 * chooseInviteDialog either goes straight to the request or shows a bottom sheet whose two options
 * call getReferralCode with "dialog" or "share". On success, "dialog" stores the text with
 * setMessage and sends it through a plain-text ACTION_SEND intent, while "share" hands it to
 * AppUtils.shareApp. showPreShareDialog is a separate confirm prompt that reports only the OK
 * choice to its listener. The constructor's context is kept for the dialogs and for starting the
 * share activity.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.App;

import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import org.piwik.sdk.extra.TrackHelper;

import utility.PiwikAnalyticTrackerHelper;
import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceReferralCode;

public class InviteFriends {
    private final Context context;
    /**
     * Text sent by invite. Only setMessage fills it, so setMessage must run before invite.
     */
    private String message;

    public InviteFriends(Context context) {
        this.context = context;
    }

    /**
     * Records an analytics event through the Piwik tracker, then starts ACTION_SEND with message
     * as EXTRA_TEXT. It uses the constructor's context, not the one passed to getReferralCode.
     */
    private void invite() {
        TrackHelper.track().event("اشتراک گذاری", "توسط لینک").name("کافه بازار").with(PiwikAnalyticTrackerHelper.getTracker(context));
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public void chooseInviteDialog() {
        // When the stored gateway is 2 the chooser is skipped and the link path runs directly; an
        // unset gateway reads as 1 and shows the chooser.
        if (App.preference.getInt("gateway", 1) == 2) {
            getReferralCode(context, "dialog");
            return;
        }
        NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        // The width is 95 percent of the device screen width in pixels; for example, 1080 gives
        // 1080 * 95 / 100 = 1026.
        dialog
                .setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_choose_invite, context)
                .withDialogColor(null)
                .show();

        dialog.findViewById(R.id.txtLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser closes before the request starts, so only the loading view stays on
                // screen while it runs.
                dialog.dismiss();
                getReferralCode(context, "dialog");

            }
        });

        dialog.findViewById(R.id.txtSendApk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getReferralCode(context, "share");
            }
        });

    }

    /**
     * Checks connectivity and then a saved token, showing a toast and returning if either fails.
     * The loading view is created before the token check but shown only after it, so an early
     * return leaves nothing to dismiss. type is compared with "dialog"; any other value takes the
     * share path.
     */
    public void getReferralCode(Context ctx, String type) {
        if (!NetworkConnectivity.isConnectedOrConnecting(ctx)) {
            Toast.makeText(ctx, ctx.getString(R.string.error_connect_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        final Loading loading = new Loading(ctx);
        loading.setCancelable(true);
        if (LocalDatabaseHelper.getInstance(ctx).getLastToken() == null) {
            Toast.makeText(ctx, ctx.getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
            return;
        }
        loading.showLoading();
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().referralCodeApi(), new OnRetrofitResponse<ModelWebServiceReferralCode>() {
            @Override
            public void onResponse(ModelWebServiceReferralCode response) {
                loading.dismissLoading();
                // On success AppUtils.setServerPathFirst runs before sharing; a false success flag
                // only shows a toast.
                if (response.success) {
                    AppUtils.setServerPathFirst();
                    if (type.equals("dialog"))
                        setMessage(response.referralText).invite();
                    else
                        new AppUtils().shareApp(ctx, response.referralText);
                } else
                    Toast.makeText(ctx, ctx.getString(R.string.error_response_false), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                // AppUtils.changeServerAddress runs before the loading view is dismissed, so the
                // next attempt works with whatever state it leaves.
                AppUtils.changeServerAddress();
                loading.dismissLoading();

                Toast.makeText(ctx, ctx.getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }
        }).start();

    }

    /**
     * Returns this so it can chain straight into invite, as onResponse does.
     */
    public InviteFriends setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Shows a confirm sheet with the given text and fixed cancel and OK labels. OK dismisses and
     * then calls listener.onAgree; cancel only dismisses, and the listener is not told.
     */
    public void showPreShareDialog(String message, PreShareDialogListener listener) {
        NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog
                .setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_custom_view_bottom, context)
                .withDialogColor(null)
                .show();

        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(message);
        ((TextView) dialog.findViewById(R.id.txtCancel)).setText(context.getString(R.string.take_it_easy_));
        ((TextView) dialog.findViewById(R.id.txtOk)).setText(context.getString(R.string.ok));

        dialog.findViewById(R.id.txtOk).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAgree();
        });

        dialog.findViewById(R.id.txtCancel).setOnClickListener(v -> dialog.dismiss());
    }

    public interface PreShareDialogListener {
        void onAgree();
    }

}
