/*
 * Shows a leaderboard as four icon-titled pages in a ViewPager with a tab strip. It drives
 * controls that live on the dashboard activity: a switch between the whole and the friends
 * leaderboard, and a following panel. That panel is shown on resume, hidden on pause and shaken
 * two seconds after setup. While started, the fragment listens on the default EventBus for sticky
 * slide-down and slide-up events. These animate a layout inside the fragment's own view and are
 * then removed.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import adapter.TabStripFragmentPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import helper.CustomImageView;
import helper.viewpagerindicator.PagerSlidingTabStrip;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;

import structure.EventBusSlideDown;
import structure.EventBusSlideUp;

import utility.PiwikAnalyticTrackerHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LeaderBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LeaderBoardFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Drawable ids for the tab icons in page order. The array length also picks the starting page.
     */
    private final int[] tabTitles = new int[]{
            R.drawable.ds,
            R.drawable.xp_total,
            R.drawable.xp_mounthly,
            R.drawable.xp_weekly
    };
    /**
     * The context saved in onAttach is cast to DashboardActivity at every use.
     */
    private Context context;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabStripFragmentPagerAdapter adapter;
    private String mParam1;
    private String mParam2;

    private LinearLayout lnr;


    public LeaderBoardFragment() {
        // Required empty public constructor
    }

    private void clickEvent() {
        ((DashboardActivity) context).switchLeaderBoard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // On selects the whole-leaderboard label and unselects the following panel; off
            // selects the friends label and selects the panel. The setChecked(true) sets the state
            // the switch already has, so CompoundButton does not call this listener again.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(context, getString(R.string.whole_leaderboard), Toast.LENGTH_SHORT).show();
                    ((DashboardActivity) context).lnrFollowing.setSelected(false);
                    ((DashboardActivity) context).switchLeaderBoard.setChecked(true);
                    ((DashboardActivity) context).txtLeaderBoardState.setText(R.string.total_users);
                } else {
                    Toast.makeText(context, getString(R.string.fiendsLeadrboard), Toast.LENGTH_SHORT).show();
                    ((DashboardActivity) context).lnrFollowing.setSelected(true);
                    ((DashboardActivity) context).txtLeaderBoardState.setText(R.string.friends);
                }

                // Asks the pager to re-check its pages after the mode change.
                adapter.notifyDataSetChanged();

            }
        });

    }

    public static LeaderBoardFragment newInstance(String param1, String param2) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent(View rootView) {

        CustomImageView imgStars = rootView.findViewById(R.id.imgStars);

        imgStars.setImageAssets("icon/stare", ".png");


        // Uses getChildFragmentManager, so the pages live and die with this fragment's view.
        adapter = new TabStripFragmentPagerAdapter(getChildFragmentManager(), tabTitles);


        viewPager.setAdapter(adapter);
        // Starts on the last page, index 3 of the four tabs.
        viewPager.setCurrentItem(tabTitles.length - 1);

        tabStrip.setViewPager(viewPager);


        // Shakes the activity's following panel once after 2000 ms. The isAdded and isVisible
        // check skips this if the fragment has left or is hidden by then, and any exception is
        // only logged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if (isAdded() && isVisible()) {

                        Log.i("Handlers", "Called on main thread");

                        ((DashboardActivity) context).lnrFollowing.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate_alot));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, 2000);


    }

    private void setViews(View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabStrip = rootView.findViewById(R.id.indicator);
        lnr = rootView.findViewById(R.id.lnr);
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leader_boadr, container, false);
    }

    /**
     * Sticky delivery means an event posted before registration in onStart still arrives. Removing
     * it afterwards stops it from being delivered again on the next register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSlideDown eventBusSlideDown) {
        Log.e("LOG", "slide down");

        slideDown(lnr);
        EventBus.getDefault().removeStickyEvent(eventBusSlideDown);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusSlideUp eventBusSlideUp) {
        Log.e("LOG", "slide up");
        slideUp(lnr);
        EventBus.getDefault().removeStickyEvent(eventBusSlideUp);
    }


    @Override
    public void onPause() {
        // The panel belongs to the activity, so it is hidden whenever this fragment is paused.
        super.onPause();
        ((DashboardActivity) context).lnrFollowing.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackHelper.track().screen("/LeaderBoard").with(PiwikAnalyticTrackerHelper.getTracker(context));
        ((DashboardActivity) context).lnrFollowing.setVisibility(View.VISIBLE);
        UsersProfileFragment usersProfileFragment = (UsersProfileFragment) ((DashboardActivity) context).getSupportFragmentManager().findFragmentByTag("fragment_users_profile");

        // The leaderboard icon is restored only when no fragment under the users profile tag is
        // currently added.
        boolean isProfileAdded = usersProfileFragment != null && usersProfileFragment.isAdded();

        if (!isProfileAdded)
            ((DashboardActivity) context).showIconLeaderBoard();


    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration follows start and stop, and the check keeps a repeated onStart from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent(view);
        clickEvent();
    }

    public void slideDown(View linearLayout) {
        // Runs only for a visible view. It moves by minus its own height over 150 ms, so a
        // 120-pixel-high layout goes from offset 0 to -120, and then it is set GONE.
        if (linearLayout.getVisibility() == View.VISIBLE) {
            // initialize a new TranslateAnimation
            TranslateAnimation slide = new TranslateAnimation(
                    0,
                    0,
                    0,
                    -linearLayout.getHeight()
            );

            // set the duration of the animation
            slide.setDuration(150);

            slide.setFillAfter(false);
            linearLayout.startAnimation(slide);


            linearLayout.setVisibility(View.GONE);

        }
    }

    public void slideUp(View linearLayout) {
        // Runs only when the view is not visible. The view slides from minus its height back to 0
        // over 300 ms, so with 120 pixels it goes from -120 to 0, and fillAfter keeps it at its
        // normal place.
        if (linearLayout.getVisibility() != View.VISIBLE) {

            TranslateAnimation slide = new TranslateAnimation(
                    0,
                    0,
                    -linearLayout.getHeight(),
                    0
            );

            slide.setDuration(300);
            slide.setFillAfter(true);


            linearLayout.startAnimation(slide);

            linearLayout.setVisibility(View.VISIBLE);

        }
    }

}
