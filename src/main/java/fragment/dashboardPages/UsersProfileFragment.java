/*
 * Shows another user's profile by user name and lets the viewer follow or unfollow them. The name
 * comes in through the arguments. setContent hands it to LoadProfileHelper to fill the picture and
 * name views, and the follow button asks the same helper to change the state, redrawing the icon
 * from its callback. Follow state can also arrive as a sticky EventBus event, which is received
 * only between onStart and onStop. onResume hides the host DashboardActivity's following bar, so
 * the host must be that activity.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.CustomImageView;
import helper.CustomTextView;
import helper.LoadProfileHelper;

import galneria.ir.arm.R;

import interfaces.OnFollowClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.piwik.sdk.extra.TrackHelper;

import structure.EventBusModelFollowing;

import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

public class UsersProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private Context context;
    /**
     * Read from the arguments in onCreate. It is both the suffix of the profile URL and the target
     * of follow requests.
     */
    private String userName;
    /**
     * Created in setContent and shared with the follow click listener; disposed in onDestroy only
     * if it was created.
     */
    private LoadProfileHelper loadProfileHelper;
    private ImageView imgProfile;
    private CustomTextView txtName;
    private ImageView imgFollow;
    /**
     * Starts false and changes only through the follow callback or a sticky EventBus event;
     * setFollowState mirrors it in imgFollow.
     */
    private boolean isFollowing;

    public UsersProfileFragment() {
    }

    private void initClickEvent() {
        imgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the state as it was before the tap, together with the user name. Whatever
                // state the callback reports becomes the new isFollowing, and the icon is redrawn.
                loadProfileHelper.follow(isFollowing, userName, "", new OnFollowClickListener() {
                    @Override
                    public void onFollowed(boolean following) {
                        isFollowing = following;
                        setFollowState();
                    }
                });
            }
        });
    }

    public static UsersProfileFragment newInstance(String param1) {
        UsersProfileFragment fragment = new UsersProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent(View view) {
        // Any exception from loading the star image or starting the profile request is printed and
        // swallowed, which can leave the page partly filled.
        try {
            CustomImageView imgStar = view.findViewById(R.id.imgStars);
            imgStar.setImageAssets("icon/stare", ".png");

            loadProfileHelper = new LoadProfileHelper(context);
            // The chained calls attach imgProfile and txtName before get starts the load, so
            // setViews must run before this method.
            loadProfileHelper.setImageProfileView(imgProfile).setTextName(txtName).get(Utils.USERS_PROFILE + userName, view, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFollowState() {
        if (isFollowing)
            imgFollow.setImageResource(R.drawable.ic_follow);
        else imgFollow.setImageResource(R.drawable.ic_un_follow);
    }

    private void setViews(View view) {
        imgProfile = view.findViewById(R.id.imgProfile);
        imgFollow = view.findViewById(R.id.imgFollow);
        txtName = view.findViewById(R.id.txtName);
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
            userName = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_users_profile, container, false);
    }

    @Override
    public void onDestroy() {
        if (loadProfileHelper != null)
            loadProfileHelper.dispose();
        super.onDestroy();
    }

    /**
     * Sticky, so an event posted while this page was stopped is delivered at the next registration
     * in onStart. MAIN keeps the icon update on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModelFollowing modelFollowing) {
        Log.e("LOG", "slide down");
        isFollowing = modelFollowing.getFollowing();
        setFollowState();
        // Removing the sticky event stops it from being delivered again at a later registration,
        // here or in another subscriber.
        EventBus.getDefault().removeStickyEvent(modelFollowing);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LOG", "users paused!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view. The next line hides the host's lnrFollowing and throws
        // ClassCastException if the host is not DashboardActivity.
        TrackHelper.track().screen("/Profile").with(PiwikAnalyticTrackerHelper.getTracker(context));

        ((DashboardActivity) context).lnrFollowing.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks make start and stop repeatable, because EventBus throws when the
        // same subscriber registers twice.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // Order matters: views are bound first, setContent then creates loadProfileHelper, and
        // only after that is the click listener that uses it attached.
        setContent(view);
        initClickEvent();
    }
}
