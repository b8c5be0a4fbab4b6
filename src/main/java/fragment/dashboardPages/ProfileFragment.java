/*
 * Shows the user's profile page: a profile picture plus a list whose rows all open a reset
 * confirmation. Tapping the picture opens a bottom dialog with two options, and each option
 * launches the crop activity through DashboardActivity with request code 203. setProfilePic is the
 * public entry that compresses a given image, stores its path, displays it and uploads it.
 * Confirming a reset calls resetLanguage(0), which posts a language_id to the server and, on
 * success, restarts the download, clears cached state and relaunches DashboardActivity in a fresh
 * task. onResume reloads the stored picture with Glide, falling back to a default drawable chosen
 * by theme.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import helper.CircleImageView;
import helper.CustomImageView;
import helper.DownloadPlacementTTS;
import helper.ImageCompression;
import helper.LoadProfileHelper;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.UploadHelper;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnCompressionCompleteListener;

import org.piwik.sdk.extra.TrackHelper;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceResetLanguage;

public class ProfileFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private Context context;
    private LoadProfileHelper loadProfileHelper;

    //Snack Bar
    private SnackBarHelper snackBarHelper;
    private Loading loading;
    /**
     * Set in setContent; onResume uses it to choose the fallback avatar, where theme 1 gives
     * ic_profile4 and any other value gives ic_profile.
     */
    private int defaultTheme;

    private RelativeLayout lnrProfile;
    private CircleImageView imgProfile;
    private ListView listView;

    private void initClickEvent() {

        // Every list row opens the same reset dialog; the row position and id are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDefaultResetDialog();
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultProfileDialog();
            }
        });

    }

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * resetOrSubmit is sent as the "language_id" property of the JSON body. The only caller on
     * this page passes 0, and a snackbar retry resends the same value.
     */
    private void resetLanguage(final int resetOrSubmit) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarReset(getString(R.string.error_connect_internet), resetOrSubmit);
            return;
        }
        loading = new Loading(context);
        loading.setCancelable(true);
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        // The dialog is shown before the token check and dismissed again when no token is stored.
        loading.showLoading();
        if (token == null) {
            loading.dismissLoading();
            showSnakeBarReset(getString(R.string.error_create_json), resetOrSubmit);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("language_id", resetOrSubmit);
        RetrofitCallback<ModelWebServiceResetLanguage> retrofitCallback = new RetrofitCallback<ModelWebServiceResetLanguage>(RetrofitController.getInstance().getApi().resetProfileLanguage(jsonObject), new OnRetrofitResponse<ModelWebServiceResetLanguage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServiceResetLanguage response) {
                loading.dismissLoading();
                if (response.success) {
                    AppUtils.setServerPathFirst();

                    // Calling stop and then startDownload on the shared instance restarts the
                    // placement download from the URL in the reply.
                    DownloadPlacementTTS.getInstance((DashboardActivity) ProfileFragment.this.context, response.url).stop();
                    DownloadPlacementTTS.getInstance((DashboardActivity) ProfileFragment.this.context, response.url).startDownload();

                    // Records a Piwik event with fixed category, action and name strings on the
                    // helper's tracker.
                    TrackHelper.track().event("\u062a\u0646\u0637\u06cc\u0645\u0627\u062a", "\u062e\u0631\u0648\u062c")
                            .name("\u0631\u06cc\u0633\u062a").with(PiwikAnalyticTrackerHelper.getTracker(context));
                    LocalDatabaseHelper.getInstance(context).deleteDashboardCache();
                    //if this user delete his pelan data to see placement test again
                    App.preference.edit().putBoolean("is-user-set-level", false).apply();
                    //if this user delete his pelan data we want to show him case again
                    App.preference.edit().putBoolean("show_case_dashboard", false).apply();
                    Intent intent = new Intent(context, DashboardActivity.class);
                    // NEW_TASK combined with CLEAR_TASK clears every activity in the task, so the
                    // new DashboardActivity starts alone; finish() then closes the current
                    // instance explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    ((DashboardActivity) context).finish();
                } else {
                    showSnakeBarReset(getString(R.string.error_response_false), resetOrSubmit);
                }

            }

            @Override
            public void onError(String error) {
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showSnakeBarReset(getString(R.string.error_connection), resetOrSubmit);
            }
        });
        retrofitCallback.start();
    }


    /**
     * Any exception here is printed and swallowed, which can leave the page partly set up.
     * defaultTheme is assigned first, so it is set even when a later step throws.
     */
    private void setContent(View view) {
        try {
            defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
            CustomImageView imgStars = view.findViewById(R.id.imgStars);
            imgStars.setImageAssets("icon/stare", ".png");

            loadProfileHelper = new LoadProfileHelper(context);
            // The helper kept here is later disposed, and its fireSequence is called, from this
            // fragment's fireSequence.
            loadProfileHelper.get(Utils.USER_PROFILE, view, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViews(View view) {
        imgProfile = view.findViewById(R.id.imgCircleProfile);
        listView = view.findViewById(R.id.listView);
        lnrProfile = view.findViewById(R.id.rtlProfile);

    }

    private void showDefaultProfileDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        // The width is 95% of the full screen width from system resources, using integer
        // arithmetic: 1080 px gives 1080 * 95 / 100 = 1026.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100;
        dialog.setWidth(width)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_two_options, context)
                .withDialogColor(null)
                .show();

        // Both options dismiss the dialog first and then start cropping with state 1 or 2, which
        // reaches the crop activity as the "intent_type" extra.
        dialog.findViewById(R.id.txtOption1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startCropImage(1);
            }
        });

        dialog.findViewById(R.id.txtOption2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startCropImage(2);

            }
        });

    }

    private void showDefaultResetDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100;
        dialog.setWidth(width)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_custom_view_bottom, context)
                .withDialogColor(null)
                .show();
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.sure_to_reset));
        ((TextView) dialog.findViewById(R.id.txtCancel)).setText(context.getString(R.string.take_it_easy_));
        ((TextView) dialog.findViewById(R.id.txtOk)).setText(context.getString(R.string.reset));
        // Only the OK button gets a listener here; the cancel label is set but not wired in this
        // method.
        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetLanguage(0);
            }
        });

    }

    /**
     * Anchors the snackbar on lnrProfile; its action retries resetLanguage with the same value.
     * Each call replaces the stored helper.
     */
    private void showSnakeBarReset(String message, final int resetOrSubmit) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, lnrProfile, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLanguage(resetOrSubmit);
            }
        });
    }

    /**
     * The library builder is used only to get validated options and a source; validate() checks
     * the options before they are packed. The intent itself is built by hand with the custom
     * action "action_manually" and started from the host activity.
     */
    private void startCropImage(int state) {
        CropImage.ActivityBuilder activityBuilder = CropImage.activity(null);
        activityBuilder
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true);
        activityBuilder.getOptions().validate();
        Intent intent = new Intent();
        intent.setClass(context, CropImageActivity.class);
        intent.setAction("action_manually");
        intent.putExtra("intent_type", state);
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", activityBuilder.getSource());
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", activityBuilder.getOptions());
        ((DashboardActivity) context).startActivityForResult(intent, 203);
    }

    /**
     * Disposes the profile loader and the snackbar helper, then runs the loader's fireSequence. It
     * always returns false and is also called from onDestroy.
     */
    public boolean fireSequence() {
        if (loadProfileHelper != null) {
            loadProfileHelper.dispose();
        }
        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
        if (loadProfileHelper != null) {
            loadProfileHelper.fireSequence();

        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_profile, container, false);
    }

    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.dismissLoading();
        }
        fireSequence();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackHelper.track().screen("/Profile").with(PiwikAnalyticTrackerHelper.getTracker(context));

        Fragment frg = null;
        frg = (UsersProfileFragment) ((DashboardActivity) context).getSupportFragmentManager().findFragmentByTag("fragment_users_profile");
        if (frg != null) {
            frg.isAdded();
        }
        ((DashboardActivity) context).showIconProfile();

        // A missing "profile_path" yields "", and in that case the theme's default drawable is
        // loaded directly.
        String imgPath = App.preference.getString("profile_path", "");
        //image does not exist
        int def_resource;
        if (defaultTheme == 1) {
            def_resource = R.drawable.ic_profile4;
        } else {
            def_resource = R.drawable.ic_profile;
        }

        // Both branches skip the memory and disk caches, so the file at the stored path is decoded
        // afresh on each resume. A stored path that fails to load shows the default drawable
        // through error().
        RequestBuilder<Drawable> builder = !imgPath.equals("") ?
                Glide.with(this).load(imgPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(def_resource) :
                Glide.with(this).load(def_resource).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.into(imgProfile);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViews runs first because setContent and initClickEvent use the bound views.
        setViews(view);
        setContent(view);
        initClickEvent();
    }

    /**
     * Compression runs asynchronously. In onCompressed, the compressed path replaces
     * "profile_path", the file is decoded into imgProfile and UploadHelper sends it to
     * URL_UPLOAD_IMAGE. onResume later loads the same stored path.
     */
    public void setProfilePic(final String inputPath) {
        new ImageCompression(new OnCompressionCompleteListener() {
            @Override
            public void onCompressed(String compressPath) {
                App.preference.edit().putString("profile_path", compressPath).apply();
                imgProfile.setImageBitmap(BitmapFactory.decodeFile(compressPath));
                new UploadHelper(context, null, null, Utils.URL_UPLOAD_IMAGE, compressPath).execute();
            }
        }).execute(inputPath);

    }

}
