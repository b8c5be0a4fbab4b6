/*
 * Builds the dashboard's side drawer menu. init binds the views, sizes the drawer and wires each
 * menu row to its action. Rows switch dashboard tabs, open external links, share an invite, or
 * show bottom dialogs for support or sign-out. The handlers cast this activity to
 * DashboardActivity and use its list view, URL fields and tab bar, so the menu only works when the
 * running instance is a DashboardActivity. The Help row installs a scroll listener that fires once
 * the season list reaches its top, resets the show-case preferences and then removes itself.
 * setLanguages writes the chosen language into the stored profile JSON.
 */
package activity;

import adapter.FullSupportAdapter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import application.App;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helper.CustomImageView;
import helper.EmailHelper;
import helper.InviteFriends;
import helper.LocalDatabaseHelper;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;

import structure.LanguageStructure;

import utility.PiwikAnalyticTrackerHelper;
import utility.AppUtils;
import utility.Utils;

import webservice.model.ModelWebServiceProfile;

public class SliderMenuActivity extends BasicActivity {
    private static final String TAG = "SliderMenuActivity";
    public ListView lstLanguages;
    public DrawerLayout drawer;
    public View container_activity, container_slider;
    @BindView(R.id.toolbar)
    public View mainActionBar;
    @BindView(R.id.fullImageActionBar)
    public View fullImageActionBar;
    @BindView(R.id.fragActionBar)
    public View fragActionBar;
    @BindView(R.id.dayStrike)
    public View viewDayStrike;
    @BindView(R.id.lnrTabBar)
    public LinearLayout lnrTabBar;
    @BindView(R.id.shadowBottom)
    public View shadowTabBar;
    @BindView(R.id.shadow)
    View actionBarShadow;
    /**
     * Set to this activity in init and null before it, which the scroll listener and
     * seasonListIsAtTop check before touching the list.
     */
    private DashboardActivity dashboardActivity;
    /**
     * Created at the end of init but attached to the season list only when the Help row is tapped.
     */
    private AbsListView.OnScrollListener lstScrollListener;
    /**
     * Read from preferences in init. A stored value of 1 hides both the action bar shadow and the
     * tab bar shadow.
     */
    private int theme;

    /**
     * Returns false before init, true for a list with no rows, and otherwise true only when the
     * first visible row sits exactly at the list's top edge.
     */
    private boolean seasonListIsAtTop() {
        if (dashboardActivity == null)
            return false;
        if (dashboardActivity.listView.getChildCount() == 0)
            return true;

        // getChildAt(0) is the first visible row, not necessarily item 0, so this alone can be
        // true mid-list when a row happens to align with the top. onScroll therefore also requires
        // firstVisibleItem == 0.
        return dashboardActivity.listView.getChildAt(0).getTop() == 0;
    }

    private void setViews() {
        drawer = findViewById(R.id.drawer);
        container_activity = findViewById(R.id.main_view);
        container_slider = findViewById(R.id.slider);
        lstLanguages = findViewById(R.id.lstLanguage);
    }

    private void showDefaultSignOutDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(SliderMenuActivity.this);
        // The width is 95% of the physical screen width, multiplied before dividing so the integer
        // math keeps precision: 1080 px gives 1080 * 95 / 100 = 1026 px.
        dialog
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_custom_view_bottom, SliderMenuActivity.this)
                .withDialogColor(null)
                .show();

        dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity is finished below.
                dialog.dismiss();


                TrackHelper.track().event("تنطیمات", "خروج").name("لاگ اوت").with(PiwikAnalyticTrackerHelper.getTracker(SliderMenuActivity.this));

                // Wipes every local table and then all preferences, including the stored theme and
                // show-case flags.
                LocalDatabaseHelper.getInstance(SliderMenuActivity.this).deleteAllTables();
                App.preference.edit().clear().apply();

                Intent intent = new Intent(SliderMenuActivity.this, StartupActivity.class);
                // NEW_TASK together with CLEAR_TASK makes StartupActivity the only activity in a
                // fresh task, so Back cannot return to the signed-out dashboard.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        });
    }

    private void showDialogSupport() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(this);
        dialog
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100)
                .setCustomView(R.layout.dialog_three_options, this)
                .withDialogColor(null)
                .setGravity(Gravity.BOTTOM)
                .show();

        TextView txtOption = dialog.findViewById(R.id.txtOption1);
        txtOption.setText(getString(R.string.smart_support));

        txtOption = dialog.findViewById(R.id.txtOption2);
        txtOption.setText(getString(R.string.support_telegram));

        txtOption = dialog.findViewById(R.id.txtOption3);
        txtOption.setText(getString(R.string.email_support));

        // Option 1 is shown only when telegramBotUrl is non-null and non-empty. Its click handler
        // still re-reads the field at click time and shows a toast if the value is missing by
        // then.
        if (((DashboardActivity) this).telegramBotUrl != null && !((DashboardActivity) this).telegramBotUrl.isEmpty() &&
                !((DashboardActivity) this).telegramBotUrl.equals("")) {
            ((TextView) dialog.findViewById(R.id.txtOption1)).setVisibility(View.VISIBLE);
        } else
            ((TextView) dialog.findViewById(R.id.txtOption1)).setVisibility(View.GONE);

        dialog.findViewById(R.id.txtOption1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = ((DashboardActivity) SliderMenuActivity.this).telegramBotUrl;
                if (url != null && !url.isEmpty())
                    new AppUtils().openUrl(SliderMenuActivity.this, url);
                else Toast.makeText(SliderMenuActivity.this, "لینک نامعتبر!", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtOption2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ((DashboardActivity) SliderMenuActivity.this).telegramSupportUrl;
                if (url != null && !url.isEmpty()) {
                    new AppUtils().openUrl(SliderMenuActivity.this, url);
                } else {
                    // When telegramSupportUrl is null or empty, a fixed address is opened instead,
                    // so option 2 always opens something.
                    new AppUtils().openUrl(SliderMenuActivity.this, "https://t.me/exampleSupportBot");
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.txtOption3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every fragment from the back stack before handing off to the email
                // composer.
                removeAllFragments();

                EmailHelper emailHelper = new EmailHelper(SliderMenuActivity.this);
                emailHelper.composeEmail();


                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void closeDrawer() {
        // The drawer slides in from the right edge. closeDrawers runs only when that drawer is
        // open and closes any open drawer.
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawers();
    }

    /**
     * Must be called after onCreate has set the layout, because ButterKnife and findViewById both
     * need the inflated views. The cast on the next line fails unless this instance is a
     * DashboardActivity.
     */
    public void init() {
        dashboardActivity = (DashboardActivity) this;

        // Binding has to come before the theme check below, which reads the bound shadow fields.
        ButterKnife.bind(this);
        setViews();


        // The drawer width is the slide_menu_width dimension scaled by the stored factor, which
        // defaults to 1 when absent. For example, 280 px * 1.25 gives 350 px. Changing
        // params.width here works without requestLayout because the first layout pass has not run
        // yet.
        findViewById(R.id.linearLayout7).getLayoutParams().width = (int) (getResources().getDimension(R.dimen.slide_menu_width) * App.preference.getFloat("type11_sony", 1));


        ((CustomImageView) findViewById(R.id.imgWav)).setImageAssets("icon/back_wav_purple", ".png");
        theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        if (theme == 1) {
            actionBarShadow.setVisibility(View.GONE);
            shadowTabBar.setVisibility(View.GONE);
        }

        findViewById(R.id.lnrHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // lstScrollListener is read at click time, after init has assigned it, so it is
                // never null here.
                dashboardActivity.listView.setOnScrollListener(lstScrollListener);
                // This jumps to the top of the list, the header included, and asks for a layout.
                // The resulting scroll callback is what lets the listener just installed detect
                // the top, and the layout is what the tour waits for.
                dashboardActivity.listView.setSelection(0);
            }
        });
        findViewById(R.id.lnrInviteFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInviteFriendClick();
            }
        });
        // The About Us, Free Gem and Settings rows each close the drawer and pass a fixed index
        // (7, 3 or 6) to enableTabBarItem with an empty second argument.
        findViewById(R.id.lnrAboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                dashboardActivity.enableTabBarItem(7, "");
            }
        });

        findViewById(R.id.lnrTelegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                showDialogSupport();
            }
        });

        findViewById(R.id.lnrInstagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Instagram and channel rows log analytics first and then do nothing further
                // when their URL is null or empty, with no toast, unlike support option 1.
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("instagram", 0, 10, "Instagram", "menu");
                closeDrawer();
                String url = ((DashboardActivity) SliderMenuActivity.this).instagramUrl;
                if (url != null && !url.isEmpty()) {
                    new AppUtils().openUrl(SliderMenuActivity.this, url);
                }
            }
        });

        findViewById(R.id.lnrTelegramChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("telegram_channel", 0, 11, "TelegramChannel", "menu");

                closeDrawer();
                String url = ((DashboardActivity) SliderMenuActivity.this).telegramUrl;
                if (url != null && !url.isEmpty()) {
                    new AppUtils().openUrl(SliderMenuActivity.this, url);
                }
            }
        });

        findViewById(R.id.lnrFreeGem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                dashboardActivity.enableTabBarItem(3, "");

            }
        });

        findViewById(R.id.lnrLogOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();

                // This only shows the confirmation dialog. Data is deleted only when its OK button
                // is pressed, while the analytics event is logged on every tap.
                showDefaultSignOutDialog();
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("logout", 0, 9, "logout", "menu");

            }
        });
        findViewById(R.id.lnrSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                dashboardActivity.enableTabBarItem(6, "");
            }
        });



        ((CustomImageView) findViewById(R.id.imgAboutUs)).setImageAssets("icon/ic_slide_about_us", ".png");
        ((CustomImageView) findViewById(R.id.imgFreeGem)).setImageAssets("icon/free_gem", ".png");
        ((CustomImageView) findViewById(R.id.imgHelp)).setImageAssets("icon/ic_slide_help", ".png");
        ((CustomImageView) findViewById(R.id.imgInvite)).setImageAssets("icon/ic_slide_invite", ".png");
        ((CustomImageView) findViewById(R.id.imgTelegram)).setImageAssets("icon/ic_slide_support", ".png");
        ((CustomImageView) findViewById(R.id.imgLogOut)).setImageAssets("icon/ic_slide_log_out", ".png");
        ((CustomImageView) findViewById(R.id.imgSetting)).setImageAssets("icon/ic_slide_setting", ".png");

        ((CustomImageView) findViewById(R.id.imgSphereRight)).setImageAssets("icon/dashboard_sphere1", ".png");
        ((CustomImageView) findViewById(R.id.imgSphereLeft)).setImageAssets("icon/dashboard_sphere2", ".png");

        // Once the season list is scrolled back to the top, reset all show-case hints
        lstScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (dashboardActivity == null)
                    return;
                // Both checks are needed because seasonListIsAtTop only looks at the first visible
                // row's offset (see seasonListIsAtTop).
                if (firstVisibleItem == 0 && seasonListIsAtTop()) {
                    dashboardActivity.enableTabBarItem(1, "");
                    // Each key gets its own editor and apply call. All seven are written false
                    // before the dashboard show-case is restarted below, so that restart sees the
                    // reset values.
                    App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_MICROPHONE, false).apply();
                    App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_TAGS, false).apply();
                    App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_REVIEW, false).apply();
                    App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_DRAG, false).apply();
                    App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_BANNER, false).apply();
                    App.preference.edit().putBoolean("show_case_dashboard", false).apply();
                    App.preference.edit().putBoolean("show_case_profile", false).apply();

                    dashboardActivity.flag = false;
                    dashboardActivity.showDashboardShowCase(false);
                    // Unregistering makes the reset run once per Help tap. Without this, every
                    // later scroll back to the top would reset the flags and restart the show-case
                    // again.
                    dashboardActivity.listView.setOnScrollListener(null);
                }
            }
        };

        // Tapping the slider container outside a menu row closes the drawer.
        container_slider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
    }

    private void handleInviteFriendClick() {
        final InviteFriends inviteFriends = new InviteFriends(SliderMenuActivity.this);
        // Uses an empty message when no pre-share text has been stored.
        String message = App.preference.getString("pre_share_message", "");
        inviteFriends.showPreShareDialog(message, new InviteFriends.PreShareDialogListener() {
            @Override
            public void onAgree() {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("invite_friend", 0, 8, "InviteFriends", "menu");

                closeDrawer();
                // A new InviteFriends instance opens the invite chooser. It is separate from the
                // instance above that showed the pre-share dialog.
                new InviteFriends(SliderMenuActivity.this).chooseInviteDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. Views and listeners are wired by init, which relies on this
        // layout being in place.
        setContentView(R.layout.sliding_menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "------------------onDestroy: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "-------------------------onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "-----------------onResume: ");

    }

    /**
     * Removes each fragment the support fragment manager currently holds, skipping null entries.
     */
    public void removeAllFragments() {
        try {
            List<Fragment> fragments = SliderMenuActivity.this.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        // Each removal is its own transaction. commit schedules it rather than
                        // running it immediately, so fragments are still attached when the loop
                        // ends.
                        SliderMenuActivity.this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed. Removals committed before the failure stay in effect,
            // and the rest are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-entry language list built from _language, _xp and _level, then copies that list
     * and any non-null name and phone into the profile JSON stored locally.
     */
    public void setLanguages(String _userName, String _phone, String _language, int _xp, int _level) {

        ArrayList<LanguageStructure> languageStructures = new ArrayList<>();

        LanguageStructure languageStructure = new LanguageStructure();
        languageStructure.languageNameEN = "en";
        languageStructure.languageNameFA = _language;
        languageStructure.language = _language;
        languageStructure.languageEN = "en";
        languageStructure.xp = _xp;
        languageStructure.level = _level;

        languageStructures.add(languageStructure);


        FullSupportAdapter adapter = new FullSupportAdapter<LanguageStructure>(SliderMenuActivity.this, languageStructures, R.layout.adapter_slider_language_list, null);

        lstLanguages.setAdapter(adapter);
        lstLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                closeDrawer();
            }
        });

        String profileValue = LocalDatabaseHelper.getInstance(this).getProfile();

        Gson gson = new Gson();
        Type type = new TypeToken<ModelWebServiceProfile>() {
        }.getType();

        // Gson returns null for null or empty JSON text. In that case the method returns with the
        // adapter already set and the stored profile unchanged.
        ModelWebServiceProfile profile = gson.fromJson(profileValue, type);

        if (profile == null)
            return;

        // The profile's whole language list is replaced by the single entry built above, dropping
        // any languages stored before.
        profile.languages = languageStructures;

        // Null arguments leave the stored name or phone as it was rather than clearing it.
        if (_userName != null)
            profile.userName = _userName;

        if (_phone != null)
            profile.phoneNumber = _phone;


        profileValue = gson.toJson(profile);

        LocalDatabaseHelper.getInstance(this).updateProfile(profileValue);
    }

    /**
     * Swaps the fragment action bar for the main toolbar and leaves fullImageActionBar untouched.
     */
    public void showMainActionBar() {
        mainActionBar.setVisibility(View.VISIBLE);
        fragActionBar.setVisibility(View.GONE);
    }
}
