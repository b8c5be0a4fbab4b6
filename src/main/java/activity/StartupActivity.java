/*
 * Acts as the launch screen. It forces an English locale and writes fixed preference values, then
 * routes on the launching intent's action: a stored push dialog, a direct-download link, a
 * general-message dialog, or the normal flow. The normal flow runs initialize, then a permission
 * request, then checkUserInfo (token check or refresh), then start (version check), and ends in
 * the dashboard, the lessons screen or registration. The action field carries the routing choice
 * from the intent or a dialog event through to goToDashboard. The json field keeps a stored push
 * payload for the LESSON_LIST fallback, and paused makes onResume restart the flow after invite
 * sharing.
 */
package activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import application.App;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import handler.PermissionHandler;
import handler.PopUpHandler;
import handler.UpdateHandler;

import helper.CheckVersionHelper;
import helper.InviteFriends;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.User;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.model.ModelGeneralStructure;
import helper.fcm.model.ModelPushStructure;

import galneria.ir.arm.R;

import interfaces.OnCancelClickListener;
import interfaces.OnCheckTokenListener;
import interfaces.OnDialogClickListener;
import interfaces.OnUpdateUserTokenListener;

import java.util.Locale;

import utility.AppUtils;

import webservice.model.ModelWebServiceCheckVersion;

/**
 * Is the first Activity
 * <p>
 * Check user info and go to Dashboard or Registration
 */
public class StartupActivity extends BasicActivity {
    /*
     * frmSplash is splash layout
     */
    @BindView(R.id.splash)
    FrameLayout frmSplash;

    /**
     * Routing key, taken first from the launch intent and possibly replaced later by a dialog's
     * event; goToDashboard turns it into a tab index and treats null as "DASHBOARD".
     */
    private String action;

    /**
     * Push payload read from the "push_dialog" preference on an ACTION_MAIN launch; it stays null
     * for other launches, and start() parses it when a LESSON_LIST route has no
     * notification_structure extra.
     */
    private String json;

    /**
     * Set only before invite sharing starts, so the next onResume restarts the startup flow once
     * rather than on every resume.
     */
    private boolean paused;

    /**
     * Held as fields so onDestroy can dispose of the latest instance; both are created lazily,
     * only when the flow reaches them.
     */
    private SnackBarHelper snackBarHelper;

    private CheckVersionHelper checkVersionHelper;

    /**
     * Kept as a field because the token-expired callback needs the same User to call
     * updateUserInfo.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locale and layout direction are changed before setContentView so the layout inflates
        // with English resources and left-to-right direction.
        Configuration config = getResources().getConfiguration();
        config.locale = Locale.ENGLISH;
        config.setLayoutDirection(config.locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.activity_startup);

        // Fills frmSplash, which snackbars and CheckVersionHelper later attach to.
        ButterKnife.bind(this);

        setContent();
    }

    @Override
    protected void onDestroy() {
        if (snackBarHelper != null) snackBarHelper.dispose();
        if (checkVersionHelper != null) checkVersionHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, where paused is still false, so initialize is
        // not started twice.
        if (paused) {
            paused = false;
            initialize();
        }
    }

    /**
     * Shows a dialog built from push data, with the message's digits converted by
     * NumericConverter. Cancel finishes the activity or continues startup. OK opens a valid URL,
     * starts referral sharing for "INVITE", or else stores the event as action and continues, so
     * an event of "STORE" later opens dashboard tab 2.
     */
    private void dialogGeneralMessage(ModelGeneralStructure model) {
        Log.e("LOG", " model: " + model.toString());
        Log.e("LOG", " model: " + model.message);

        new PopUpHandler().setMessage(new NumericConverter().engToPersian(model.message)).setTitle(model.title)
                .setBtnOkText(model.btnOk).setBtnCancelText(model.btnCancel).setIconUrl(model.iconUrl)
                .setImage(model.imgUrl).generalMessage(this, false, new OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        // When other activities sit beneath this one, finishing reveals them; as
                        // task root the activity has to continue startup itself.
                        if (!isTaskRoot()) finish();
                        else initialize();
                    }

                    @Override
                    public void onOkClick() {
                        if (URLUtil.isValidUrl(model.event)) new AppUtils().openUrl(StartupActivity.this, model.event);
                        else {
                            // A null event is mapped to "" because switching on a null String
                            // throws NullPointerException; it then falls to default and sets
                            // action to null.
                            switch (model.event == null ? "" : model.event) {
                                case "INVITE":
                                    paused = true;
                                    new InviteFriends(StartupActivity.this).getReferralCode(StartupActivity.this, "share");
                                    break;
                                default:
                                    action = model.event;
                                    initialize();
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Asks User to check the stored token. A valid token goes straight to start(). An expired one
     * needs a network connection to be refreshed: a new token leads to start(), no token leads to
     * registration, and errors show a snackbar whose button reruns this whole check.
     */
    private void checkUserInfo() {
        user = new User(this);
        user.checkToken(new OnCheckTokenListener() {
            @Override
            public void onTokenExpired(String token) {
                // Checked before the refresh request; the snackbar's retry creates a fresh User
                // and checks the token again from the start.
                if (!NetworkConnectivity.isConnectedOrConnecting(StartupActivity.this)) {
                    // check internet and show snackBar to reconnect
                    snackBarHelper = new SnackBarHelper();
                    snackBarHelper.show(StartupActivity.this, frmSplash, getString(R.string.error_connect_internet), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkUserInfo();
                        }
                    });
                    // Stops here so no refresh request is made while offline.
                    return;
                }

                user.updateUserInfo(token, new OnUpdateUserTokenListener() {
                    @Override
                    public void onError(String message) {
                        snackBarHelper = new SnackBarHelper();
                        snackBarHelper.show(StartupActivity.this, frmSplash, message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkUserInfo();
                            }
                        });
                    }

                    @Override
                    public void onGetNewToken() {
                        start();
                    }

                    @Override
                    public void onNoTokenFound() {
                        Intent intent = new Intent(StartupActivity.this, RegistrationActivity.class);
                        startActivity(intent);
                        // Finished so pressing back from registration does not return to the
                        // splash.
                        finish();
                    }
                });
            }

            @Override
            public void onTokenValid() {
                start();
            }
        });
    }

    /**
     * Prepare some things before check user info
     */
    private void initialize() {
        //check necessary permission
        String[] permission = new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
        };

        // Request code 0. Denial and grant both continue to checkUserInfo, so startup goes on
        // whatever the user chooses.
        new PermissionHandler().getPermissions(this, permission, 0, new PermissionHandler.OnPermissionResponse() {

            @Override
            public void onForcedPermission(String permission) {
            }

            @Override
            public void onPermissionDenied(String permission) {
                checkUserInfo();
            }

            @Override
            public void onPermissionGranted() {
                checkUserInfo();
            }
        });
    }

    /**
     * Prepares the splash and dispatches on the intent action; the push cases return early because
     * their dialog or download callbacks decide when initialize runs.
     */
    private void setContent() {
        // These values are overwritten on every launch, replacing whatever was stored before.
        App.preference.edit().putInt("gateway", 7).apply();
        App.preference.edit().putBoolean("is-dallero-active", true).apply();
        App.preference.edit().putInt("default_theme", 2).apply();
        setStatusBarTranslucent();

        action = getIntent().getAction();
        // A null action skips the switch and goes straight to initialize.
        if (action != null) switch (action) {
            case Intent.ACTION_MAIN:
                // The saved push is removed before it is handled, so it is shown only once and not
                // again on the next launch.
                json = App.preference.getString("push_dialog", "");
                if (!json.isEmpty()) {
                    App.preference.edit().remove("push_dialog").apply();
                    handleReceivedPush(json);
                    return;
                }
                // An ACTION_MAIN launch above an existing task finishes at once, bringing that
                // task back instead of restarting the flow.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
                break;

            case "DIRECT_DL_LINK":
                // The notification arrives as a Serializable extra whose data field holds JSON for
                // ModelGeneralStructure.
                ModelPushStructure modelPushStructure = (ModelPushStructure) getIntent().getSerializableExtra("notification_structure");
                ModelGeneralStructure modelGeneralStructure = new Gson().fromJson(modelPushStructure.data, ModelGeneralStructure.class);

                UpdateHandler updateHandler = new UpdateHandler();
                // Cancel and error behave alike, finishing or continuing startup; errors are also
                // logged to Crashlytics.
                updateHandler.directDownload(this, modelGeneralStructure.url, new OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        if (!isTaskRoot()) finish();
                        else initialize();
                    }

                    @Override
                    public void onError(String error) {
                        FirebaseCrashlytics.getInstance().log(" StartupActivity " + error);

                        if (!isTaskRoot()) finish();
                        else initialize();
                    }
                });
                return;

            case "GENERAL_MESSAGE":
                ModelPushStructure structure = (ModelPushStructure) getIntent().getSerializableExtra("notification_structure");
                ModelGeneralStructure structureGeneral = new Gson().fromJson(structure.data, ModelGeneralStructure.class);
                dialogGeneralMessage(structureGeneral);
                return;
        }

        // continue work flow
        initialize();
    }

    /**
     * Applies the translucent status bar to the splash view.
     */
    private void setStatusBarTranslucent() {
        AppUtils.setStatusBarTranslucent(true, new View[]{findViewById(R.id.splash)}, this);
    }

    /**
     * Parses the stored JSON twice: first the outer ModelPushStructure, then its data string as
     * ModelGeneralStructure. Only a "GENERAL_MESSAGE" event shows a dialog; every other event goes
     * straight to initialize.
     */
    private void handleReceivedPush(String message) {
        Gson gson = new Gson();
        ModelPushStructure fcmData = gson.fromJson(message, new TypeToken<ModelPushStructure>() {
        }.getType());
        ModelGeneralStructure generalStructure = gson.fromJson(fcmData.data, ModelGeneralStructure.class);

        switch (fcmData.event) {
            case "GENERAL_MESSAGE":
                dialogGeneralMessage(generalStructure);
                break;

            default:
                initialize();
                break;
        }
    }

    /**
     * Starts the dashboard with the version response and a tab index chosen from action: FREE_GEM
     * 3, STORE 2, PROFILE 5, SETTING 6, DASHBOARD 1. These known actions also clear the task. Any
     * other action, such as the launcher's ACTION_MAIN, gets tab 1 without the clearing flags.
     */
    private void goToDashboard(ModelWebServiceCheckVersion response) {
        Intent intent;
        intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("response", response);

        // Because of this default, a launch with no action gets the clear-task flags, while an
        // ACTION_MAIN launch falls to the default branch.
        if (action == null) action = "DASHBOARD";
        switch (action) {
            case "FREE_GEM":
                intent.putExtra("enable_tab", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case "STORE":
                intent.putExtra("enable_tab", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case "PROFILE":
                intent.putExtra("enable_tab", 5);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case "SETTING":
                intent.putExtra("enable_tab", 6);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case "DASHBOARD":
                intent.putExtra("enable_tab", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            default:
                intent.putExtra("enable_tab", 1);
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Runs the version check. The "is-user-login" flag then picks registration or a logged-in
     * route, where a LESSON_LIST action opens the lessons for the push's season and anything else
     * opens the dashboard.
     */
    private void start() {
        checkVersionHelper = new CheckVersionHelper(StartupActivity.this, frmSplash);

        checkVersionHelper.check(new CheckVersionHelper.OnCheckVersionListener() {
            @Override
            public void onChecked(ModelWebServiceCheckVersion response) {
                // A missing flag defaults to false, which leads to registration.
                if (App.preference.getBoolean("is-user-login", false)) {
                    if (action != null && action.equals("LESSON_LIST")) {
                        ModelPushStructure modelPushStructure = (ModelPushStructure) getIntent().getSerializableExtra("notification_structure");

                        Gson gson = new Gson();

                        // Falls back to the stored push JSON; when json is null, Gson returns null
                        // and the dashboard is opened instead.
                        if (modelPushStructure == null)
                            modelPushStructure = gson.fromJson(json, new TypeToken<ModelPushStructure>() {
                            }.getType());

                        if (modelPushStructure == null) {
                            goToDashboard(response);
                            return;
                        }

                        ModelGeneralStructure generalMessageStructure = gson.fromJson(modelPushStructure.data, ModelGeneralStructure.class);

                        Intent intent = new Intent(StartupActivity.this, LessonsActivity.class);
                        intent.putExtra("season", generalMessageStructure.season);
                        intent.putExtra("daily-subs-gem", 100);
                        startActivity(intent);
                        finish();

                    } else {
                        goToDashboard(response);
                    }

                } else {
                    startActivity(new Intent(StartupActivity.this, RegistrationActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable warning whose only button opens this app's system settings page and
     * then closes the app.
     */
    private void showDialogToForceAccess() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(this);
        // The dialog width is 80% of the screen width, computed in integer math; a 1080 px wide
        // screen gives 864 px.
        int width = (Resources.getSystem().getDisplayMetrics().widthPixels * 80) / 100;

        dialog.setWidth(width)
                .withTitle(getString(R.string.warning))
                .setGalaxyColor(8)
                .withTitleColor(ContextCompat.getColor(this, R.color.red1))
                .withMessage(getString(R.string.this_permission_is_necessary))
                .withButton1Text(getString(R.string.go_setting))
                .isCancelable(false)
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK lets the settings screen run in its own task, since the app
                        // closes right after.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        new AppUtils().close();
                    }
                }).show();
    }
}
