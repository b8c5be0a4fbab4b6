/*
 * Shows one season's lessons as a swipeable card pager. The screen opens and closes with a
 * circular colour reveal, and it also offers rewarded video ads and credit dialogs. onCreate binds
 * the views and adds a one-shot layout listener that colours the screen once the season is known.
 * It then installs the return fade, reads the intent extras and requests the lesson list;
 * setLessons turns the response into cards whose clicks open PracticeParentActivity. Ad and
 * practice outcomes come back as keys in App.preference, which onResume reads and clears.
 * EventBus, registered only between onStart and onStop, delivers sticky no-credit events that open
 * a dialog.
 */
package activity;

import adapter.CardPagerAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import application.App;

import com.caverock.androidsvg.SVGImageView;
import com.koushikdutta.ion.Ion;

import fragment.grammar.GrammarFragment;

import handler.LessonsBackPressedHandler;
import handler.PopUpHandler;

import helper.CountDownTimerAd;
import helper.CustomAnimationUtils;
import helper.CustomImageView;
import helper.CustomRelativeLayout;
import helper.CustomTextView;
import helper.LoadAdsHelper;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.ProgressDrawable;
import helper.ShadowTransformer;
import helper.SnackBarHelper;
import helper.StarProgressHelper;
import helper.DalleroHelper;
import helper.DalleroRewardHelper;
import helper.TapsellHelper;
import helper.WrappingViewPager;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnAdsListener;
import interfaces.OnAdsLoadListener;

import ir.tapsell.sdk.TapsellAdRequestOptions;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;

import structure.CardItem;
import structure.EventBusModelShop;
import structure.EventBusNoCredit;
import structure.SeasonStructure;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceCharging;
import webservice.model.ModelWebServiceLessonList;

public class LessonsActivity extends BasicActivity {
    private LinearLayout lnrStars;
    private WrappingViewPager mViewPager;
    private SeasonStructure season;
    private SnackBarHelper snackBarHelper;
    private TapsellHelper tapsellHelper;
    private CustomRelativeLayout rtlContent;
    /**
     * Index into the reversed lesson list of the lesson the server reports as current; set in
     * setLessons and read by track and the pager's starting page.
     */
    private int realCurrentLesson;
    private DalleroHelper dalleroHelper;
    /**
     * Where this season sits relative to the user's current season: 1 when it lies ahead, 2 when
     * it is already passed, 3 when it is the current one. track uses it to choose an analytics
     * label.
     */
    private int currentState;
    /**
     * Set when an earlier, inactive season is shown; it switches the background to gold and makes
     * setLessons pass colour 4 to the adapter.
     */
    private boolean isGold;
    private SVGImageView imgSeason;
    private DalleroRewardHelper dalleroRewardHelper;
    private View actionBar;
    private TextView actionbarTitle;
    private ImageView actionbarBack;
    /**
     * Becomes true when the reversed lesson list starts with the review entry (lesson_id -1); this
     * changes the card numbering and the first page shown.
     */
    private boolean hasReview = false;
    private CardPagerAdapter mCardAdapter;
    /**
     * xPos and yPos are the reveal origin from the intent; backGroundColor holds a colour resource
     * id, not a colour value; dailySubsGem is the price of the daily subscription shown in the
     * credit dialog.
     */
    private int xPos, backGroundColor, dailySubsGem;
    private int yPos;
    private String adGemIcon;
    private ImageView imgAdGem, imgSphere;
    private ProgressBar prgReviewPercent;
    private int defaultTheme;
    private Loading loading;
    private TextView txtGrammar;
    private String grammar;
    /**
     * Copy of the reveal origin used by the closing animation, kept apart because a card click
     * resets xPos and yPos to zero.
     */
    private int xPosBack, yPosBack;
    /**
     * Guards the global layout listener so that the colouring and reveal run only once, even
     * though layout can fire many times.
     */
    private boolean flag;
    private boolean isDalleroActive;
    /**
     * Gateway number from the intent, passed to LoadAdsHelper to choose the ad provider; it
     * defaults to 1.
     */
    private int adGateWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lessons);

        // Views must be bound before setContent and getReceivedIntent touch them.
        setView();

        // setContent only registers a layout listener here. The colouring runs after the first
        // layout, by which time getReceivedIntent below has filled in the season.
        setContent();

        setupExitAnimations();

        // Reads the season and reveal origin, then starts the lesson request; initClickEvent only
        // wires listeners, so its position after this call does not matter.
        getReceivedIntent();

        initClickEvent();
    }

    private void setupExitAnimations() {
        // The return transition fires when the activity finishes; its start is used as the trigger
        // for the shrinking reveal in animateRevealHide.
        Transition fade = new Fade();
        getWindow().setReturnTransition(fade);
        fade.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        fade.setStartDelay(getResources().getInteger(R.integer.anim_duration_short));
        fade.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                // The listener removes itself before starting the hide animation, so a repeated
                // start cannot run the reveal twice.
                transition.removeListener(this);
                animateRevealHide();
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
    }

    /**
     * Plays the reveal in reverse, shrinking a circle centred on the saved origin. Afterwards the
     * content is left invisible so that the fading window does not show it again.
     */
    private void animateRevealHide() {
        // Despite their names, cx and cy are passed as the start and end radius. The circle
        // shrinks from the content width down to the season_size dimension divided by the screen
        // density.
        int cx = rtlContent.getWidth();
        int cy = (int) (getResources().getDimension(R.dimen.season_size) / getResources().getDisplayMetrics().density);

        Animator anim = ViewAnimationUtils.createCircularReveal(rtlContent, xPosBack, yPosBack, cx, cy);
        rtlContent.setBackgroundColor(ContextCompat.getColor(this, backGroundColor));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rtlContent.setVisibility(View.INVISIBLE);

                super.onAnimationEnd(animation);
            }
        });
        anim.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        anim.setStartDelay(getResources().getInteger(R.integer.anim_duration_short));
        anim.start();
    }

    //for Reveal
    private Animator animateRevealColorFromCoordinates() {
        // An origin of (0,0) means there is no reveal point. The colour is set at once and only
        // the slide-in animations play.
        if (xPos == 0 && yPos == 0) {
            rtlContent.setBackgroundColor(ContextCompat.getColor(this, backGroundColor));
            CustomAnimationUtils.animateY(actionBar, -2000, 0, getResources().getInteger(R.integer.anim_duration_long),
                    getResources().getInteger(R.integer.anim_duration_medium), null);
            mViewPager.setVisibility(View.VISIBLE);
            CustomAnimationUtils.animateY(mViewPager, 2000, 0, getResources().getInteger(R.integer.anim_duration_long),
                    getResources().getInteger(R.integer.anim_duration_medium), null);
            return null;
        }
        // The diagonal of the content is the distance to its farthest corner from any point inside
        // it, so a circle of this radius covers the whole view. For example, 1080 by 1920 gives
        // about 2203 pixels.
        float finalRadius = (float) Math.hypot(rtlContent.getWidth(), rtlContent.getHeight());

        int cx = (int) (getResources().getDimension(R.dimen.season_size) / getResources().getDisplayMetrics().density);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(rtlContent, xPos, yPos, cx, finalRadius);
        rtlContent.setBackgroundColor(ContextCompat.getColor(this, backGroundColor));
        anim.setDuration(getResources().getInteger(R.integer.anim_duration_open));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //for slide title bar
                CustomAnimationUtils.animateY(actionBar, -2000, 0, getResources().getInteger(R.integer.anim_duration_long),
                        getResources().getInteger(R.integer.anim_duration_medium), null);
                mViewPager.setVisibility(View.VISIBLE);
                CustomAnimationUtils.animateY(mViewPager, 2000, 0, getResources().getInteger(R.integer.anim_duration_long),
                        getResources().getInteger(R.integer.anim_duration_medium), null);
            }
        });
        anim.start();
        return anim;
    }

    private void initClickEvent() {
        imgAdGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click time is stored first so that setAdVisibility can hide the gem icon for
                // five minutes. adsOnError sets it back to 0 when the ad fails.
                App.preference.edit().putLong("last-time-viewed-video_gem", new Date().getTime()).apply();
                loading = new Loading(LessonsActivity.this);
                loading.showLoading();

                TrackHelper.track().screen("/free-gem-video-lessons")
                        .with(PiwikAnalyticTrackerHelper.getTracker(LessonsActivity.this));

                loadAds("plus");
            }
        });

        txtGrammar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grammar fragment is added on top of the content container rather than
                // replacing it, under the tag fragment-grammar.
                getSupportFragmentManager().beginTransaction().add(R.id.lnrContent, GrammarFragment.newInstance(grammar), "fragment-grammar").commit();
            }
        });
        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads the static images, sets the theme sphere and defers the season colouring until the
     * content has a measured size.
     */
    private void setContent() {
        ((CustomImageView) findViewById(R.id.imgStars)).setImageAssets("icon/stare", ".png");
        ((CustomImageView) findViewById(R.id.imgWav)).setImageAssets("icon/back_wav_purple", ".png");
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        // Theme 1 shows the sphere image and uses the star progress row in setLessons; any other
        // theme uses the progress bar instead.
        if (defaultTheme == 1) {
            imgSphere.setVisibility(View.VISIBLE);
        } else {
            imgSphere.setVisibility(View.INVISIBLE);
        }
        ViewTreeObserver viewTreeObserver = rtlContent.getViewTreeObserver();
        // A dead observer cannot take listeners, so the check avoids an exception. If it is dead,
        // no colouring or reveal happens.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // season is null until getReceivedIntent runs, and stays null if the intent
                    // had no extras. In that case the listener stays registered and does nothing.
                    if (!flag && season != null) {
                        flag = true;
                        actionBar.setVisibility(View.VISIBLE);
                        actionBar.setBackgroundColor(ContextCompat.getColor(LessonsActivity.this, R.color.transparent));
                        AppUtils.setStatusBarTranslucent(true, new View[]{actionBar}, LessonsActivity.this);
                        actionbarTitle.setTextColor(ContextCompat.getColor(LessonsActivity.this, R.color.white));
                        imgSeason.setImageAsset("svg/icon/" + season.number + "_3.svg");
                        SharedPreferences preference = App.preference;
                        int currentSeason = preference.getInt("current-season", 0);
                        // A season before the stored current season that is no longer active is
                        // shown in gold with its _1 icon. Every other season gets its colour from
                        // setRGBColor.
                        if (season.number < currentSeason && !season.is_active) {
                            isGold = true;
                            imgSeason.setImageAsset("svg/icon/" + season.number + "_1.svg");
                            backGroundColor = R.color.gold;
                            animateRevealColorFromCoordinates();
                        } else setRGBColor();
                        // The listener is removed only after it has handled a season, which keeps
                        // later layouts from repeating the reveal.
                        rtlContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }

    /**
     * Maps the season's colour code to a background: 1 is red, 2 green and 6 violet, while 3 and
     * any other number are blue. It starts the reveal and sets the _3 season icon. colorCode must
     * be numeric text, or parseInt throws NumberFormatException.
     */
    private void setRGBColor() {
        switch (Integer.parseInt(season.colorCode)) {
            case 1:
                backGroundColor = R.color.red;
                animateRevealColorFromCoordinates();
                imgSeason.setImageAsset("svg/icon/" + season.number + "_3.svg");
                break;
            case 2:
                backGroundColor = R.color.green;
                animateRevealColorFromCoordinates();
                imgSeason.setImageAsset("svg/icon/" + season.number + "_3.svg");
                break;
            case 6:
                backGroundColor = R.color.violet;
                animateRevealColorFromCoordinates();
                imgSeason.setImageAsset("svg/icon/" + season.number + "_3.svg");
                break;
            case 3:
            default:
                backGroundColor = R.color.blue;
                animateRevealColorFromCoordinates();
                imgSeason.setImageAsset("svg/icon/" + season.number + "_3.svg");
                break;
        }
    }

    /**
     * @param adType check track type should have one of these two mode: "lesson" or "plus"
     */
    private void loadAds(String adType) {

        // The stored flag defaults to true, so the first request uses the first id of each pair.
        isDalleroActive = App.preference.getBoolean("is-dallero-active", true);

        String adId;

        // Four ad ids result from the ad type and the provider flag. Any type other than lesson is
        // treated as plus.
        if (adType.equals("lesson")) {
            if (isDalleroActive) {
                adId = "5B3A08E6DB870ED8A875A06632FA7D";
            } else {
                adId = "5b41c6075f1bec0001ad2934";
            }
        } else {
            if (isDalleroActive) {
                adId = "9CBF0262D074FFD001E8307C6115EA";
            } else {
                adId = "5b41c632b3b3710001c1636b";
            }
        }
        // LoadAdsHelper chooses a provider from adGateWay and calls back one of the two loaders
        // with the id chosen above.
        new LoadAdsHelper(this, adGateWay, new OnAdsLoadListener() {
            @Override
            public void onTapSellSelected() {
                loadTapSellAds(adId, adType);
            }

            @Override
            public void onDalleroSelected() {
                loadDalleroAds(adId, adType);
            }
        });

    }

    /**
     * Creates the helper once and reuses it. A failure clears the provider flag and a full view
     * sets it, so the next loadAds picks its id accordingly.
     */
    private void loadDalleroAds(final String adId, final String adType) {
        if (dalleroHelper == null) dalleroHelper = new DalleroHelper(this);
        dalleroHelper.loadAd(adId, new OnAdsListener() {
            @Override
            public void onError(String message) {

                //dallero now is not active
                App.preference.edit().putBoolean("is-dallero-active", false).apply();

                Toast.makeText(LessonsActivity.this, message, Toast.LENGTH_SHORT).show();
                adsOnError(adId);
            }

            @Override
            public void onViewCompletely() {
                //dallero now is active
                App.preference.edit().putBoolean("is-dallero-active", true).apply();
                adsOnViewCompletely(adId, adType);
            }
        });
    }

    /**
     * Requests a cached ad. The flag writes are the reverse of loadDalleroAds: a failure sets
     * is-dallero-active back to true and a full view sets it to false.
     */
    private void loadTapSellAds(final String adId, final String adType) {

        if (tapsellHelper == null) tapsellHelper = new TapsellHelper(this);
        tapsellHelper.requestAd(adId, new TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED), true, new OnAdsListener() {
            @Override
            public void onError(String message) {
                //tapsell failed, so switch back to dallero
                App.preference.edit().putBoolean("is-dallero-active", true).apply();
                Toast.makeText(LessonsActivity.this, message, Toast.LENGTH_SHORT).show();
                adsOnError(adId);
            }

            @Override
            public void onViewCompletely() {
                App.preference.edit().putBoolean("is-dallero-active", false).apply();
                adsOnViewCompletely(adId, adType);
            }
        });
    }

    private void adsOnError(String adId) {
        // Only the two gem ad ids (the plus type) reset the cooldown and show the gem icon again,
        // so the user can retry right away.
        if (adId.equals("9CBF0262D074FFD001E8307C6115EA") || adId.equals("5b41c632b3b3710001c1636b")) {
            App.preference.edit().putLong("last-time-viewed-video_gem", 0).apply();
            imgAdGem.setVisibility(View.VISIBLE);
        }
        // loading is only created by the gem icon click.
        loading.dismissLoading();
    }

    /**
     * Records the outcome in preferences instead of granting anything here; onResume reads these
     * flags, runs the matching action and clears them.
     */
    private void adsOnViewCompletely(String adId, String adType) {
        if (adType.equals("lesson")) {
            App.preference.edit().putBoolean("is-ad-lessons-completely-viewed", true).apply();
        }
        if (adId.equals("9CBF0262D074FFD001E8307C6115EA") || adId.equals("5b41c632b3b3710001c1636b")) {
            App.preference.edit().putBoolean("is-ad-gem-completely-viewed", true).apply();
            // The gem icon is hidden until the next screen opens and setAdVisibility checks the
            // cooldown.
            imgAdGem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is refreshed on every resume, and only when a season came with the intent.
        if(season!=null) actionbarTitle.setText(season.title);

        // Each flag is cleared before it is acted on, so a later resume does not repeat the
        // action. can dispose closes the screen. can-reload refreshes the list, unless the opened
        // lesson was marked as the last one.
        if (App.preference.getBoolean("can dispose", false)) {
            App.preference.edit().putBoolean("can dispose", false).apply();
            finish();
        } else if (App.preference.getBoolean("can-reload", false)) {
            App.preference.edit().putBoolean("can-reload", false).apply();
            if (!App.preference.getBoolean("is-last-lesson", false)) {
                reload();
            } else finish();
        }

        /*If user completely view ad then this should be stored*/
        if (App.preference.getBoolean("is-ad-lessons-completely-viewed", false)) {
            App.preference.edit().putBoolean("is-ad-lessons-completely-viewed", false).apply();
            saveLog();
        }

        /*If user completely view ad gem then give a gem*/
        if (App.preference.getBoolean("is-ad-gem-completely-viewed", false)) {
            App.preference.edit().putBoolean("is-ad-gem-completely-viewed", false).apply();
            // The reward helper is created lazily and kept for later resumes; loading may still be
            // null here if no gem ad was started on this screen.
            if (dalleroRewardHelper == null) dalleroRewardHelper = new DalleroRewardHelper();
            isDalleroActive = App.preference.getBoolean("is-dallero-active", true);
            String adId;
            int gateWay;
            // Gateway 1 goes with the Dallero id and 2 with the other provider, following the
            // stored provider flag.
            if (isDalleroActive) {
                gateWay = 1;
                adId = "9CBF0262D074FFD001E8307C6115EA";
            } else {
                gateWay = 2;
                adId = "5b41c632b3b3710001c1636b";
            }

            dalleroRewardHelper.getReward(this, adId, gateWay, loading, rtlContent);
        }
    }

    /*for save log video logs last number has done and when the last time saved*/
    private void saveLog() {
        // Marks the lesson as opened by a video. The first video of a series also stamps the time
        // that starts the 24-hour window checked in showDialogNotEnoughCredit.
        App.preference.edit().putBoolean("active-lesson-by-video", true).apply();

        int last_number_video_lessons_has_done = App.preference.getInt("done-lessons-number-by-videos", 0);

        if (last_number_video_lessons_has_done == 0)
            App.preference.edit().putLong("last-time_viewed-video-lessons", new Date().getTime()).apply();

        // Uses the lesson ad id pair, gateway 1 or 2, according to the same provider flag as the
        // gem reward.
        dalleroRewardHelper = new DalleroRewardHelper();
        int gateway;
        String adId;
        isDalleroActive = App.preference.getBoolean("is-dallero-active", true);
        if (isDalleroActive) {
            gateway = 1;
            adId = "5B3A08E6DB870ED8A875A06632FA7D";

        } else {
            gateway = 2;
            adId = "5b41c6075f1bec0001ad2934";
        }
        dalleroRewardHelper.saveLog(this, gateway, adId);
    }

    private void getReceivedIntent() {
        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // season is read from a Serializable extra; the x-pos and y-pos extras give the
                // reveal origin for both the open and close animations.
                season = (SeasonStructure) bundle.getSerializable("season");

                xPos = bundle.getInt("x-pos", rtlContent.getWidth() / 2);
                yPos = bundle.getInt("y-pos", 0);
                xPosBack = xPos;
                yPosBack = yPos;
                dailySubsGem = bundle.getInt("daily-subs-gem", 0);
                adGemIcon = bundle.getString("ad-gem-icon", "");
                adGateWay = bundle.getInt("ad-gateway", 1);
                // An empty or missing icon URL hides the gem offer. Otherwise the cooldown decides
                // its visibility and Ion loads the icon image into it.
                if(adGemIcon==null || adGemIcon.isEmpty()){
                    imgAdGem.setVisibility(View.GONE);
                }else{
                    setAdVisibility();
                    Ion.with(this)
                            .load(adGemIcon)
                            .withBitmap()
                            .intoImageView(imgAdGem);
                }

                // The lesson request starts only when extras are present.
                getLesson(season);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register only once, since EventBus rejects a second registration of the same subscriber.
        // Sticky EventBusNoCredit events posted while the activity was stopped are delivered on
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Fetches the season's lesson list. A missing connection, a missing token, a false success
     * flag or a network error each show a snackbar whose action calls this method again with the
     * same season.
     */
    private void getLesson(final SeasonStructure season) {
        if (!NetworkConnectivity.isConnectedOrConnecting(this)) {
            showSnakeBarLesson(getString(R.string.error_connect_internet), season);
            return;
        }
        if (LocalDatabaseHelper.getInstance(this).getLastToken() != null) {

            new RetrofitCallback<>(RetrofitController.getInstance().getApi().getLessonList(season.number), new OnRetrofitResponse<ModelWebServiceLessonList>() {
                @Override
                public void onStart() {
                    //Nothing
                }

                @Override
                public void onResponse(@NonNull ModelWebServiceLessonList data) {
                    if (data.success) {
                        // A successful reply resets the server path to the first address; an error
                        // switches to another address before the next retry.
                        AppUtils.setServerPathFirst();
                        setLessons(data);
                    } else {
                        showSnakeBarLesson(getString(R.string.error_response_false), season);
                    }
                }

                @Override
                public void onError(String message) {
                    AppUtils.changeServerAddress();
                    showSnakeBarLesson(getString(R.string.error_connection), season);
                }
            }).start();


        } else {
            showSnakeBarLesson(getString(R.string.error_create_json), season);
        }
    }

    /**
     * With no season to request, the screen is restarted with the same intent instead.
     */
    public void reload() {
        if (season != null) {
            getLesson(season);
        } else {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Builds the pager from the lesson list, in descending order: marks the current lesson,
     * numbers the cards, adds the review card and progress, then attaches the adapter and chooses
     * the first page.
     */
    private void setLessons(final ModelWebServiceLessonList lessonList) {
        // The grammar button appears only when the response carries grammar text, which is kept
        // for the fragment.
        if (lessonList.grammar != null && (!lessonList.grammar.isEmpty() || !lessonList.grammar.equals(""))) {
            grammar = lessonList.grammar;
            txtGrammar.setVisibility(View.VISIBLE);
        } else
            txtGrammar.setVisibility(View.GONE);

        int color;
        if (isGold) {
            color = 4;
        } else
            color = Integer.parseInt(season.colorCode);
        mCardAdapter = new CardPagerAdapter(this, color, new CardPagerAdapter.SetOnItemClickListener() {
            @Override
            public void OnItemClickListener(View cardView, final int position) {
                if (NetworkConnectivity.isConnectedOrConnecting(LessonsActivity.this)) {
                    track(lessonList.data.get(position).reviewIndex, position);
                    // Setting the origin to zero makes any later reveal skip its circle animation.
                    xPos = 0;
                    yPos = 0;
                    // The last-lesson flag is stored for onResume. When can-reload is set,
                    // onResume finishes this screen instead of reloading it if this flag is true.
                    if (lessonList.data.get(position).is_last_lesson == 1 || lessonList.data.get(position).lesson_id == -1)
                        App.preference.edit().putBoolean("is-last-lesson", true).apply();
                    else App.preference.edit().putBoolean("is-last-lesson", false).apply();
                    Intent intent = new Intent(LessonsActivity.this, PracticeParentActivity.class);
                    intent.putExtra("practice_type", 1);
                    intent.putExtra("lesson", lessonList.data.get(position));
                    intent.putExtra("season", season);
                    if (lessonList.data.get(position).lesson_id == -1) {
                        intent.putExtra("lesson-position", -1);
                    } else intent.putExtra("lesson-position", mCardAdapter.getCount() - 1 - position + 1);
                    startActivity(intent);
                }else{
                    snackBarHelper = new SnackBarHelper();
                    snackBarHelper.show(LessonsActivity.this, rtlContent, getString(R.string.error_connect_internet), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry action replays the click on the same card, which checks
                            // the connection again.
                            mCardAdapter.getCardViewAt(position).performClick();
                        }
                    });
                }
            }

            @Override
            public void OnItemLongClickListener(int position) {

            }

        });

        //reverse is for show items in descending order
        Collections.reverse(lessonList.data);
        ShadowTransformer mCardShadowTransformer;
        // Turns the server's lesson index into an index in the reversed list. With 10 lessons and
        // current_lesson_id 3, the current lesson is at index 6.
        realCurrentLesson = lessonList.data.size() - 1 - lessonList.current_lesson_id;
        if (lessonList.current_season_id == season.number) {
            mCardAdapter.setCurrentItem(realCurrentLesson, 3);
            currentState = 3;
        } else if (lessonList.current_season_id > season.number) {
            mCardAdapter.setCurrentItem(realCurrentLesson, 2);
            currentState = 2;
        } else if (lessonList.current_season_id < season.number) {
            mCardAdapter.setCurrentItem(realCurrentLesson, 1);
            currentState = 1;
        }

        // After reversal, the review entry (lesson_id -1) can only be found at index 0. That
        // happens when the server lists it last.
        if (lessonList.data.get(0).lesson_id == -1) {
            hasReview = true;
        }
        mCardAdapter.setSeasonActivity(season.is_active);
        for (int i = 0; i < lessonList.data.size(); i++) {

            if (lessonList.data.get(i).lesson_id != -1) {
                // The review card is left out of the numbering. With 11 entries including the
                // review, i=1 is labelled 10 of 10 and i=10 is labelled 1 of 10. Without a review,
                // 10 entries go from 10 of 10 down to 1 of 10.
                if (hasReview)
                    mCardAdapter.addCardItem(new CardItem((lessonList.data.size() - 1 - i) + 1 + " از " + ((lessonList.data.size()) - 1), lessonList.data.get(i).keywords.toString().replaceAll("[\\[\\]]", ""), false));
                else
                    mCardAdapter.addCardItem(new CardItem((lessonList.data.size() - 1 - i) + 1 + " از " + (lessonList.data.size()), lessonList.data.get(i).keywords.toString().replaceAll("[\\[\\]]", ""), false));
            } else {
                mCardAdapter.addCardItem(new CardItem(getString(R.string.weakest_words), lessonList.data.get(i).keywords.toString().replaceAll("[\\[\\]]", ""), true));
                // The review card overrides the current item set above, so page 0 is marked with
                // state 2.
                mCardAdapter.setCurrentItem(0, 2);
                if (season.is_active) {
                    if (defaultTheme == 1) {

                        // The review index is shifted up by 20 before it is shown as stars or as
                        // the level of the progress drawable. Both appear only for an active
                        // season.
                        new StarProgressHelper(lnrStars, lessonList.data.get(i).reviewIndex +20);

                    } else {
                        prgReviewPercent.setVisibility(View.VISIBLE);
                        ProgressDrawable progressDrawable = new ProgressDrawable(getResources(), false);
                        prgReviewPercent.setProgressDrawable(progressDrawable);
                        progressDrawable.onLevelChange(lessonList.data.get(i).reviewIndex + 20);
                    }
                }
            }
        }

        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(true, mCardShadowTransformer);
        // Ten offscreen pages keep neighbouring cards built, so the shadow transformer can scale
        // them while swiping.
        mViewPager.setOffscreenPageLimit(10);

        // Without a review card the pager opens on the current lesson; with one it opens on the
        // review card.
        if (!hasReview) mViewPager.setCurrentItem(realCurrentLesson);
        else mViewPager.setCurrentItem(0);

        mCardShadowTransformer.enableScaling(true);
    }

    /**
     * Chooses an analytics label for a card click from currentState. A season ahead (state 1) is
     * not tracked. A passed season is labelled by its reviewIndex: 0, below 60, or 60 and above.
     * The current season compares the clicked position with realCurrentLesson.
     */
    public void track(int reviewIndex, int pos) {
        switch (currentState) {
            case 1:
                //nothing
                break;
            case 2:
                if (reviewIndex == 0)
                    trackEvent("درس تکراری");
                else if (reviewIndex < 60)
                    trackEvent("دوره فعال");
                else trackEvent("دوره غیر فعال");
                break;
            case 3:
                // When the current lesson is the last card, every click gets the same label. A
                // position below the current lesson sends no event.
                if (realCurrentLesson == mCardAdapter.getCount() - 1)
                    trackEvent("درس جدید");
                else if (realCurrentLesson == pos)
                    trackEvent("درس جدید");
                else if (realCurrentLesson < pos) {
                    trackEvent("درس تکراری");
                }
                break;
        }
    }

    /**
     * Sends the label as a Piwik event, with its action taken from the label's group. Any text
     * that is not one of the four known labels is dropped without tracking.
     */
    private void trackEvent(String s) {
        String action, name;
        if (s.equals("درس تکراری")) {
            action = "درس";
            name = "درس تکراری";
        } else if (s.equals("درس جدید")) {
            action = "درس";
            name = "درس جدید";
        } else if (s.equals("دوره غیر فعال")) {
            action = "دوره";
            name = "دوره غیر فعال";
        } else if (s.equals("دوره فعال")) {
            action = "دوره";
            name = "دوره فعال";
        } else return;
        TrackHelper.track().event("سوالات", action).name(name)
                .with(PiwikAnalyticTrackerHelper.getTracker(LessonsActivity.this));
    }

    @Override
    public void onBackPressed() {
        LessonsBackPressedHandler pressedHandler = new LessonsBackPressedHandler();
        // Only when the handler returns true is the screen taken down. The controls are hidden,
        // the bar and pager slide out, and the normal back action runs after the pager's slide
        // ends, which then triggers the return fade.
        if (pressedHandler.onBackPress(this)) {
            imgAdGem.setVisibility(View.GONE);
            txtGrammar.setVisibility(View.GONE);

            CustomAnimationUtils.animateY(actionBar, 0, -2000, getResources().getInteger(R.integer.anim_duration_medium), 0, null);
            CustomAnimationUtils.animateY(mViewPager, 0, 2000, getResources().getInteger(R.integer.anim_duration_medium), 0, new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    //Nothing
                }

                @Override
                public void onAnimationEnd(View view) {

                    try {
                        LessonsActivity.super.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(View view) {
                    //Nothing
                }
            });
        }
    }

    /**
     * The gem offer has a 300-second cooldown from the last click. For example, a click 120
     * seconds ago hides the icon and starts a 180000 ms timer that shows it again when it runs
     * out.
     */
    private void  setAdVisibility() {
        long lastTime = App.preference.getLong("last-time-viewed-video_gem", 0);
        Date curDate = new Date();
        long diff = curDate.getTime() - lastTime;
        long diffSec = TimeUnit.MILLISECONDS.toSeconds(diff);

        if (diffSec <= 300) {//geri sayım başlayacak
            imgAdGem.setVisibility(View.GONE);
            CountDownTimerAd.getInstance(this).setVisibleItemOnFinished(imgAdGem).setMilis((300 - diffSec) * 1000).start();
        } else {
            imgAdGem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action bar's title and back button are looked up inside the action bar view, not the
     * whole layout.
     */
    private void setView() {
        mViewPager = (WrappingViewPager) findViewById(R.id.viewPager);
        imgSeason = (SVGImageView) findViewById(R.id.imgSeason);
        imgSphere = (ImageView) findViewById(R.id.imgSphere);
        rtlContent = (CustomRelativeLayout) findViewById(R.id.lnrContent);

        actionBar = findViewById(R.id.actionbar);
        prgReviewPercent = (ProgressBar) findViewById(R.id.prgReviewPercent);
        actionbarTitle = (TextView) actionBar.findViewById(R.id.txtTitle);
        actionbarBack = (ImageView) actionBar.findViewById(R.id.imgBack);

        imgAdGem = (ImageView) findViewById(R.id.imgAdGem);
        lnrStars = (LinearLayout) findViewById(R.id.lnrStar);

        txtGrammar = (TextView) findViewById(R.id.txtGrammar);
    }

    /**
     * Offers the options for a user without credit. The video option is greyed out after one video
     * within 24 hours, and the daily subscription is greyed out when its price is above the stored
     * gem balance.
     */
    private void showDialogNotEnoughCredit() {
        dalleroHelper = new DalleroHelper(this);
        tapsellHelper = new TapsellHelper(this);

        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this);
        dialogBuilder.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100).setGravity(Gravity.BOTTOM).setCustomView(R.layout.dialog_subscribe, this).withDialogColor(null).show();

        int last_number_video_lessons_has_done = App.preference.getInt("done-lessons-number-by-videos", 0);
        long last_time_viewed_video_lessons = App.preference.getLong("last-time_viewed-video-lessons", 0);

        Date curDate = new Date();
        long diff = curDate.getTime() - last_time_viewed_video_lessons;
        long diffHours = TimeUnit.MILLISECONDS.toHours(diff);

        // For example, one video 5 hours ago disables the video row, while 24 hours or more resets
        // the count to zero for the next check.
        if (last_number_video_lessons_has_done >= 1 && diffHours < 24) {
            dialogBuilder.findViewById(R.id.lnrVideo).setEnabled(false);
            ((ImageView) dialogBuilder.findViewById(R.id.svgVideo)).setImageResource(R.drawable.ic_video_gray);
            ((CustomTextView) dialogBuilder.findViewById(R.id.txtVideo)).setGalaxyColor(9);
            ((CustomTextView) dialogBuilder.findViewById(R.id.txtVideo)).setTextColor(ContextCompat.getColor(LessonsActivity.this, R.color.gray));
        }

        if (diffHours >= 24) App.preference.edit().putInt("done-lessons-number-by-videos", 0).apply();

        int lingot = App.preference.getInt("lingot", 0);

        // For example, a price of 5 with a balance of 3 disables the daily subscription row.
        if (dailySubsGem > lingot) {
            dialogBuilder.findViewById(R.id.lnrDailySubscribe).setEnabled(false);
            ((ImageView) dialogBuilder.findViewById(R.id.svgDailySubscribe)).setImageResource(R.drawable.ic_daily_subs_gray);
            ((CustomTextView) dialogBuilder.findViewById(R.id.txtDailySubscribe)).setGalaxyColor(9);
            ((CustomTextView) dialogBuilder.findViewById(R.id.txtDailySubscribe)).setTextColor(ContextCompat.getColor(LessonsActivity.this, R.color.gray));
        }

        ((CustomTextView) dialogBuilder.findViewById(R.id.txtCancel)).setText(getString(R.string.take_it_easy_));

        //add daily subscribe  this price
        String price = "(" + dailySubsGem + " جم)";
        ((CustomTextView) dialogBuilder.findViewById(R.id.txtDailySubscribe)).append(" " + new NumericConverter().engToPersian(price));

        dialogBuilder.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.findViewById(R.id.lnrSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the subscription posts a sticky shop event, so a subscriber registered
                // later still receives it, and this screen closes.
                dialogBuilder.dismiss();
                EventBus.getDefault().postSticky(new EventBusModelShop());
                finish();
            }
        });
    }

    /**
     * Shown for gateways 3 and 4. Its confirm button dismisses the dialog and sends the charging
     * request.
     */
    public void showDialogNotEnoughCreditVas() {
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this);
        dialogBuilder.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100).isCancelableOnTouchOutside(true).setGravity(Gravity.BOTTOM).setCustomView(R.layout.dialog_custom_view_bottom, this).withDialogColor(null).show();

        ((TextView) dialogBuilder.findViewById(R.id.txtMessage)).setText(getString(R.string.vas_no_credit_message));
        ((TextView) dialogBuilder.findViewById(R.id.txtCancel)).setText(getString(R.string.take_it_easy_));
        ((TextView) dialogBuilder.findViewById(R.id.txtOk)).setText(getString(R.string.sharzh));
        dialogBuilder.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                charging();
            }
        });
    }

    /**
     * Turns the charging status into a popup. Codes 1 and 2 mean success in the accent colour,
     * while 10 and 20 each have their own failure text in red. Code 30 opens the not-enough-credit
     * dialog with no popup. -1 and any other code show an unknown error.
     */
    private void checkStatus(int status) {

        PopUpHandler popUpHandler;
        String message;
        String title;
        int id = R.color.accent;


        switch (status) {
            case -1:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.unknown_error);
                title = getString(R.string.error_);
                id = R.color.red1;
                break;
            case 1:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.success_charging);
                title = getString(R.string.success_);
                break;
            case 2:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.success_charging);
                title = getString(R.string.success_);
                break;
            case 10:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.failed_charging1);
                title = getString(R.string.error_);
                id = R.color.red1;
                break;
            case 20:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.failed_charging2);
                title = getString(R.string.error_);
                id = R.color.red1;
                break;
            case 30:
                showDialogNotEnoughCredit();
                return;
            default:
                popUpHandler = new PopUpHandler();
                message = getString(R.string.unknown_error);
                title = getString(R.string.error_);
                id = R.color.red1;
                break;

        }

        popUpHandler.showCreditDialogMessage(this, title, message, ContextCompat.getColor(this, id));

    }

    /**
     * Sends the charging request under the same connection and token checks as getLesson. Every
     * failure shows a snackbar whose action retries this method, and a successful reply goes to
     * checkStatus.
     */
    private void charging() {
        if (!NetworkConnectivity.isConnectedOrConnecting(this)) {
            showSnakeBarCharging(getString(R.string.error_connect_internet));
            return;
        }
        if (LocalDatabaseHelper.getInstance(this).getLastToken() != null) {
            new RetrofitCallback<>(RetrofitController.getInstance().getApi().chargingRequest(), new OnRetrofitResponse<ModelWebServiceCharging>() {
                @Override
                public void onStart() {
                    //Nothing
                }

                @Override
                public void onResponse(@NonNull ModelWebServiceCharging data) {
                    if (data.success) {
                        AppUtils.setServerPathFirst();
                        checkStatus(data.status);
                    } else {
                        showSnakeBarCharging(getString(R.string.error_connect_internet));
                    }
                }

                @Override
                public void onError(String message) {
                    AppUtils.changeServerAddress();
                    showSnakeBarCharging(getString(R.string.error_connect_internet));
                }
            }).start();


        } else {
            showSnakeBarCharging(getString(R.string.error_connect_internet));
        }
    }

    private void showSnakeBarLesson(String text, final SeasonStructure season) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, rtlContent, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLesson(season);
            }
        });
    }

    private void showSnakeBarCharging(String text) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(this, rtlContent, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charging();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loading indicator left open by an ad request is closed when the screen is paused.
        if (loading != null)
            loading.dismissLoading();
    }

    /**
     * Runs on the main thread and also receives a sticky event posted before registration. Gateway
     * 3 or 4 opens the charging dialog; any other gateway opens the subscription dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusNoCredit event) {
        int vasState = event.getGateWay();
        if (vasState == 4 || vasState == 3) {
            showDialogNotEnoughCreditVas();
        } else{
            showDialogNotEnoughCredit();
        }

        // Removing the sticky event keeps it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    protected void onStop() {
        // Unregistering here matches the registration in onStart, so no events arrive while the
        // activity is stopped.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The last snackbar and any loading indicator are released before the activity is
        // destroyed.
        if (snackBarHelper != null) snackBarHelper.dispose();
        if (loading != null) loading.dismissLoading();
        super.onDestroy();
    }
}
