/*
 * Shows a list of free-gem offers fetched from the server and handles taps on each one.
 * onViewCreated binds the views, then getFreeGem requests the offer list, and setFreeGem builds
 * the adapter, header, footer and click handler. Depending on the item's id, a tap opens sharing
 * dialogs, switches a dashboard tab, reports a social or sticker view before opening its URL, or
 * starts a rewarded video through Tapsell or Dallero. State passes between steps through
 * App.preference keys: a finished ad sets a flag that onResume consumes to claim the reward, and a
 * gem count saved after a reported view is shown as a dialog on the next resume. The loading field
 * is replaced for each request and dismissed on pause and destroy.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import adapter.FullSupportAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import helper.CountDownTimerAd;
import helper.CustomImageView;
import helper.InviteFriends;
import helper.LoadAdsHelper;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.DalleroHelper;
import helper.DalleroRewardHelper;
import helper.TapsellHelper;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnAdsListener;
import interfaces.OnAdsLoadListener;

import ir.tapsell.sdk.TapsellAdRequestOptions;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.piwik.sdk.extra.TrackHelper;

import retrofit2.Call;

import structure.EventBusModelActionChange;
import structure.FreeGemStructure;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceFreeGem;
import webservice.model.ModelWebServiceItemViewed;

public class FreeGemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context context;
    Loading loading;
    /**
     * Set by itemViewed before the request starts, so that the response callback opens the URL
     * that belongs to the tapped item.
     */
    String pendingUrl;
    /**
     * Filled from the tapped item with id 6 just before itemViewed(3, ...) copies it into
     * pendingUrl.
     */
    String stickerUrl;
    Call<ModelWebServiceItemViewed> itemViewedCall;
    /**
     * headerAdded keeps the header and footer from being added again when setFreeGem runs once
     * more after a list refresh; isDalleroActive holds the flag that onResume reads.
     */
    private boolean headerAdded, isDalleroActive;
    private ListView listView;
    private RelativeLayout lnrFreeGem;
    private View lnrNoCloud;
    private SnackBarHelper snackBarHelper;
    private String mParam1;
    private String mParam2;
    private TapsellHelper tapsellhelper;
    private DalleroHelper dalleroHelper;
    private DalleroRewardHelper dalleroRewardHelper;

    /**
     * Undoes an ad attempt: it zeroes the last-viewed time, refreshes the list on the activity's
     * UI thread, disposes the countdown, dismisses loading and re-enables the row so it can be
     * tapped again.
     */
    private void adsOnError(FullSupportAdapter fullSupportAdapter, View itemView, CountDownTimerAd countDownTimerAd) {
        App.preference.edit().putLong("last-time-viewed-video_gem", 0).apply();
        ((DashboardActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullSupportAdapter.notifyDataSetChanged();
            }
        });
        countDownTimerAd.dispose();
        loading.dismissLoading();
        itemView.setEnabled(true);
    }

    private void adsOnViewCompletely(TextView txt, TextView txtDo, CountDownTimerAd countDownTimerAd) {
        // This flag is what onResume checks to claim the reward, and it is cleared there. Without
        // it, no reward request would be made.
        App.preference.edit().putBoolean("is-ad-gem-completely-viewed", true).apply();
        App.preference.edit().putLong("last-time-viewed-video_gem", new Date().getTime()).apply();
        txt.setVisibility(View.VISIBLE);
        txtDo.setVisibility(View.GONE);
        // The countdown was configured in the click handler with the row's views and 300000 ms,
        // which is five minutes.
        countDownTimerAd.start();
    }

    private void getFreeGem(View view) {
        CustomImageView imgStare = (CustomImageView) view.findViewById(R.id.imgStars);
        imgStare.setImageAssets("icon/stare", ".png");
        // When offline, no request is made and the retry snackbar is shown instead.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarGetFreeGem(context.getString(R.string.error_connect_internet));
        } else {
            loading = new Loading(context);
            loading.setCancelable(true);
            // Without a stored token the request is skipped, and the user gets a snackbar and a
            // toast instead.
            if (LocalDatabaseHelper.getInstance(context).getLastToken() != null) {
                loading.showLoading();
                new RetrofitCallback<ModelWebServiceFreeGem>(
                        RetrofitController.getInstance().getApi().getFreeGem(),
                        new OnRetrofitResponse<ModelWebServiceFreeGem>() {
                            @Override
                            public void onError(String message) {
                                // The server address is switched before the retry snackbar
                                // appears; a successful response calls setServerPathFirst instead.
                                AppUtils.changeServerAddress();
                                loading.dismissLoading();
                                showSnakeBarGetFreeGem(context.getString(R.string.error_connection));
                            }

                            @Override
                            public void onResponse(ModelWebServiceFreeGem response) {
                                loading.dismissLoading();
                                if (response.success) {
                                    AppUtils.setServerPathFirst();
                                    setFreeGem(response);
                                } else {
                                    showSnakeBarGetFreeGem(context.getString(R.string.error_response_false));
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        }).start();
            } else {
                // The exception is thrown and caught in the same block, so the snackbar, the stack
                // trace and a short toast all happen. The loading built above was never shown on
                // this path.
                try {
                    showSnakeBarGetFreeGem(context.getString(R.string.error_create_json));
                    loading.dismissLoading();
                    throw new Exception(getString(R.string.error_token));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
                    loading.dismissLoading();
                }
            }
        }
    }

    /**
     * Maps id 1 to Instagram, 2 to Telegram and 3 to the sticker URL. Any other id keeps the
     * previous call and URL. When isActive is false, the URL opens with no request, but only when
     * the device is online.
     */
    final void itemViewed(int id, boolean isActive) {
        if (NetworkConnectivity.isConnectedOrConnecting(context)) {
            if (id == 1) {
                itemViewedCall = RetrofitController.getInstance().getApi().instagramView();
                pendingUrl = ((DashboardActivity) context).instagramUrl;
            } else if (id == 2) {
                itemViewedCall = RetrofitController.getInstance().getApi().telegramView();
                pendingUrl = ((DashboardActivity) context).telegramUrl;
            } else if (id == 3) {
                itemViewedCall = RetrofitController.getInstance().getApi().stickerView();
                pendingUrl = stickerUrl;
            }
            // Only active items report the view to the server; inactive ones open their link
            // straight away at the else branch below.
            if (isActive) {
                loading = new Loading(context);
                loading.setCancelable(true);
                if (LocalDatabaseHelper.getInstance(context).getLastToken() != null) {
                    loading.showLoading();
                    new RetrofitCallback<ModelWebServiceItemViewed>(
                            itemViewedCall,
                            new OnRetrofitResponse<ModelWebServiceItemViewed>() {
                                @Override
                                public void onError(String message) {
                                    AppUtils.changeServerAddress();
                                    loading.dismissLoading();
                                    showSnakeBarItemView(context.getString(R.string.error_connection), id, isActive);
                                }

                                @Override
                                public void onResponse(ModelWebServiceItemViewed response) {
                                    loading.dismissLoading();
                                    if (response.success) {
                                        AppUtils.setServerPathFirst();
                                        // Saves the awarded count so that the next onResume shows
                                        // it in a dialog and resets it to 0.
                                        App.preference.edit().putInt("received_free_gem", response.freeGem).apply();
                                        // getView is null once the view is destroyed, and in that
                                        // case the list refresh is skipped.
                                        if (getView() != null) {
                                            getFreeGem(getView());
                                        }
                                        // The event is posted before the URL opens, so listeners
                                        // learn that the balance changed even if the user leaves
                                        // the app.
                                        EventBus.getDefault().post(new EventBusModelActionChange());
                                        new AppUtils().openUrl(context, pendingUrl);
                                    } else {
                                        showSnakeBarItemView(context.getString(R.string.error_response_false), id, isActive);
                                    }
                                }

                                @Override
                                public void onStart() {

                                }
                            }).start();
                } else {
                    showSnakeBarItemView(context.getString(R.string.error_create_json), id, isActive);
                }
            } else {
                new AppUtils().openUrl(context, pendingUrl);
            }
        } else {
            showSnakeBarItemView(context.getString(R.string.error_connect_internet), id, isActive);
        }
    }

    final void loadTapSellAds(TextView txt, TextView txtDo, CountDownTimerAd countDownTimerAd, FullSupportAdapter fullSupportAdapter, View itemView) {
        // A Tapsell error stores true for is-dallero-active. onResume then claims rewards with the
        // Dallero unit code.
        tapsellhelper.requestAd("YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED), true, new OnAdsListener() {
            @Override
            public void onViewCompletely() {
                // Stores false so that onResume claims the reward with the Tapsell zone and adUsed
                // 2.
                App.preference.edit().putBoolean("is-dallero-active", false).apply();
                adsOnViewCompletely(txt, txtDo, countDownTimerAd);
            }

            @Override
            public void onError(String message) {
                App.preference.edit().putBoolean("is-dallero-active", true).apply();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                adsOnError(fullSupportAdapter, itemView, countDownTimerAd);
            }
        });
    }

    final void loadDalleroAds(TextView txt, TextView txtDo, CountDownTimerAd countDownTimerAd, FullSupportAdapter fullSupportAdapter, View itemView) {
        dalleroHelper.loadAd("YOUR_DALLERO_UNIT_CODE", new OnAdsListener() {
            @Override
            public void onViewCompletely() {
                // Stores true so that the claim in onResume uses the Dallero unit code and adUsed
                // 1.
                App.preference.edit().putBoolean("is-dallero-active", true).apply();
                adsOnViewCompletely(txt, txtDo, countDownTimerAd);
            }

            @Override
            public void onError(String message) {
                // A Dallero error stores false, so onResume claims rewards with the Tapsell zone.
                App.preference.edit().putBoolean("is-dallero-active", false).apply();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                adsOnError(fullSupportAdapter, itemView, countDownTimerAd);
            }
        });
    }

    public FreeGemFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle, and onCreate copies them back into mParam1 and
     * mParam2. Because arguments are kept with the fragment, the values outlive recreation.
     */
    public static FreeGemFragment newInstance(String param1, String param2) {
        FreeGemFragment fragment = new FreeGemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is kept for every later call. The many casts to DashboardActivity require
        // the host to be that activity.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_free_gem, container, false);
    }


    @Override
    public void onDestroy() {
        // loading is null until the first request or ad tap, hence the check.
        if (loading != null) {
            loading.dismissLoading();
        }
        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps a progress dialog from staying up while the fragment is not in the
        // foreground.
        if (loading != null) {
            loading.dismissLoading();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackHelper.track().screen("/FreeGem").with(PiwikAnalyticTrackerHelper.getTracker(context));
        // 0 means no pending award. It is reset before the dialog is shown, so each award is shown
        // only once.
        int receivedGem = App.preference.getInt("received_free_gem", 0);
        if (receivedGem != 0) {
            App.preference.edit().putInt("received_free_gem", 0).apply();
            showDialog(receivedGem);
        }

        if (App.preference.getBoolean("is-ad-gem-completely-viewed", false)) {
            // The flag is cleared before the claim, so each completed view leads to at most one
            // reward request.
            App.preference.edit().putBoolean("is-ad-gem-completely-viewed", false).apply();
            if (dalleroRewardHelper == null) {
                dalleroRewardHelper = new DalleroRewardHelper();
            }
            // The default is true. A Tapsell error stores true and a Dallero error stores false.
            // true claims with the Dallero unit code and adUsed 1; false claims with the Tapsell
            // zone and adUsed 2.
            isDalleroActive = App.preference.getBoolean("is-dallero-active", true);
            String zoneId;
            int adUsed;
            if (!isDalleroActive) {
                zoneId = "YOUR_TAPSELL_ZONE_ID";
                adUsed = 2;
            } else {
                zoneId = "YOUR_DALLERO_UNIT_CODE";
                adUsed = 1;
            }
            // loading may still be null here if no request or ad tap has created it yet.
            dalleroRewardHelper.getReward(context, zoneId, adUsed, loading, lnrFreeGem);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setViews must come before setContent, because getFreeGem and its snackbars use
        // lnrNoCloud and lnrFreeGem, and setFreeGem uses listView.
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent(view);

    }

    private void setContent(View view) {
        getFreeGem(view);
    }

    /**
     * Any exception while building the list is printed and swallowed, so the list keeps its
     * previous state. New ad helpers are created on each call only while the context is attached.
     */
    private void setFreeGem(ModelWebServiceFreeGem response) {
        try {
            if (context != null) {
                dalleroHelper = new DalleroHelper(((DashboardActivity) context));
                tapsellhelper = new TapsellHelper(((DashboardActivity) context));
            }
            final FullSupportAdapter fullSupportAdapter = new FullSupportAdapter<FreeGemStructure>(context, response.items, R.layout.adapter_free_gem, null);
            // The header is always added on the first call. The footer is added only when the
            // first response has more than two items: 3 items give a footer, 2 do not, and later
            // responses never change this.
            if (!headerAdded) {
                headerAdded = true;
                View viewHeader = AppUtils.getLayoutInflater(context).inflate(R.layout.header, listView, false);
                // Passing false makes the header unselectable. Because the parent's
                // getItemAtPosition accounts for the header, the positions in the click handler
                // map to the right items.
                listView.addHeaderView(viewHeader, null, false);
                if (response.items.size() > 2) {
                    View viewFooter = AppUtils.getLayoutInflater(context).inflate(R.layout.footer, listView, false);
                    listView.addFooterView(viewFooter, null, false);
                    CustomImageView imgFooter = viewFooter.findViewById(R.id.img);
                    imgFooter.setImageAssets("icon/dashboard_back_header", ".png");
                }
                CustomImageView img = viewHeader.findViewById(R.id.img);
                img.setImageAssets("icon/dashboard_back_header", ".png");
            }
            listView.setAdapter(fullSupportAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FreeGemStructure freeGemStructure = (FreeGemStructure) parent.getItemAtPosition(position);
                    // Dispatch uses the server-supplied id, not the row position. Ids outside 1 to
                    // 6 do nothing.
                    switch (freeGemStructure.id) {
                        case 1:
                            showPreShareDialog();
                            break;
                        case 2:
                            ((DashboardActivity) context).enableTabBarItem(6, "");
                            break;
                        case 3:
                            itemViewed(1, ((FreeGemStructure) parent.getItemAtPosition(position)).isActive);
                            break;
                        case 4:
                            itemViewed(2, ((FreeGemStructure) parent.getItemAtPosition(position)).isActive);
                            break;
                        case 5:
                            // A disabled row means an ad is pending or its countdown is running,
                            // so repeated taps return without work.
                            if (!view.isEnabled()) return;

                            final TextView txt = (TextView) view.findViewById(R.id.txtCounter);
                            final TextView txtDo = (TextView) view.findViewById(R.id.txtDo);
                            final View itemView = view;
                            final LinearLayout linear = (LinearLayout) view.findViewById(R.id.lnrDo);

                            TrackHelper.track().screen("/free-gem-video").with(PiwikAnalyticTrackerHelper.getTracker(context));

                            // The existing loading is reused if there is one, and shown only when
                            // it is not already visible.
                            if (loading != null) {
                                if (!loading.isShowing()) {
                                    loading.showLoading();
                                }
                            } else {
                                loading = new Loading(context);
                                loading.showLoading();
                            }
                            // The loading is made non-cancelable so it cannot be dismissed while
                            // the ad loads; adsOnError or the ad flow later dismisses it.
                            loading.setCancelable(false);
                            linear.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_gray));
                            // The row stays disabled until adsOnError, or the countdown configured
                            // below, enables it again.
                            itemView.setEnabled(false);
                            // The countdown is obtained through getInstance(context) and set up
                            // with this row's background, enabled state, counter text and 'do'
                            // label for when it finishes.
                            final CountDownTimerAd countDownTimerAd = CountDownTimerAd.getInstance(context)
                                    .setChengeBackgroundItemOnFinished(linear)
                                    .setEnableItemOnFinished(itemView)
                                    .setTxtCounter(txt)
                                    .setVisibleItemOnFinished(txtDo)
                                    .setMilis(300000);

                            // Constructed with the activity's serverAdGateWay; its two callbacks
                            // route to the Tapsell or Dallero loader with the same row views and
                            // countdown.
                            LoadAdsHelper loadAdsHelper = new LoadAdsHelper(context, ((DashboardActivity) context).serverAdGateWay, new OnAdsLoadListener() {
                                @Override
                                public void onTapSellSelected() {
                                    loadTapSellAds(txt, txtDo, countDownTimerAd, fullSupportAdapter, itemView);
                                }

                                @Override
                                public void onDalleroSelected() {
                                    loadDalleroAds(txt, txtDo, countDownTimerAd, fullSupportAdapter, itemView);
                                }
                            });
                            break;
                        case 6:
                            // The URL must be stored before itemViewed, which copies stickerUrl
                            // into pendingUrl for id 3.
                            stickerUrl = ((FreeGemStructure) parent.getItemAtPosition(position)).url;
                            itemViewed(3, ((FreeGemStructure) parent.getItemAtPosition(position)).isActive);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        lnrFreeGem = (RelativeLayout) view.findViewById(R.id.rtlFreeGem);
        lnrNoCloud = view.findViewById(R.id.lnrNoCloud);
    }

    private void showDialog(int freeGem) {

        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        // The width is 80% of the screen width, computed in integer math: 1080 px gives 1080 * 80
        // / 100 = 864. The message digits pass through engToPersian.
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .withTitle(context.getString(R.string.hooray))
                .withMessage(new NumericConverter().engToPersian(freeGem + " " + context.getString(R.string.gem_recieved)))
                .withButton1Text(context.getString(R.string.ok))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    final void showPreShareDialog() {
        InviteFriends inviteFriends = new InviteFriends(context);
        // An empty string is used when no pre-share message is stored. The callback opens the
        // invite chooser on a fresh InviteFriends.
        inviteFriends.showPreShareDialog(App.preference.getString("pre_share_message", ""),
                () -> new InviteFriends(context).chooseInviteDialog());
    }

    private void showSnakeBarGetFreeGem(String message) {
        // Reveals the no-connection view; the snackbar's retry hides it again and reloads the list
        // from the current view.
        lnrNoCloud.setVisibility(View.VISIBLE);
        // Each call replaces snackBarHelper, so onDestroy disposes only the most recent one.
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, lnrFreeGem, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnrNoCloud.setVisibility(View.GONE);
                getFreeGem(getView());
            }
        });
    }

    /**
     * Unlike the list-loading snackbar, this one does not show lnrNoCloud. Its retry repeats
     * itemViewed with the same id and isActive.
     */
    private void showSnakeBarItemView(String message, int id, boolean isActive) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, lnrFreeGem, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnrNoCloud.setVisibility(View.GONE);
                itemViewed(id, isActive);
            }
        });
    }
}
