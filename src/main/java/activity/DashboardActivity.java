/*
 * Runs the main learning dashboard. It shows a pull-to-refresh list of seasons grouped into rows,
 * a five-item bottom tab bar that swaps fragments into fragContainer, and an action bar with gems,
 * day streak and daily XP progress. Shortly after creation the pull-to-refresh auto-triggers
 * refreshDashboard, which either fetches the full season tree through getContent or falls back to
 * the JSON cached in LocalDatabaseHelper. setTree then renders the tree and copies server settings
 * into public fields. Every tab change goes through enableTabBarItem, which first lets checkSave
 * settle unsaved settings. Sticky EventBus events, received between onStart and onStop, trigger
 * refreshes and tab jumps.
 */
package activity;

import adapter.FullSupportAdapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import application.App;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caverock.androidsvg.SVGImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fragment.dashboardPages.FreeGemFragment;
import fragment.dashboardPages.GapFilmFragment;
import fragment.dashboardPages.LeaderBoardFragment;
import fragment.dashboardPages.ProfileFragment;
import fragment.dashboardPages.SettingFragment;
import fragment.dashboardPages.ShopFragment;
import fragment.dashboardPages.UsersProfileFragment;
import fragment.slideMenuPages.AboutUsFragment;

import handler.DashboardBackPressedHandler;
import handler.PopUpHandler;

import helper.CustomImageView;
import helper.CustomTextView;
import helper.DeleteRecursive;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.PaymentResultHelper;
import helper.SendLastResultState;
import helper.ShowCaseViewHelper;
import helper.SnackBarHelper;
import helper.UpdateHelper;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import interfaces.OnCancelClickListener;
import interfaces.OnItemClickListener;
import interfaces.OnResponseListener;
import interfaces.OnTaskCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import structure.AbortedPractice;
import structure.EventBusModelActionChange;
import structure.EventBusModelFreeGem;
import structure.EventBusModelPush;
import structure.EventBusModelRefresh;
import structure.EventBusModelShop;
import structure.EventBusModelStarter;
import structure.SelectedSeasonStructure;
import structure.SeasonStructure;

import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceCheckVersion;
import webservice.model.ModelWebServiceDashboard;
import webservice.model.ModelWebServiceDashboard2;
import webservice.model.ModelWebServiceResponse;

public class DashboardActivity extends SliderMenuActivity {

    /**
     * Seven days in seconds (7 × 24 × 60 × 60 = 604,800), not milliseconds.
     * isTimeForShowGapFilmDialog multiplies it by 1000 before comparing it with currentTimeMillis
     * differences.
     */
    private static final long ONE_WEEK_TIME = 7 * 24 * 60 * 60;
    private static final String TAG = "DashboardActivity";
    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null until then, so any code
     * that touches them must run after that call.
     */
    @BindView(R.id.lnrTabProfile)
    LinearLayout lnrTabProfile;
    @BindView(R.id.svgTabDashboard)
    ImageView svgTabDashboard;
    @BindView(R.id.svgTabLeaderboard)
    ImageView svgTabLeadeBoard;
    @BindView(R.id.txtTabLeaderboard)
    TextView txtTableaderBoard;


    @BindView(R.id.lnrTabLeaderboard)
    LinearLayout lnrLeaderBoard;
    @BindView(R.id.imgBack1)
    public ImageView imgBack1;
    @BindView(R.id.viewDayStrikeProgressBar)
    CircularProgressBar viewDayStrikeProgressBar;
    @BindView(R.id.imgGem)
    SVGImageView svgGem;
    @BindView(R.id.imgMenu)
    CustomImageView imgMenu;
    @BindView(R.id.svgTabFreeGem)
    ImageView svgTabFreeGem;
    @BindView(R.id.lnrDayStrike)
    LinearLayout lnrDayStrike;
    @BindView(R.id.txtDayStrike)
    TextView txtDayStrike;
    @BindView(R.id.imgBack)
    CustomImageView imgBack;
    @BindView(R.id.swLeaderBoardState)
    public SwitchCompat switchLeaderBoard;
    @BindView(R.id.svgTabProfile)
    ImageView svgTabProfile;
    @BindView(R.id.custom_progress)
    CircularProgressBar mCustomProgressBar;
    @BindView(R.id.lstSeason)
    ListView listView;
    @BindView(R.id.ptr)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.lnrGem)
    LinearLayout lnrLGem;
    @BindView(R.id.imgFire)
    ImageView svgFire;
    @BindView(R.id.lnrTabShop)
    LinearLayout lnrTabShop;
    @BindView(R.id.svgTabShop)
    ImageView svgTabShop;
    @BindView(R.id.txtViewDayStrike_DayStrike)
    TextView txtViewDayStrike_DayStrike;
    @BindView(R.id.txtTabFreeGem)
    TextView txtTabFreeGem;
    @BindView(R.id.txtTabDashboard)
    TextView txtTabDashboard;
    @BindView(R.id.lnrFollowing)
    public LinearLayout lnrFollowing;
    @BindView(R.id.lnrTabFreeGem)
    LinearLayout lnrTabFreeGem;
    @BindView(R.id.lnrTabBar)
    View lnrTabBar;
    @BindView(R.id.lnrTabDashboard)
    LinearLayout lnrTabDashboard;
    @BindView(R.id.txtTabProfile)
    TextView txtTabProfile;
    @BindView(R.id.txtTabShop)
    TextView txtTabShop;
    @BindView(R.id.txtLeaderBoardState)
    public TextView txtLeaderBoardState;
    @BindView(R.id.svgViewDayStrikeFire)
    ImageView svgViewDayStrikeFire;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtSave)
    public CustomTextView actionBarSave;
    @BindView(R.id.txtGem)
    TextView txtGem;
    @BindView(R.id.txtLanguage)
    TextView txtLanguageName;
    /**
     * The label of the tab currently highlighted. Each show*Page method hides it before storing
     * its own label here. It is null before the first tab is shown, which invisibleTabText
     * tolerates.
     */
    public TextView lastVisible_tab;
    public String languageName;
    public String userName;
    /**
     * Read by checkSave. When true and the settings fragment is visible, any tab change first
     * shows a save prompt. Both prompt buttons reset it to false before continuing.
     */
    public boolean isSettingChanged;
    /**
     * These token and link fields, together with serverAdGateWay, are copied from model.statics
     * and model.adGateWay in setTree. They stay null or zero until a tree, fresh or cached, has
     * been rendered once.
     */
    public String charkhooneToken;
    public String instagramUrl;
    public String telegramUrl;
    public String telegramSupportId;
    public String cafeBazaarToken;
    public String myketToken;
    public String iranAppsToken;
    public String telegramSupportUrl;
    public String telegramBotUrl;
    public int serverAdGateWay;
    /**
     * totalXp and level are overwritten by setActionBar_ every time a dashboard model is rendered.
     */
    public int totalXp;
    /**
     * Guard used by showDashboardShowCase. Once it is set to true, the dashboard showcase never
     * runs again for this activity instance, even when setTree asks for it again.
     */
    public boolean flag;
    public int level;
    @BindView(R.id.imgThreeDots)
    public ImageView imgThreeDots;
    /**
     * Registered through setCheckPaymentInProgress. onActivityResult calls checkService on it when
     * request code 9005 returns without a data intent, so it must be set before that result
     * arrives.
     */
    private CheckPaymentInProgress checkPaymentInProgress;
    /**
     * Shared Gson instance. It turns the dashboard response into the JSON stored by
     * insertDashboard, and refreshData uses it to read that JSON back and write it again.
     */
    private final Gson gson = new Gson();
    /**
     * Each adapter item is one list row, holding the seasons that share a row_order. setTree
     * builds a new adapter every time it runs.
     */
    private FullSupportAdapter<ArrayList<SeasonStructure>> adapter;
    private NumericConverter numericConverter;
    /**
     * Keeps the header and footer from being added more than once. setTree runs on every refresh,
     * cached or fresh, and ListView would otherwise stack another copy each time.
     */
    private boolean headerAdded;
    private Loading loading;
    private SnackBarHelper snackBarHelper;
    /**
     * Theme value from preferences, read in onCreate and again in setTree. Value 1 selects two
     * seasons per row, white inactive tab icons and a plain activity start. Any other value gives
     * gray icons and a shared-element transition.
     */
    int defaultTheme;
    private final int blue = 0xFF41abe0, white = 0xFFFFFFFF, gray = 0xFF939393,
            orange = 0xFFF7AD2D, lightGray = 0xFFE2E1E1;
    /**
     * Result of the last network check in refreshDashboard. It starts as true and is passed to the
     * adapter on each setTree.
     */
    private boolean connectivity = true;
    /**
     * Last tab id passed to enableTabBarItem. onResume uses the value 9 to switch back to the
     * dashboard tab.
     */
    private int activeTab;
    /**
     * Created on first use by showUserProfilePage and registered only once, so repeated
     * user-profile visits do not stack listeners.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public DashboardActivity() {
        isSettingChanged = false;
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, then Base64-encodes it with DEFAULT
     * flags, which insert line breaks. Any exception, including one from a null bitmap, is printed
     * and returns an empty string instead.
     */
    public static String BitMapToStringJPEG(Bitmap bitmap) {
        String encodedImage;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return encodedImage;
    }

    /**
     * Tints up to five icons with the inactive color: white when defaultTheme is 1, gray
     * 0xFF939393 otherwise. Null slots are skipped. show*Page callers pass null for the fifth slot
     * so the active tab keeps the blue tint they just applied.
     */
    private void changeIconColor(ImageView view1, ImageView view2, ImageView view3, ImageView view4, ImageView view5) {

        if (defaultTheme == 1) {
            if (view1 != null)
                view1.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view2 != null)
                view2.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view3 != null)
                view3.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view4 != null)
                view4.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view5 != null)
                view5.setColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP);

        } else {
            if (view1 != null)
                view1.setColorFilter(0xFF939393, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view2 != null)
                view2.setColorFilter(0xFF939393, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view3 != null)
                view3.setColorFilter(0xFF939393, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view4 != null)
                view4.setColorFilter(0xFF939393, android.graphics.PorterDuff.Mode.SRC_ATOP);
            if (view5 != null)
                view5.setColorFilter(0xFF939393, android.graphics.PorterDuff.Mode.SRC_ATOP);

        }

    }

    private void checkForOldPracticeCaches() {
        // 86,400,000 ms is 24 hours, so only aborted practices started more than a day before now
        // are purged.
        long time = System.currentTimeMillis() - 86_400_000;
        ArrayList<AbortedPractice> array =
                LocalDatabaseHelper.getInstance(this).getAbortedPracticeByLessThanTime(time);
        if (array == null)
            return;
        for (int i = 0; i < array.size(); i++) {

            // Practice type 1 keeps its rows in the practice table and every other type uses the
            // quiz table. Either way, the percent, extra and aborted-practice rows for the same
            // season and lesson pair are deleted afterwards.
            if (array.get(i).getPracticeType() == 1) {

                LocalDatabaseHelper.getInstance(this).deletePractices(array.get(i).getSeasonId()
                        , array.get(i).getLessonId());
            } else {

                LocalDatabaseHelper.getInstance(this).deleteQuizPractices(array.get(i).getSeasonId()
                        , array.get(i).getLessonId());
            }
            LocalDatabaseHelper.getInstance(this).deletePercent(array.get(i).getSeasonId()
                    , array.get(i).getLessonId());
            LocalDatabaseHelper.getInstance(this).deletePracticeExtra(array.get(i).getSeasonId()
                    , array.get(i).getLessonId());
            LocalDatabaseHelper.getInstance(this).deleteAbortedPractice(array.get(i).getSeasonId()
                    , array.get(i).getLessonId());

        }
    }

    /**
     * Looks for a ModelWebServiceCheckVersion stored under "response" in the launching intent's
     * extras. If one is there, it shows an orange snackbar whose install action hands the model to
     * UpdateHelper. Missing intent, extras or model means nothing is shown.
     */
    private void checkPreferredUpdate() {

        Intent intent = getIntent();
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        ModelWebServiceCheckVersion update =
                (ModelWebServiceCheckVersion) bundle.getSerializable("response");

        if (update != null) {

            SnackBarHelper snack = new SnackBarHelper();
            snack.setAction(getString(R.string.install_))
                    .setActionTextColor(ContextCompat.getColor(this, R.color.white))
                    .setBackgroundColor(R.color.orange)
                    .show(this, lnrTabDashboard
                            , getString(R.string.new_version_recevied), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new UpdateHelper().update(DashboardActivity.this,
                                            update, false, new OnCancelClickListener() {
                                                // Cancelling the update calls this method again,
                                                // which shows the snackbar again, so the install
                                                // offer stays available for the rest of the session.
                                                @Override
                                                public void onCancel() {
                                                    checkPreferredUpdate();

                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    Toast.makeText(DashboardActivity.this, msg, Toast.LENGTH_LONG).show();

                                                }
                                            });
                                }
                            });
        }


    }

    /**
     * Asks whichever app handles the crop action to crop picUri to the given aspect ratio and
     * output size. The result is written to uri instead of being returned as data ("return-data"
     * false). Both URI permissions are granted so the crop app can read the source and write the
     * target. The outcome arrives in onActivityResult under requestCode.
     */
    private void createCropIntent(Uri picUri, int aspectX, int aspectY, int outputX, int outputY,
                                  Uri uri, int requestCode) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(picUri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Returns a File for directoryPath plus fileName after deleting any file already there. The
     * file itself is not created, so whoever writes to the path creates it.
     */
    public static File createFile(String directoryPath, String fileName) {
        File file = new File(directoryPath, fileName);
        if (file.exists())
            file.delete();
        return file;
    }

    /**
     * mkdirs returns false both when the directory already exists and when creation fails. Its
     * result therefore does not show whether the folder is usable, and onActivityResult ignores
     * it.
     */
    public static boolean createFolder(String folderName) {
        File newFolder = new File(folderName);
        return newFolder.mkdirs();
    }

    /**
     * The first time tab 9 is chosen, the intro dialog is shown; it sets the stored flag and opens
     * the page when closed. Every later choice of tab 9 opens the page directly.
     */
    private void decideToShowGapFilmDialog() {
        boolean lastShownDialog = App.preference
                .getBoolean("gapfilm-last-shown-dialog-tab", false);
        if (!lastShownDialog) {
            showGapFilmTabDialog();
        } else {
            showGapFilmPage();
        }
    }

    /**
     * Picks the first tab from the "enable_tab" extra and defaults to 1, the dashboard, when the
     * intent or extras are missing. Any id that enableTabBarItem's switch handles is accepted.
     */
    private void enableTabIntent() {
        Intent intent = getIntent();
        int tabId = 1;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                tabId = bundle.getInt("enable_tab", 1);
            }
        }

        enableTabBarItem(tabId, "");
    }

    /**
     * Full dashboard fetch. A new cancelable Loading dialog is created on each call and kept in
     * the field, so onBackPressed and onDestroy dismiss the latest one.
     */
    private void getContent() {

        loading = new Loading(this);
        loading.setCancelable(true);
        // With no stored token the server is not called. The pull indicator is closed, a retry
        // snackbar appears, and the last cached tree is rendered instead.
        if (LocalDatabaseHelper.getInstance(this).getLastToken() == null) {
            showSnakeBarUpdate(getString(R.string.error_connection));
            mPtrFrame.refreshComplete();
            mPtrFrame.setTopPicVisible();
            getLastTree();
            return;
        }
        loading.showLoading();
        // The season list request sends the app version name and the "regId" preference, which is
        // an empty string when it was never stored.
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().seasonList(
                AppUtils.getAppVersionName(this), App.preference.getString("regId", "")),
                new OnRetrofitResponse<ModelWebServiceDashboard>() {


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String errorMessage) {

                        // On failure the server address is switched through AppUtils before
                        // falling back to the cached tree. The snackbar's retry runs
                        // refreshDashboard.
                        AppUtils.changeServerAddress();
                        loading.dismissLoading();
                        showSnakeBarUpdate(getString(R.string.error_connection));
                        mPtrFrame.setTopPicVisible();
                        mPtrFrame.refreshComplete();
                        getLastTree();

                    }

                    @Override
                    public void onResponse(ModelWebServiceDashboard response) {

                        loading.dismissLoading();
                        // On success the response is saved as JSON before it is rendered.
                        // getLastTree and refreshData therefore see this response later. Gem
                        // reward dialogs appear only for non-zero amounts.
                        if (response.success) {
                            savePreShareMessage(response.vip.plus, response.vip.is);
                            AppUtils.setServerPathFirst();
                            String json = gson.toJson(response);
                            LocalDatabaseHelper.getInstance(DashboardActivity.this)
                                    .insertDashboard(json);
                            if (response.dailyGemReward != 0) {
                                new PopUpHandler().showTakeGemDialog(DashboardActivity.this, response.dailyGemReward);
                            }
                            if (response.dayStrikeGem != 0) {
                                PopUpHandler popUpHandler = new PopUpHandler();
                                popUpHandler.showDayStrikeGemDialog(DashboardActivity.this, numericConverter, response.dayStrike, response.dayStrikeGem);
                            }
                            setTree(response);
                            new SendLastResultState(DashboardActivity.this).start();
                        } else {
                            // An unsuccessful response renders the cached tree and offers a retry,
                            // the same as a network error but without switching the server
                            // address.
                            showSnakeBarUpdate(getString(R.string.not_updated));
                            getLastTree();
                            mPtrFrame.refreshComplete();


                        }

                    }
                }).start();
    }

    /**
     * Gson returns null for a null JSON string, so when nothing is cached yet nothing is rendered
     * and the list keeps whatever it showed before.
     */
    private void getLastTree() {

        String oldJson = LocalDatabaseHelper.getInstance(this).getDashboard();

        ModelWebServiceDashboard model = (ModelWebServiceDashboard) new Gson().fromJson(oldJson,
                new TypeToken<ModelWebServiceDashboard>() {
                }.getType());
        if (model != null) {

            setTree(model);
        }

    }

    /**
     * After a back-stack change, the first remaining fragment has onResume called by hand so it
     * can refresh. If no fragments remain at all, the activity finishes.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    if (getSupportFragmentManager().getFragments().size() != 0) {

                        getSupportFragmentManager().getFragments()
                                .get(0).onResume();
                    } else {

                        finish();
                    }

                }
            }
        };
    }

    /**
     * Swaps the main action bar for the fragment action bar, whose title the caller sets in
     * txtTitle.
     */
    private void hideMainActionBar() {
        mainActionBar.setVisibility(View.GONE);
        fragActionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the action bar and tab bar. Each tab ignores taps while it is already selected, so its
     * show*Page method runs only on a real change. Tab ids: profile 5, leaderboard 4, dashboard 1,
     * shop 2, and 9 for the free-gem tab, which leads to the gap-film flow.
     */
    private void initClickEvent() {

        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer != null) {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lnrTabProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    enableTabBarItem(5, "");
                }
            }
        });
        lnrLeaderBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    enableTabBarItem(4, "");
                }
            }
        });
        lnrTabDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    enableTabBarItem(1, "");
                }
            }
        });
        lnrTabShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    enableTabBarItem(2, "");
                }
            }
        });
        lnrTabFreeGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!v.isSelected()) {
                    enableTabBarItem(9, "");
                }
            }
        });
        // Tapping the day-streak area opens the viewDayStrike overlay, and tapping the overlay
        // closes it. The try block covers any exception from showing it.
        lnrDayStrike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (viewDayStrike.getVisibility() == View.GONE) {
                        viewDayStrike.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewDayStrike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDayStrike.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Pulling is allowed only when the list content can be pulled down, which PtrDefaultHandler
     * checks. The first auto refresh is posted 100 ms later so it runs after this pass of setup,
     * and it reaches refreshDashboard through onRefreshBegin.
     */
    private void initPullToRefreshView() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshDashboard();
            }
        });


        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

    /**
     * Resets the label to full size and opacity, starts a 200 ms shrink-and-fade, and sets it GONE
     * straight away. Null is ignored, which covers the first tab change when lastVisible_tab is
     * still unset.
     */
    private void invisibleTabText(TextView view) {
        if (view != null) {
            view.setSelected(false);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(200).start();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A missing timestamp defaults to 0, so this returns true until the dialog has been shown
     * once. For example, a dialog shown three days ago gives 259,200,000 ms, which is below
     * 604,800,000 ms, so the result is false.
     */
    private boolean isTimeForShowGapFilmDialog() {
        long last = App.preference.getLong("gapfilm-last-shown-dialog", 0);
        long now = System.currentTimeMillis();
        return now - last > ONE_WEEK_TIME * 1000;

    }

    /**
     * Light refresh through seasonList2. It updates the header counters without rebuilding the
     * season list. It stops early, with a retry snackbar, when offline or when no token is stored.
     */
    private void refreshData() {

        if (!NetworkConnectivity.isConnectedOrConnecting(this)) {
            showSnakeBarRefresh(getString(R.string.error_connect_internet));
            return;
        }

        if (LocalDatabaseHelper.getInstance(this).getLastToken() == null) {
            showSnakeBarRefresh(getString(R.string.error_connection));
            mPtrFrame.refreshComplete();
            return;
        }
        new RetrofitCallback<>(RetrofitController.getInstance().getApi().
                seasonList2(), new OnRetrofitResponse<ModelWebServiceDashboard2>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.changeServerAddress();
                mPtrFrame.refreshComplete();
                showSnakeBarRefresh(getString(R.string.error_connection));
            }

            @Override
            public void onResponse(ModelWebServiceDashboard2 response) {

                // The current season and the header language and XP values are stored even when no
                // full dashboard is cached. The cached model's counters are updated only when a
                // cached model exists.
                if (response.success) {
                    AppUtils.setServerPathFirst();
                    if (response.dayStrikeGem != 0) {
                        PopUpHandler popUpHandler = new PopUpHandler();
                        popUpHandler.showDayStrikeGemDialog(DashboardActivity.this, numericConverter, response.dayStrike, response.dayStrikeGem);
                    }

                    String oldJson = LocalDatabaseHelper.getInstance(DashboardActivity.this).getDashboard();
                    ModelWebServiceDashboard oldData = gson.fromJson(oldJson, new TypeToken<ModelWebServiceDashboard>() {
                    }.getType());
                    App.preference.edit().putInt("current-season", response.currentSeason).apply();
                    setLanguages(null, null, response.language, response.xp, response.level);
                    if (oldData == null)
                        return;
                    // Copies the nine changed fields into the cached full model and stores it
                    // again. The next getLastTree then shows the new values together with the old
                    // season list.
                    oldData.level = response.level;
                    oldData.lingot = response.lingot;
                    oldData.xp = response.xp;
                    oldData.dailyXp = response.dailyXp;
                    oldData.dailyGoalXp = response.dailyGoalXp;
                    oldData.dayStrike = response.dayStrike;
                    oldData.language = response.language;
                    oldData.currentSeason = response.currentSeason;
                    oldData.credit = response.credit;

                    setActionBar_(oldData);
                    String json = gson.toJson(oldData);

                    LocalDatabaseHelper.getInstance(DashboardActivity.this).insertDashboard(json);
                } else {
                    showSnakeBarRefresh(getString(R.string.not_updated));
                    mPtrFrame.refreshComplete();
                }
            }
        }).start();
    }

    /**
     * Stores one of three share messages under "pre_share_message". VIP users get the first one.
     * Non-VIP users get the second while plusCount is below 3 and the third from 3 upward, so
     * plusCount 2 selects the second.
     */
    private void savePreShareMessage(int plusCount, boolean isVip) {
        String msg;
        if (isVip) {
            msg = "دوستت باید آیلینگو رو دانلود و نصب کنه و در زمان ثبت نام شماره تو رو به عنوان معرف وارد کنه تا 200 جم بهت هدیه داده بشه";
            App.preference.edit().putString("pre_share_message", msg).apply();
        } else {
            if (plusCount < 3)
                msg = "دوستت باید آیلینگو رو دانلود و نصب کنه و در زمان ثبت نام شماره تو رو به عنوان معرف وارد کنه تا سرفصل برات باز بشه";
            else
                msg = "از الان به بعد به ازای هر دعوت ۲۰۰ جم بهت هدیه داده میشه. دوستت باید آیلینگو رو دانلود و نصب کنه و در زمان ثبت نام شماره تو رو به عنوان معرف وارد کنه تا جم بهت تعلق بگیره";
            App.preference.edit().putString("pre_share_message", msg).apply();
        }

    }

    /**
     * Called from the background EventBus handler, so the toast and the error handling are posted
     * to the UI thread. The body sent is a JSON object with a single "fcm_token" property, and a
     * successful response is ignored.
     */
    private void sendToServer(String token) {

        if (LocalDatabaseHelper.getInstance(DashboardActivity.this).getLastToken() == null) {

            DashboardActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DashboardActivity.this, "not sent", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        JsonObject object = new JsonObject();
        object.addProperty("fcm_token", token);


        new RetrofitCallback<>(RetrofitController.getInstance().getApi().fcmToken(object),
                new OnRetrofitResponse<ModelWebServiceResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String errorMessage) {

                        DashboardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.changeServerAddress();
                                loading.dismissLoading();
                            }
                        });
                    }

                    @Override
                    public void onResponse(ModelWebServiceResponse response) {

                    }
                }).start();


    }

    /**
     * The preferences are written first because simulateProgress reads "daily-xp" and
     * "daily-goal-xp" back from them rather than from the model. A day streak of 0 is drawn in
     * gray, any other value in orange.
     */
    private void setActionBar_(ModelWebServiceDashboard oldData) {
        App.preference.edit().putInt("daily-goal-xp", oldData.dailyGoalXp).apply();
        App.preference.edit().putInt("daily-xp", oldData.dailyXp).apply();
        App.preference.edit().putInt(Utils.DAY_STRIKE, oldData.dayStrike).apply();
        App.preference.edit().putInt("lingot", oldData.lingot).apply();
        App.preference.edit().putInt("credit1", oldData.credit).apply();

        simulateProgress();
        String filename = "svg/icon/ic_gem.svg";
        svgGem.setImageAsset(filename);
        languageName = oldData.language;
        txtLanguageName.setText(languageName);
        txtGem.setText(String.valueOf(oldData.lingot));
        this.totalXp = oldData.xp;
        this.level = oldData.level;
        txtDayStrike.setText(String.valueOf(oldData.dayStrike));
        if (oldData.dayStrike == 0) {
            txtDayStrike.setTextColor(ContextCompat.getColor(this, R.color.gray6));
        } else {
            txtDayStrike.setTextColor(ContextCompat.getColor(this, R.color.orange));
        }
        imgMenu.setImageAssets("icon/ic_menu", ".png");
        imgBack.setImageAssets("icon/ic_back", ".png");
    }

    /**
     * Handles only request code 203, and only while the "fragment_gap_film" fragment is visible
     * and not hidden. A null data intent or a result other than RESULT_OK is reported to the
     * fragment as a failed gallery pick.
     */
    private void setOnGapFilmIntentResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = null;
        if (requestCode != 203)
            return;
        fragment = getSupportFragmentManager().findFragmentByTag("fragment_gap_film");
        if (fragment == null || !fragment.isVisible() || fragment.isHidden())
            return;
        GapFilmFragment gapFilmFragment = (GapFilmFragment) fragment;
        if (data == null) {
            gapFilmFragment.onFailedGalleryResult();
            return;
        }
        if (resultCode == RESULT_OK) {
            CropImage.ActivityResult activityResult
                    = CropImage.getActivityResult(data);
            Uri uri = activityResult.getUri();
            gapFilmFragment.onSuccessGalleryResult(uri);
        } else {
            gapFilmFragment.onFailedGalleryResult();
        }
    }

    /**
     * Renders a dashboard model. It updates the header, stores the username and server settings,
     * groups seasons into rows, installs the adapter and click handling, and then chooses between
     * the showcase tour and closing the refresh indicator.
     */
    private void setTree(ModelWebServiceDashboard model) {

        setLanguages(model.userName, model.phoneNumber, model.language, model.xp, model.level);
        setActionBar_(model);
        userName = model.userName;
        App.preference.
                edit()
                .putString("username", model.userName)
                .apply();
        iranAppsToken = model.statics.iranAppsToken;
        cafeBazaarToken = model.statics.cafeBazaarToken;
        myketToken = model.statics.myketToken;
        charkhooneToken = model.statics.charkhooneToken;
        serverAdGateWay = model.adGateWay;
        telegramSupportId = model.statics.telegramSupportId;
        telegramSupportUrl = model.statics.telegramSupportUrl;
        telegramBotUrl = model.statics.telegram_bot_url;
        telegramUrl = model.statics.telegramUrl;
        instagramUrl = model.statics.instagramUrl;
        App.preference.edit().putInt("xp_limit", model.statics.xp_limit).apply();
        App.preference.edit().putInt("current-season", model.currentSeason).apply();
        final ArrayList<SeasonStructure> array = model.data;
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        // With theme 1 each row holds two seasons: row_order is ceil(number / 2), so seasons 1 to
        // 5 get rows 1, 1, 2, 2, 3. Other themes keep the row_order sent by the server.
        if (defaultTheme == 1) {

            float x = 0;
            for (int i = 0; i < array.size(); i++) {
                x = array.get(i).number / (float) 2;
                array.get(i).row_order = (int) Math.ceil((double) x);

            }
        }

        // Group consecutive seasons sharing the same row_order into one list row
        ArrayList<ArrayList<SeasonStructure>> list = new ArrayList<>();
        // Worked example: row orders [1, 1, 2, 3, 3] give rows [s1, s2], [s3] and [s4, s5]. Index
        // t always points at the last season added, so only neighbouring seasons with equal values
        // share a row. An empty array produces no rows and the loop ends after one pass.
        boolean x = true;
        int i = 0;
        do {
            if (array.size() > 0) {
                ArrayList<SeasonStructure> list2 = new ArrayList<>();
                list2.add(array.get(i));
                int t = 0;
                int j;
                for (j = i + 1; (j < array.size()) && (list2.get(t).row_order == array.get(j).row_order); j++, t++) {
                    list2.add(array.get(j));
                }
                list.add(list2);
                if (j < array.size()) {
                    i = j;
                    continue;
                }
            }
            x = false;
        } while (x);

        adapter = new FullSupportAdapter<ArrayList<SeasonStructure>>(DashboardActivity.this,
                list, R.layout.adapter_season, new OnItemClickListener() {
            @Override
            public void onClick(Object object) {

                SelectedSeasonStructure selectedSeasonStructure = (SelectedSeasonStructure) object;
                // The season number is compared with the values in the model captured when this
                // adapter was built, not with later refreshData values.
                int index = selectedSeasonStructure.season.number;
                if (NetworkConnectivity.isConnectedOrConnecting(DashboardActivity.this)) {
                    // Seasons above currentSeason show the locked message. Tapping while offline
                    // shows the no-internet message instead.
                    if (index <= model.currentSeason) {
                        // Non-VIP users may open only seasons ssn through ssn + plus. With ssn 3
                        // and plus 2, seasons 3, 4 and 5 open and all others show the subscription
                        // dialog.
                        if (!model.vip.is && (index < model.vip.ssn || index > model.vip.ssn + model.vip.plus)) {

                            new PopUpHandler()
                                    .setMessage("اشتراک نداری!")
                                    .showNotVIPDialog(DashboardActivity.this,
                                            model.vip.plus, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (v.getId() == R.id.txtOption1) {
                                                        Log.d(TAG, "------------------onClick:   txtOption1 ");
                                                        // The first option looks up the season at list index
                                                        // ssn - 1 and scrolls to its row_order. The other
                                                        // option opens the shop tab.
                                                        listView.smoothScrollToPosition(array.get(model.vip.ssn - 1).row_order);
                                                        Toast.makeText(DashboardActivity.this, "سرفصل نمونه رو انجام بده", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        enableTabBarItem(2, "");
                                                        Log.d(TAG, "------------------onClick:   txtOption1 Utils.TAB_SHOP");
                                                    }
                                                }
                                            });

                            return;
                        }


                        // Passes the tapped item's on-screen centre. For an item at (100, 400)
                        // sized 200 × 160, x-pos is 200 and y-pos is 480.
                        int[] locations = new int[2];
                        selectedSeasonStructure.itemView.getLocationOnScreen(locations);
                        Log.d("X & Y", locations[0] + " " + locations[1]);
                        Intent intent = new Intent(DashboardActivity.this, LessonsActivity.class);
                        intent.putExtra("season", selectedSeasonStructure.season);
                        intent.putExtra("x-pos", locations[0] + (selectedSeasonStructure.itemView.getWidth() / 2));
                        intent.putExtra("y-pos", locations[1] + (selectedSeasonStructure.itemView.getHeight() / 2));
                        intent.putExtra("ad-gem-icon", model.statics.addGemIcon);
                        intent.putExtra("daily-subs-gem", model.statics.dailySubsGem);
                        intent.putExtra("ad-gateway", model.adGateWay);

                        // Theme 1 starts LessonsActivity plainly. Other themes animate the tapped
                        // item as a shared element under the transition name from
                        // R.string.transition_name_login.
                        if (defaultTheme == 1) {

                            startActivity(intent);
                        } else {
                            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    DashboardActivity.this,
                                    selectedSeasonStructure.itemView,
                                    getString(R.string.transition_name_login)
                            );
                            ContextCompat.startActivity(DashboardActivity.this, intent, activityOptionsCompat.toBundle());

                        }


                    } else {
                        Toast.makeText(DashboardActivity.this, getString(R.string.season_is_unlock),
                                Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(DashboardActivity.this, getString(R.string.error_connect_internet),
                            Toast.LENGTH_LONG).show();

                }
            }
        });
        adapter.setConnectivity(connectivity);

        // The header and footer are added as non-selectable views, once, and before setAdapter,
        // which older Android versions require for list headers.
        if (!headerAdded) {
            View header = AppUtils.getLayoutInflater(this).inflate(R.layout.header, listView, false);
            View footer = AppUtils.getLayoutInflater(this).inflate(R.layout.footer, listView, false);
            CustomImageView imageViewHeader = header.findViewById(R.id.img);
            CustomImageView imageViewFooter = footer.findViewById(R.id.img);
            imageViewHeader.setImageAssets("icon/dashboard_back_header", ".png");
            imageViewFooter.setImageAssets("icon/dashboard_back_header", ".png");
            listView.addHeaderView(header, null, false);
            listView.addFooterView(footer, null, false);
            headerAdded = true;
        }
        listView.setAdapter(adapter);
        // Reads the last lesson and season ids, then resets both to 0. A user on season 1 with no
        // lesson gets the showcase again. Any later progress marks the level as set, unlocks the
        // menu and stores every showcase flag as true.
        int lessonId = App.preference.getInt("last-lesson-id", 0);
        int seasonId = App.preference.getInt("last-season-id", 0);
        if (seasonId == 1 && lessonId == 0) {

            App.preference.edit().putInt("last-lesson-id", 0).apply();
            App.preference.edit().putInt("last-season-id", 0).apply();
            showDashboardShowCase(true);

        } else if (seasonId > 1 || lessonId > 0) {
            App.preference.edit().putBoolean("is-user-set-level", true).apply();
            enableMenu();
            App.preference.edit().putInt("last-lesson-id", 0).apply();
            App.preference.edit().putInt("last-season-id", 0).apply();
            mPtrFrame.refreshComplete();
            mPtrFrame.setTopPicVisible();
            App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_TAGS, true).apply();
            App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_BANNER, true).apply();
            App.preference.edit().putBoolean("show_case_dashboard", true).apply();
            App.preference.edit().putBoolean("show_case_profile", true).apply();
        } else if (App.preference.getBoolean("is-user-set-level", false)) {


            mPtrFrame.refreshComplete();
            mPtrFrame.setTopPicVisible();
        } else {

            showDashboardShowCase(true);
        }

    }

    /**
     * Clears the selected state of up to five tab containers and skips null slots, matching
     * changeIconColor's calling pattern.
     */
    private void setViewsDeselected(LinearLayout lnrTab1,
                                    LinearLayout lnrTab2, LinearLayout lnrTab3,
                                    LinearLayout lnrTab4, LinearLayout lnrTab5) {

        if (lnrTab1 != null)
            lnrTab1.setSelected(false);
        if (lnrTab2 != null)
            lnrTab2.setSelected(false);
        if (lnrTab3 != null)
            lnrTab3.setSelected(false);
        if (lnrTab4 != null)
            lnrTab4.setSelected(false);
        if (lnrTab5 != null)
            lnrTab5.setSelected(false);
    }

    /**
     * Leaves every tab unselected and uses add without clearing first, so the about page sits on
     * top of whatever is already in fragContainer.
     */
    private void showAboutUsPage() {

        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard, lnrLeaderBoard, lnrTabShop, lnrTabProfile);
        changeIconColor(svgTabFreeGem, svgTabDashboard, svgTabLeadeBoard, svgTabShop, svgTabProfile);
        invisibleTabText(lastVisible_tab);
        hideMainActionBar();
        txtTitle.setText(getString(R.string.about_us));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragContainer, new AboutUsFragment(), "fragment_about_us").commit();


    }

    /**
     * The dashboard tab adds no fragment of its own. It highlights its tab, shows the day-streak
     * area and clears fragContainer while the activity is not finishing.
     */
    private void showDashboardPage() {
        lnrTabDashboard.setSelected(true);
        setViewsDeselected(lnrTabShop, lnrTabProfile, lnrTabFreeGem, lnrLeaderBoard, null);
        svgTabDashboard.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        changeIconColor(svgTabShop, svgTabProfile, svgTabFreeGem, svgTabLeadeBoard, null);
        visibleTabText(txtTabDashboard);
        // This check stops the label that was just made visible from being hidden again when the
        // dashboard is selected while it is already the last tab, for example from onResume.
        if (lastVisible_tab != txtTabDashboard)
            invisibleTabText(lastVisible_tab);
        lastVisible_tab = txtTabDashboard;
        lnrLGem.setVisibility(View.GONE);
        lnrFollowing.setVisibility(View.GONE);
        lnrDayStrike.setVisibility(View.VISIBLE);
        txtLanguageName.setText(languageName);
        showMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();

        }
    }

    /**
     * Stores the show time right away, so isTimeForShowGapFilmDialog stays false for a week. The
     * close button calls onBackPressed again, which now skips this dialog and continues with
     * normal back handling.
     */
    private void showGapFilmDialog() {
        View view = getLayoutInflater().inflate(R.layout.gapfilm_dialog, null, false);
        ImageView imageView = view.findViewById(R.id.img_dialog);
        ImageView btnClose = view.findViewById(R.id.img_close);
        NiftyDialogBuilder dialog = new NiftyDialogBuilder(this);
        dialog.isCancelable(false)
                .setCustomViewWithoutBackground(view, this)
                .show();
        App.preference.edit()
                .putLong("gapfilm-last-shown-dialog", System.currentTimeMillis())
                .apply();
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });

        imageView.setOnClickListener(v -> {
            enableTabBarItem(9, "");
            dialog.dismiss();
        });
    }

    /**
     * Highlights the free-gem tab and then opens an external page in a Custom Tab with a blue
     * toolbar. No fragment is changed, and because activeTab is 9, onResume switches back to the
     * dashboard when the user returns.
     */
    private void showGapFilmPage() {
        lnrTabFreeGem.setSelected(true);
        setViewsDeselected(lnrTabShop, lnrTabDashboard
                , lnrTabProfile, lnrLeaderBoard, null);
        svgTabFreeGem.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        changeIconColor(svgTabShop, svgTabDashboard
                , svgTabProfile, svgTabLeadeBoard, null);
        visibleTabText(txtTabFreeGem);
        invisibleTabText(lastVisible_tab);
        lastVisible_tab = txtTabFreeGem;
        txtLanguageName.setText(getString(R.string.movie_and_serial));
        lnrLGem.setVisibility(View.GONE);
        lnrFollowing.setVisibility(View.GONE);
        lnrDayStrike.setVisibility(View.VISIBLE);
        showMainActionBar();


        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int colorInt = Color.parseColor("#1eb0f4");
        builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(colorInt)
                .build());
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse("https://gapfilm.ir/?agent=galneria&src=GF_AG_IL_40012"));

    }

    /**
     * The dialog is 90% of the screen width and cannot be cancelled. Setting
     * "gapfilm-last-shown-dialog-tab" makes decideToShowGapFilmDialog skip it from now on, and
     * closing it opens the page.
     */
    private void showGapFilmTabDialog() {
        View view = getLayoutInflater().inflate(R.layout.gap_film_tab_dialog, null, false);
        ImageView btnClose = view.findViewById(R.id.img_close);

        NiftyDialogBuilder dialog = new NiftyDialogBuilder(this);
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 90 / 100)
                .isCancelable(false)
                .setCustomViewWithoutBackground(view, this)
                .show();

        App.preference.edit()
                .putBoolean("gapfilm-last-shown-dialog-tab", true)
                .apply();

        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            showGapFilmPage();
        });

    }

    /**
     * Shows the following area instead of the day streak. commitAllowingStateLoss lets the switch
     * run even after state has been saved, at the cost of losing the transaction if that state is
     * later restored.
     */
    private void showLeaderBoardPage() {
        lnrLeaderBoard.setSelected(true);
        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard
                , lnrTabProfile, lnrTabShop, null);
        svgTabLeadeBoard.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        changeIconColor(svgTabFreeGem, svgTabDashboard
                , svgTabProfile, svgTabShop, null);
        visibleTabText(txtTableaderBoard);
        invisibleTabText(lastVisible_tab);
        lastVisible_tab = txtTableaderBoard;
        txtLanguageName.setText(getString(R.string.leader_board));
        lnrLGem.setVisibility(View.GONE);
        lnrFollowing.setVisibility(View.VISIBLE);
        lnrDayStrike.setVisibility(View.GONE);
        showMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragContainer, new LeaderBoardFragment(),
                            "fragment_leaderBoard_tag").commitAllowingStateLoss();
        }

    }

    /**
     * The profile is registered under the tag "fragment_profile", which onActivityResult looks up
     * to deliver a cropped picture path.
     */
    private void showProfilePage() {
        lnrTabProfile.setSelected(true);
        setViewsDeselected(lnrTabShop, lnrTabDashboard, lnrTabFreeGem, lnrLeaderBoard, null);
        svgTabProfile.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        changeIconColor(svgTabShop, svgTabDashboard, svgTabFreeGem, svgTabLeadeBoard, null);
        visibleTabText(txtTabProfile);
        invisibleTabText(lastVisible_tab);
        lastVisible_tab = txtTabProfile;
        txtLanguageName.setText(getString(R.string.profile));
        lnrLGem.setVisibility(View.VISIBLE);
        lnrFollowing.setVisibility(View.GONE);
        lnrDayStrike.setVisibility(View.VISIBLE);
        showMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragContainer, ProfileFragment.newInstance("", ""),
                            "fragment_profile").commitAllowingStateLoss();
        }

    }

    /**
     * The tag "setting_fragment" is what checkSave searches for. If the tag changes there too, the
     * unsaved-changes prompt stops working.
     */
    private void showSettingPage() {

        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard, lnrLeaderBoard, lnrTabShop, lnrTabProfile);
        changeIconColor(svgTabFreeGem, svgTabDashboard, svgTabLeadeBoard, svgTabShop, svgTabProfile);
        invisibleTabText(lastVisible_tab);
        txtTitle.setText(getString(R.string.setting));
        hideMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragContainer, new SettingFragment(), "setting_fragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * An analytics event is sent on every switch to the shop, before any view changes.
     */
    private void showShopPage() {
        new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("shop", 0
                , 7131, "showShopPage", "page");
        lnrTabShop.setSelected(true);
        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard, lnrTabProfile, lnrLeaderBoard, null);
        svgTabShop.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        changeIconColor(svgTabFreeGem, svgTabDashboard, svgTabProfile, svgTabLeadeBoard, null);
        visibleTabText(txtTabShop);
        invisibleTabText(lastVisible_tab);
        lastVisible_tab = txtTabShop;
        txtLanguageName.setText(getString(R.string.shop));
        lnrLGem.setVisibility(View.VISIBLE);
        lnrFollowing.setVisibility(View.GONE);
        lnrDayStrike.setVisibility(View.VISIBLE);
        showMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer,
                    new ShopFragment(), "fragment_shop").commitAllowingStateLoss();
        }
    }

    /**
     * The three snackbar helpers differ only in their retry action: refreshData, refreshDashboard,
     * or reopening a tab. Each replaces the snackBarHelper field, so onDestroy disposes only the
     * most recent snackbar.
     */
    private void showSnakeBarRefresh(String errorString) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, lnrTabDashboard, errorString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void showSnakeBarUpdate(String errorString) {

        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, lnrTabDashboard, errorString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDashboard();
            }
        });

    }

    private void showSnakeBarUsername(String errorString, final int tab) {

        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, lnrTabDashboard, errorString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableTabBarItem(tab, "");
            }
        });

    }

    /**
     * The only page added to the back stack. Popping it triggers the listener from getListener,
     * which resumes the remaining top fragment or finishes the activity when nothing is left.
     */
    private void showUserProfilePage(String userId) {
        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard, lnrLeaderBoard, lnrTabShop, lnrTabProfile);
        changeIconColor(svgTabFreeGem, svgTabDashboard, svgTabLeadeBoard, svgTabShop, svgTabProfile);
        invisibleTabText(lastVisible_tab);
        hideMainActionBar();
        txtTitle.setText(getString(R.string.users_profile));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragContainer, UsersProfileFragment.newInstance(userId),
                        "fragment_users_profile").addToBackStack(null).commit();
        if (backStackListener == null) {
            backStackListener = getListener();
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }

    }

    /**
     * Progress is dailyXp / dailyGoalXp × 100, animated from 0 over 2000 ms on both progress bars.
     * With 7 of 10 the bars reach 70. With 12 of 10 they reach 120, the fire turns orange, and the
     * goal-reached text is shown. The goal defaults to 10 when never stored.
     */
    private void simulateProgress() {
        int dailyXp = App.preference.getInt("daily-xp", 0);
        int dailyGoalXp = App.preference.getInt("daily-goal-xp", 10);
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) ((float) dailyXp / dailyGoalXp * 100f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                mCustomProgressBar.setProgress(progress);
                viewDayStrikeProgressBar.setProgress(progress);
            }
        });
        animator.setRepeatCount(0);
        animator.setDuration(2000);
        animator.start();
        if (dailyXp >= dailyGoalXp) {
            svgFire.setColorFilter(0xFFF7AD2D, android.graphics.PorterDuff.Mode.SRC_ATOP);
            svgViewDayStrikeFire.setColorFilter(0xFFF7AD2D, android.graphics.PorterDuff.Mode.SRC_ATOP);
            txtViewDayStrike_DayStrike.setText(numericConverter.engToPersian("عالیه! امروز به هدفی که تعیین کردی رسیدی، " + dailyXp + " ایکس\u00a0پی کار کردی."));
        } else if (dailyXp < dailyGoalXp && dailyXp != 0) {
            svgFire.setColorFilter(0xFFE2E1E1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            svgViewDayStrikeFire.setColorFilter(0xFFE2E1E1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            txtViewDayStrike_DayStrike.setText(numericConverter.engToPersian("خیلی خوبه! تا اینجا " + dailyXp + "\u00a0ایکس\u00a0پی کارکردی. " + (dailyGoalXp - dailyXp) + "\u00a0ایکس\u00a0پی دیگه با هدفت فاصله داری."));
        } else {
            svgFire.setColorFilter(0xFFE2E1E1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            svgViewDayStrikeFire.setColorFilter(0xFFE2E1E1, android.graphics.PorterDuff.Mode.SRC_ATOP);
            txtViewDayStrike_DayStrike.setText("تمرکز کن و پرانرژی شروع کن. تا رسیدن به هدف امروزت راهی نیست.");
        }
    }

    /**
     * Makes the label visible at zero size and opacity, then grows it over 250 ms. Unlike
     * invisibleTabText it does not accept null.
     */
    private void visibleTabText(TextView view) {

        view.setSelected(true);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start();
    }

    /**
     * Waits for a global layout so the target views have a measured size before the showcase
     * points at them. The listener removes itself after its first callback, and the flag field
     * allows only one showcase per activity.
     */
    protected void showDashboardShowCase(final boolean check) {

        ViewTreeObserver vto = listView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {


                    if (!flag) {


                        flag = true;

                        ShowCaseViewHelper showCaseViewHelper = new ShowCaseViewHelper();
                        showCaseViewHelper.dashboard(
                                DashboardActivity.this,
                                svgFire,
                                txtDayStrike,
                                lnrTabShop,
                                lnrTabFreeGem,
                                listView,
                                check);

                    }
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }

            });
        }
    }

    /**
     * Starts deleting the extracted cache folder, then either fetches fresh data or renders the
     * cache and reports no internet. The connectivity flag set here reaches the adapter through
     * setTree.
     */
    protected void refreshDashboard() {

        File mediaStorageDir = getExternalFilesDir("/cache//extracted/");
        new DeleteRecursive(this, mediaStorageDir).start();
        if (NetworkConnectivity.isConnectedOrConnecting(this)) {
            connectivity = true;
            getContent();
        } else {
            mPtrFrame.setTopPicVisible();
            mPtrFrame.refreshComplete();
            connectivity = false;
            getLastTree();
            showSnakeBarUpdate(getString(R.string.error_connect_internet));


        }

    }

    /**
     * When flag is false, the action bar, tab bar and shadow are hidden and the full-image bar is
     * shown; when true, this is reversed. The tag "users_profile" chooses the fragment action bar
     * instead of the main one.
     */
    public void callFullImageChanges(boolean flag, String tag) {


        if (flag) {
            if (tag.equals("users_profile")) {

                fragActionBar.setVisibility(View.VISIBLE);
            } else {

                mainActionBar.setVisibility(View.VISIBLE);
            }
            lnrTabBar.setVisibility(View.VISIBLE);
            fullImageActionBar.setVisibility(View.GONE);
            actionBarShadow.setVisibility(View.VISIBLE);

        } else {
            if (tag.equals("users_profile")) {

                fragActionBar.setVisibility(View.GONE);
            } else {

                mainActionBar.setVisibility(View.GONE);
            }

            lnrTabBar.setVisibility(View.GONE);
            fullImageActionBar.setVisibility(View.VISIBLE);
            actionBarShadow.setVisibility(View.GONE);

        }

    }

    /**
     * Gate run before every tab change. If the settings fragment is visible with unsaved changes,
     * it shows a two-button prompt. In every other case the listener's onComplete is called right
     * away.
     */
    public void checkSave(final OnTaskCompleteListener listener) {

        final SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("setting_fragment");
        if (settingFragment != null && settingFragment.isVisible()) {
            if (isSettingChanged) {
                // onCancel is called before the prompt appears. enableTabBarItem's onCancel does
                // nothing, so the tab change waits until one of the buttons calls onComplete.
                if (listener != null)
                    listener.onCancel("");
                final NiftyDialogBuilder dialog = new NiftyDialogBuilder(this);
                dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                        .setGalaxyColor(8)
                        .withTitleColor(ContextCompat.getColor(this, R.color.red1))
                        .withTitle(getString(R.string.warning))
                        .withMessage(getString(R.string.save_setting))
                        .withButton1Text(getString(R.string.yeah))
                        .withButton2Text(getString(R.string.take_it_easy_))
                        .setBackgroundDrawable(ContextCompat.getDrawable(this
                                , R.drawable.dialog_bg))
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSettingChanged = false;
                                dialog.dismiss();
                                settingFragment.updateProfile();

                                if (listener != null)
                                    listener.onComplete();


                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isSettingChanged = false;
                        loading = new Loading(DashboardActivity.this);
                        loading.setCancelable(true);
                        loading.showLoading();
                        // The second button calls the update method for each control recorded in
                        // arrayChangedItems. The loading dialog is shown and dismissed around
                        // these calls on the same thread.
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbSound)) {
                            settingFragment.updateSoundSB();
                        }
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbListening)) {
                            settingFragment.updateListeningSB();
                        }
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbReminder)) {
                            settingFragment.updateReminderSB();
                        }
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbVibrate)) {
                            settingFragment.updateVibrateSB();
                        }
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbSpeaking)) {
                            settingFragment.updateSpeakingSB();
                        }
                        if (settingFragment.arrayChangedItems.contains(settingFragment.sbShowMeOnLeaderBoard)) {
                            settingFragment.updateShowOnLeadeboardSB();
                        }
                        loading.dismissLoading();
                        dialog.dismiss();
                        if (listener != null)
                            listener.onComplete();


                    }
                })
                        .show();

                return;
            }
        }


        if (listener != null)
            listener.onComplete();
    }

    /**
     * Detaches the menu button and locks the drawer closed. enableMenu restores both.
     */
    public void disableMenu() {
        imgMenu.setOnClickListener(null);

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    /**
     * The tab bar container is marked selected and disabled. enableTabBar reverses both.
     */
    public void disableTabBar() {
        lnrTabBar.setSelected(true);
        lnrTabBar.setEnabled(false);
    }

    public void enableMenu() {
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.RIGHT);
            }
        });

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void enableTabBar() {
        lnrTabBar.setSelected(false);
        lnrTabBar.setEnabled(true);
    }

    /**
     * Central tab switch: 1 dashboard, 2 shop, 3 free gem, 4 leaderboard, 5 profile, 6 settings, 7
     * about, 8 another user's profile by userId, 9 gap-film flow. activeTab is set even for ids
     * with no case, which then show nothing.
     */
    public void enableTabBarItem(final int tabId, final String userId) {

        checkSave(new OnTaskCompleteListener() {
            @Override
            public void onComplete() {
                activeTab = tabId;
                PopUpHandler popUpHandler;
                OnResponseListener onResponseListener = null;
                switch (tabId) {
                    case 1:
                        showDashboardPage();
                        break;

                    case 3:
                        showFreeGemPage();
                        break;

                    case 4:
                        // Leaderboard and profile require a username. If none is stored, a
                        // username dialog opens. Success saves the name in the field and opens the
                        // page, and an error shows a snackbar that retries the same tab.
                        if (userName == null || userName.isEmpty()) {
                            onResponseListener = new OnResponseListener() {
                                @Override
                                public void onResponse(String result) {
                                    userName = result;
                                    showLeaderBoardPage();
                                }

                                @Override
                                public void onError(String msg) {

                                    showSnakeBarUsername(msg, 4);

                                }

                            };

                            popUpHandler = new PopUpHandler()
                                    .setMessage(getString(R.string.set_user_name1)
                                            + " لیدربورد " + getString(R.string.set_user_name2))
                                    .setComment(numericConverter.engToPersian("نام کاربری باید 5تا 20 حرف و شامل حروف انگلیسی یا عدد باشد."));

                            popUpHandler.getUsernameDialog(DashboardActivity.this, onResponseListener);
                            break;
                        }
                        showLeaderBoardPage();
                        break;
                    case 5:
                        if (userName == null || userName.isEmpty()) {
                            onResponseListener = new OnResponseListener() {
                                @Override
                                public void onResponse(String result) {
                                    userName = result;
                                    showProfilePage();
                                }

                                @Override
                                public void onError(String msg) {

                                    showSnakeBarUsername(msg, 5);

                                }

                            };
                            popUpHandler = new PopUpHandler()
                                    .setMessage(getString(R.string.set_user_name1)
                                            + " پروفایل " + getString(R.string.set_user_name2))
                                    .setComment(numericConverter.engToPersian("نام کاربری باید 5تا 20 حرف و شامل حروف انگلیسی یا عدد باشد."));

                            popUpHandler.getUsernameDialog(DashboardActivity.this, onResponseListener);
                            break;
                        }
                        showProfilePage();
                        break;
                    case 2:
                        showShopPage();
                        break;
                    case 6:
                        showSettingPage();
                        break;
                    case 7:
                        showAboutUsPage();
                        break;
                    case 8:

                        showUserProfilePage(userId);
                        break;

                    case 9:
                        decideToShowGapFilmDialog();
                        break;
                }

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onCancel(String msg) {

            }
        });

    }

    public CheckPaymentInProgress getCheckPaymentInProgress() {
        return checkPaymentInProgress;
    }

    /**
     * Without an input method subtype this returns a language code such as "en". With one, it
     * returns a display name such as "English", so callers receive two different formats.
     */
    public String getCurrentKeyboardLanguage() {


        InputMethodSubtype ims = ((InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();

        if (ims == null) {

            return Locale.getDefault().getLanguage();
        } else {

            String lang = ims.getLocale();
            Locale locale = new Locale(lang);
            String language = locale.getDisplayLanguage();
            Log.e("LOGGGGG", lang);
            Log.e("LOGGGGG", language);
            return language;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gap-film handler runs first for code 203. Both 203 handlers check that their own
        // fragment is visible, so only the page on screen reacts.
        setOnGapFilmIntentResult(requestCode, resultCode, data);
        if (data != null) {


            if (requestCode == 203) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {


                    ProfileFragment f = (ProfileFragment) getSupportFragmentManager().
                            findFragmentByTag("fragment_profile");
                    if (f != null && (f.isVisible() & !(f.isHidden()))) {
                        Uri resultUri = result.getUri();
                        f.setProfilePic(resultUri.getPath());
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show();
                    Log.e("LOG", "Cropping failed: " + result.getError());
                }


            }
            // PaymentResultHelper decides whether the result belonged to a payment. When it did,
            // the superclass handler is called again with the same result.
            boolean handled = new PaymentResultHelper(requestCode, resultCode, data).result();

            if (handled) {
                super.onActivityResult(requestCode, resultCode, data);

            }
            // A picked image (1001) is sent to the crop app at 4:1, with 1000 × 250 output, into
            // temporary_holder.jpg under the app's external files folder. The crop result comes
            // back as 1003.
            if (requestCode == 1001) {

                Uri picUri = data.getData();
                File storage = new File(getExternalFilesDir(null).getAbsolutePath()).getAbsoluteFile();
                createFolder(storage.getAbsolutePath());
                File holder = createFile(storage.getAbsolutePath(), "/temporary_holder.jpg");
                createCropIntent(picUri, 4, 1
                        , 1000, 250
                        , Uri.fromFile(holder), 1003);
            } else if (requestCode == 1003) {
                new File(Environment.getExternalStorageDirectory(), "/temporary_holder.jpg");
            }


        } else {
            // Request 9005 is treated as a payment return even without a data intent, and it
            // relies on setCheckPaymentInProgress having been called earlier.
            if (requestCode == 9005) {
                getCheckPaymentInProgress().checkService();
            }
        }

    }

    /**
     * Back handling order: close the drawer, dismiss loading, show the weekly gap-film dialog when
     * due, let DashboardBackPressedHandler consume the press, and only then fall back to the
     * default.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawers();
            return;
        }

        if (loading != null) {
            loading.dismissLoading();
        }

        if (isTimeForShowGapFilmDialog()) {
            showGapFilmDialog();
            return;
        }


        DashboardBackPressedHandler backPressedHandler = new DashboardBackPressedHandler();
        if (backPressedHandler.onBackPress(this))
            return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before init and every method that touches views. numericConverter is
        // created before any setTree can call engToPersian. The pull-to-refresh starts only after
        // the initial tab has been chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = Locale.ENGLISH;
        configuration.setLayoutDirection(Locale.ENGLISH);
        checkForOldPracticeCaches();
        ButterKnife.bind(this);
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        userName = App.preference.getString("username", "");
        numericConverter = new NumericConverter();
        init();
        enableTabIntent();
        setStatusBarTranslucent();
        initPullToRefreshView();
        initClickEvent();
        checkPreferredUpdate();

    }

    /**
     * Dismisses the latest loading dialog and snackbar before the activity goes away. Only the
     * instances still held in the fields are reached.
     */
    @Override
    protected void onDestroy() {

        if (loading != null)
            loading.dismissLoading();
        if (snackBarHelper != null)
            snackBarHelper.dispose();
        super.onDestroy();
        Log.d(TAG, "------------------onDestroy: ");
    }

    /**
     * The back key first goes to a visible gap-film fragment. If onKeyDown there returns true the
     * key is consumed. Otherwise normal key handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("fragment_gap_film");
            if (fragment != null && fragment.isVisible() && !fragment.isHidden()) {
                GapFilmFragment gapFilmFragment = (GapFilmFragment) fragment;
                if (fragment.isVisible()) {
                    boolean t = gapFilmFragment.onKeyDown();
                    if (t)
                        return true;
                    else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Triggers a light refresh and reinstalls the pull-to-refresh, which also schedules another
     * auto refresh. Removing the sticky event keeps it from replaying on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelActionChange event) {
        refreshData();
        initPullToRefreshView();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Sends the new FCM token to the server.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventBusModelPush event) {
        // Runs on an EventBus background thread, which is why sendToServer posts its UI work to
        // the main thread.
        sendToServer(event.getToken());
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelRefresh event) {
        // Clears cached lesson results, restores the menu and tab bar, and performs a full
        // refresh.
        LocalDatabaseHelper.getInstance(this).deleteLessonResultCache();
        removeAllFragments();
        enableMenu();
        enableTabBar();
        refreshDashboard();
        EventBus.getDefault().removeStickyEvent(event);

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelFreeGem event) {

        // Opens tab 3, the free-gem fragment, which the tab bar itself never sends, because its
        // free-gem tab uses id 9.
        enableTabBarItem(3, "");
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelShop event) {

        enableTabBarItem(2, "");
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelStarter event) {

        // Marks the level as set, clears fragments and unlocks the menu and tab bar. It does not
        // refresh the data.
        removeAllFragments();
        App.preference.edit().putBoolean("is-user-set-level", true).apply();

        enableMenu();
        enableTabBar();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "-------------------------onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The gap-film tab opens an external page, so returning to the app switches back to the
        // dashboard tab.
        if (activeTab == 9) {
            enableTabBarItem(1, "");
        }

        // The "is-last-lesson" flag is consumed before reload, which keeps the restarted activity
        // from reloading again.
        if (App.preference.getBoolean("is-last-lesson", false)) {
            App.preference.edit().putBoolean("is-last-lesson", false).apply();

            reload();
        }

        Log.d(TAG, "-----------------onResume: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits events to the visible
        // activity. Sticky events posted while stopped are delivered on the next onStart.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Log.d(TAG, "--------------onStart: ");
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
        Log.d(TAG, "---------------onStop: ");
    }

    /**
     * Restarts the activity with the same intent, so extras such as "enable_tab" and "response"
     * apply again.
     */
    public void reload() {

        finish();
        startActivity(getIntent());
    }

    public void setCheckPaymentInProgress(
            CheckPaymentInProgress checkPaymentInProgress) {
        this.checkPaymentInProgress = checkPaymentInProgress;
    }

    public void setStatusBarDefault() {
        AppUtils.removePaddingForStatusBar(container_activity, this);
    }

    public void setStatusBarTranslucent() {

        // Makes the status bar translucent for both the activity container and the slider
        // container. setStatusBarDefault removes that padding again for the activity container.
        AppUtils.setStatusBarTranslucent(true, new View[]{container_activity, container_slider}, this);

    }

    /**
     * Clears every tab highlight, titles the fragment action bar and adds FreeGemFragment after
     * emptying fragContainer. Public so other code can open it directly.
     */
    public void showFreeGemPage() {

        setViewsDeselected(lnrTabFreeGem, lnrTabDashboard, lnrLeaderBoard, lnrTabShop, lnrTabProfile);
        changeIconColor(svgTabFreeGem, svgTabDashboard, svgTabLeadeBoard, svgTabShop, svgTabProfile);
        invisibleTabText(lastVisible_tab);
        txtTitle.setText(getString(R.string.free_gem));
        hideMainActionBar();
        if (!isFinishing()) {
            removeAllFragments();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragContainer, new FreeGemFragment(), "fragment_free_gem")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Restores the leaderboard highlight and its label after returning from a screen that hid
     * them. It assumes lastVisible_tab is set, because visibleTabText does not accept null.
     */
    public void showIconLeaderBoard() {
        lnrFollowing.setVisibility(View.VISIBLE);
        showMainActionBar();
        visibleTabText(lastVisible_tab);
        svgTabLeadeBoard.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        lnrLeaderBoard.setSelected(true);
    }

    public void showIconProfile() {
        lnrFollowing.setVisibility(View.GONE);
        showMainActionBar();
        visibleTabText(lastVisible_tab);
        svgTabProfile.setColorFilter(0xFF41abe0, android.graphics.PorterDuff.Mode.SRC_ATOP);
        lnrTabProfile.setSelected(true);
    }

    /**
     * Callback the payment flow supplies through setCheckPaymentInProgress. Its only method is
     * called for request code 9005.
     */
    public interface CheckPaymentInProgress {
        void checkService();
    }

}
