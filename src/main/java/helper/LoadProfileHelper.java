/*
 * Loads a user's profile from the web service and binds it to a dashboard screen, and sends follow
 * and unfollow requests from that screen. A caller sets any optional views, then calls get, which
 * picks the request from the url, looks up the views and calls getProfile. getProfile caches the
 * reply for the USER_PROFILE request, posts it on the event bus and hands it to setProfile, which
 * fills the lists, the counts and the avatar. Follow actions go through follow, an optional
 * confirmation, then confirmedFollow, whose success reloads the profile through getProfile. The
 * url field, the loading indicator and the bound views are shared state set by get and getProfile,
 * so get must run before any follow action.
 */
package helper;

import activity.DashboardActivity;

import adapter.FullRecyclerAdapter;
import adapter.FullSupportAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.App;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import handler.PopUpHandler;

import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnFollowClickListener;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import structure.AchievementStructure;
import structure.EventBusModelFollowing;
import structure.FollowStructure;

import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.Routers;
import webservice.model.ModelWebServiceProfile;
import webservice.model.ModelWebServiceResponse;

/**
 * Holds the views and request state for one profile screen; the context is cast to
 * DashboardActivity in several places, so it must be that activity.
 */
public class LoadProfileHelper {

    final Context context;
    private SnackBarHelper snackBarHelper;
    /**
     * Built by get from the url; getProfile runs this call for the first load and again for every
     * reload after a follow or a retry.
     */
    private Call<ModelWebServiceProfile> requestType;
    private EditText followEdt;
    private RadioGroup followRadioGroup;
    private RecyclerView rclAch, rclFlwr, rclFlwg;
    private FullRecyclerAdapter<FollowStructure> followingAdapter, followersAdapter;
    private FullRecyclerAdapter<AchievementStructure> achievementAdapter;
    private ImageView imgProfile;
    /**
     * The activity's userName, copied on each getProfile; clicking a list entry with this same
     * name does nothing.
     */
    String userName;
    private String imgUrl;
    private CustomTextView txtName;
    private ViewGroup parent;
    /**
     * Theme value read from preferences on each getProfile; setProfile picks the alternate default
     * avatars when it is 1.
     */
    private int defaultTheme;
    private CustomTextView txtACh, txtFlwr, txtFlwg;
    private CustomTextView txtAchievementNon, txtFollowersNon, txtFollowingNon, txtAchievementCount,
            txtFollowersCount, txtFollowingsCount;
    private ListView listView;
    /**
     * isFollowing holds the direction of the last request sent and is flipped on success; flag
     * lets the profile showcase run at most once per helper.
     */
    private boolean isFollowing, flag;
    /**
     * A new Loading is created by each getProfile and is also used by confirmedFollow, so a
     * profile load must have run before a follow request.
     */
    private Loading loading;
    private TextView txtUserName, txtPhoneNumber;
    private ShowCaseViewHelper showCaseViewHelper;
    private final NumericConverter numericConverter;


    public LoadProfileHelper(Context context) {
        this.context = context;
        this.numericConverter = new NumericConverter();
    }

    /**
     * Sends the request once any confirmation is done: a true follow value calls the unfollow
     * endpoint and false calls the follow endpoint. The offline, bad-reply, connection and
     * missing-token paths each show a snackbar whose action calls this method again with the same
     * arguments, so a retry keeps the same direction and target.
     */
    private void confirmedFollow(final boolean follow, final String username, final String phoneNumber,
                                 final OnFollowClickListener listener) {

        // Without a connection nothing is sent and the loading indicator is never shown.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBar(context.getString(R.string.error_connect_internet), follow, username, phoneNumber, listener);
            return;
        }

        String token = LocalDatabaseHelper.getInstance(context).getLastToken();

        if (token != null) {
            // The body carries both keys; callers fill one of them and leave the other empty.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("username", username);
            jsonObject.addProperty("phone_number", phoneNumber);
            // Stored in the field so the callback can tell which way the request went.
            isFollowing = follow;
            Call<ModelWebServiceResponse> call;
            Routers api = RetrofitController.getInstance().getApi();
            call = isFollowing ? api.unfollow(jsonObject) : api.follow(jsonObject);
            loading.showLoading();

            new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServiceResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(ModelWebServiceResponse response) {
                    loading.dismissLoading();
                    // On success the direction flips: after an unfollow isFollowing becomes false,
                    // after a follow it becomes true, and the listener, if one was given, gets the
                    // new state.
                    if (response.success) {
                        if (isFollowing) {
                            isFollowing = false;
                            Toast.makeText(context, context.getString(R.string.unfollowed), Toast.LENGTH_SHORT).show();
                            if (listener != null)
                                listener.onFollowed(false);
                        } else {
                            isFollowing = true;
                            Toast.makeText(context, context.getString(R.string.followed), Toast.LENGTH_SHORT).show();
                            if (listener != null)
                                listener.onFollowed(true);
                        }
                        // Reloads the shown profile so the lists and counts reflect the change.
                        getProfile();
                    } else {
                        // Error code 404 opens the not-found dialog with its invite option instead
                        // of a retry snackbar.
                        if (response.errorCode == 404) {
                            showNotFoundDialog();
                        } else {
                            showSnackBar(context.getString(R.string.error_response_false), follow, username, phoneNumber, listener);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    // A transport error calls changeServerAddress, dismisses the spinner and then
                    // offers a retry.
                    AppUtils.changeServerAddress();
                    loading.dismissLoading();
                    showSnackBar(context.getString(R.string.error_connection), follow, username, phoneNumber, listener);
                }
            }).start();
        } else {
            // With no token the snackbar still offers a retry; the exception is thrown and caught
            // at once, only to log the token message.
            try {
                showSnackBar(context.getString(R.string.error_create_json), follow, username, phoneNumber, listener);
                throw new Exception(context.getString(R.string.error_token));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs requestType and hands a successful reply to setProfile; each failure shows a snackbar
     * whose action calls getProfile again. It refreshes defaultTheme and userName first, so a
     * changed theme is picked up on the next load.
     */
    private void getProfile() {
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        userName = ((DashboardActivity) context).userName;
        // When offline the method returns before a Loading is created.
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarProfile(context.getString(R.string.error_connect_internet));
            return;
        }
        loading = new Loading(context);
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        loading.showLoading();

        if (token != null) {
            new RetrofitCallback<>(requestType, new OnRetrofitResponse<ModelWebServiceProfile>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(final ModelWebServiceProfile profile) {
                    loading.dismissLoading();
                    if (profile.success) {
                        // Success calls setServerPathFirst, while a transport error calls
                        // changeServerAddress.
                        AppUtils.setServerPathFirst();

                        // Only the USER_PROFILE reply is cached: the whole reply is serialized
                        // with Gson and saved through updateProfile.
                        if (url.equals(Utils.USER_PROFILE)) {
                            Gson gson = new Gson();
                            String profileJson = gson.toJson(profile);
                            LocalDatabaseHelper.getInstance(context).updateProfile(profileJson);

                            // The username preference is only overwritten by a non-null, non-empty
                            // name.
                            if (profile.userName != null && !profile.userName.isEmpty() && !profile.userName.equals(""))
                                App.preference.edit().putString("username", profile.userName).apply();

                        }
                        // Posted sticky, so subscribers that register after this reply still
                        // receive the latest following state.
                        EventBus.getDefault().postSticky(new EventBusModelFollowing(profile.is_following));
                        setProfile(profile);
                    } else
                        showSnakeBarProfile(context.getString(R.string.error_response_false));
                }

                @Override
                public void onError(String message) {
                    AppUtils.changeServerAddress();
                    loading.dismissLoading();
                    showSnakeBarProfile(context.getString(R.string.error_connection));
                }
            }).start();
        } else {
            // Missing token: a retry snackbar is shown and the loading is dismissed; the exception
            // is only logged, with a toast.
            try {
                showSnakeBarProfile(context.getString(R.string.error_create_json));
                loading.dismissLoading();
                throw new Exception(context.getString(R.string.error_token));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
                loading.dismissLoading();
            }
        }
    }

    /**
     * Opens a dialog that asks for a username or a phone number and follows that account directly,
     * with no confirmation step. Its width is 85 percent of the screen, e.g. 1080 * 85 / 100 = 918
     * px.
     */
    final void searchForFollowDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.withTitle(context.getString(R.string.follow_friends))
                .withMessage(context.getString(R.string.follow_friends_message))
                .setCustomView(R.layout.dialog_search_follow, context)
                .visibleButtons()
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 85 / 100)
                .withButton1Text(context.getString(R.string.go))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCheckedRadioButtonId returns -1 when no option is checked; the group
                        // then gets a red outline and a shake, and the dialog stays open.
                        if (followRadioGroup.getCheckedRadioButtonId() == -1) {
                            Toast.makeText(context, context.getString(R.string.select_options), Toast.LENGTH_SHORT).show();
                            followRadioGroup.setBackgroundResource(R.drawable.rounded_50_rect_stroke_red);
                            followRadioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate));
                            return;
                        }
                        dialog.dismiss();
                        // The typed text goes in the username key for the username option and in
                        // the phone_number key otherwise.
                        if (followRadioGroup.getCheckedRadioButtonId() == R.id.btnUserName) {
                            follow(false, followEdt.getText().toString(), "", null);
                        } else {
                            follow(false, "", followEdt.getText().toString(), null);
                        }
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
        // These views only exist once the custom view is set on the shown dialog; the Go handler
        // reads them later, after they are assigned here.
        followRadioGroup = (RadioGroup) dialog.getCustomView().findViewById(R.id.radioGroup);
        followEdt = (EditText) dialog.getCustomView().findViewById(R.id.edt);
        followRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing an option clears the red outline left by a failed Go press.
                followRadioGroup.setBackgroundResource(0);
            }
        });
    }

    /**
     * Binds one profile reply to the views. The whole body sits inside a try, so any exception
     * stops the rest of the binding and is only logged. An empty languages list is shown as no
     * achievements.
     */
    private void setProfile(final ModelWebServiceProfile profile) {
        try {
            txtUserName.setText("@" + profile.userName);
            // The phone and name views are optional; the name is only set when setTextName
            // supplied a view and the reply has a non-empty name.
            if (txtPhoneNumber != null)
                txtPhoneNumber.setText(profile.phoneNumber);
            if (txtName != null && profile.name != null && !profile.name.isEmpty())
                txtName.setText(profile.name);
            FullSupportAdapter lanAdapter =
                    new FullSupportAdapter<>(context, profile.languages, R.layout.adapter_languages, null);
            listView.setAdapter(lanAdapter);
            final boolean noLanguage = profile.languages.isEmpty();
            // Achievements come only from the first language; e.g. two languages with 0 and 5
            // achievements still show the none label and a count of 0.
            if (noLanguage || profile.languages.get(0).achievements.size() == 0)
                txtAchievementNon.setVisibility(View.VISIBLE);
            // The none labels for followers and following appear only on another user's profile.
            if (profile.followers.size() == 0 && !url.equals(Utils.USER_PROFILE))
                txtFollowersNon.setVisibility(View.VISIBLE);
            if (profile.following.size() == 0 && !url.equals(Utils.USER_PROFILE))
                txtFollowingNon.setVisibility(View.VISIBLE);
            txtAchievementCount.setText(String.valueOf(noLanguage ? 0 : profile.languages.get(0).achievements.size()));
            // Each count is the list size joined with a fixed suffix, and the joined text is
            // passed through engToPersian.
            txtFollowersCount.setText(numericConverter.engToPersian(profile.followers.size() + " نفر"));
            txtFollowingsCount.setText(numericConverter.engToPersian(profile.following.size() + " نفر"));
            // With no languages the achievement list gets a null adapter and shows no items.
            achievementAdapter = noLanguage ? null : new FullRecyclerAdapter<>(
                    context,
                    profile.languages.get(0).achievements,
                    R.layout.adapter_achievement,
                    new FullRecyclerAdapter.SetOnItemClickListener() {
                        @Override
                        public void OnItemClickListener(View view, int i) {
                            // Tapping an achievement opens a detail popup only on the USER_PROFILE
                            // screen.
                            if (url.equals(Utils.USER_PROFILE)) {
                                AchievementStructure s = profile.languages.get(0).achievements.get(i);
                                new PopUpHandler()
                                        .setMessage(numericConverter.engToPersian(s.desc))
                                        .setTitle(s.title + " " + s.medal)
                                        .setBtnOkText(context.getString(R.string.ok))
                                        .setImage(s.imgUrl)
                                        .setMessageAlignment(Gravity.CENTER)
                                        .generalMessage(context, true, null);
                            }
                        }

                        @Override
                        public void OnItemLongClickListener(View view, int i) {

                        }
                    });


            followersAdapter = new FullRecyclerAdapter<>(
                    context,
                    profile.followers,
                    R.layout.adapter_follow,
                    new FullRecyclerAdapter.SetOnItemClickListener() {
                        @Override
                        public void OnItemClickListener(View view, int i) {
                            // A click whose view is a RelativeLayout opens the pre-share dialog;
                            // any other click opens that follower's profile, unless the name
                            // equals userName.
                            if (view instanceof RelativeLayout) {
                                showPreShareDialog();
                            } else {
                                if (profile.followers.get(i).username != null && !profile.followers.get(i).username.isEmpty()) {
                                    if (!userName.equals(profile.followers.get(i).username)) {
                                        // The avatar is cleared before the activity moves to the
                                        // other user's profile.
                                        releaseProfileImage();
                                        ((DashboardActivity) context).enableTabBarItem(8, profile.followers.get(i).username);
                                    }
                                } else
                                    Toast.makeText(context, context.getString(R.string.user_is_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void OnItemLongClickListener(View view, int i) {
                            if (view instanceof RelativeLayout)
                                return;

                            // Long-press menus only appear on the USER_PROFILE screen: a follower
                            // whose is_following is set gets the unfollow menu, which goes through
                            // follow(true) and its confirmation, and any other follower gets the
                            // follow menu, which sends the request at once.
                            if (url.equals(Utils.USER_PROFILE)) {
                                if (profile.followers.get(i).username != null && !profile.followers.get(i).username.isEmpty()) {
                                    if (profile.followers.get(i).is_following) {
                                        new PopUpHandler().popUpMenu(context, view, R.menu.un_follow, (v) -> follow(true, profile.followers.get(i).username, "", null));
                                    } else {
                                        new PopUpHandler().popUpMenu(context, view, R.menu.follow, (v) -> follow(false, profile.followers.get(i).username, "", null));
                                    }

                                } else
                                    Toast.makeText(context, context.getString(R.string.user_is_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            followingAdapter = new FullRecyclerAdapter<>(
                    context,
                    profile.following,
                    R.layout.adapter_follow,
                    new FullRecyclerAdapter.SetOnItemClickListener() {
                        @Override
                        public void OnItemClickListener(View view, int i) {
                            // In the following list, a RelativeLayout click opens the follow
                            // search dialog instead.
                            if (view instanceof RelativeLayout) {
                                searchForFollowDialog();
                            } else {
                                if (profile.following.get(i).username != null && !profile.following.get(i).username.isEmpty()) {
                                    if (!userName.equals(profile.following.get(i).username)) {
                                        releaseProfileImage();
                                        ((DashboardActivity) context).enableTabBarItem(8, profile.following.get(i).username);
                                    }
                                } else
                                    Toast.makeText(context, context.getString(R.string.user_is_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void OnItemLongClickListener(View view, int i) {
                            if (view instanceof RelativeLayout)
                                return;

                            // Here each entry that has a username gets the unfollow menu.
                            if (url.equals(Utils.USER_PROFILE)) {
                                if (profile.following.get(i).username != null && !profile.following.get(i).username.isEmpty()) {
                                        new PopUpHandler().popUpMenu(context, view, R.menu.un_follow, (v) -> follow(true, profile.following.get(i).username, "", null));

                                } else
                                    Toast.makeText(context, context.getString(R.string.user_is_not_available), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            // Both follow adapters get true for another user's profile and false for USER_PROFILE;
            // the language adapter is only told in the first case.
            if (!url.equals(Utils.USER_PROFILE)) {
                followersAdapter.isUsersProfile(true);
                followingAdapter.isUsersProfile(true);
                lanAdapter.isUsersProfile(true);
            } else {
                followersAdapter.isUsersProfile(false);
                followingAdapter.isUsersProfile(false);
            }

            // All three lists are horizontal with reverseLayout set, so items are laid out from
            // the end instead of the start.
            LinearLayoutManager lm_ach = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            lm_ach.setReverseLayout(true);
            rclAch.setLayoutManager(lm_ach);
            rclAch.setHasFixedSize(true);
            rclAch.setAdapter(achievementAdapter);

            LinearLayoutManager lm_flwr = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            lm_flwr.setReverseLayout(true);
            rclFlwr.setLayoutManager(lm_flwr);
            rclFlwr.setHasFixedSize(true);
            rclFlwr.setAdapter(followersAdapter);

            LinearLayoutManager lm_flwg = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            lm_flwg.setReverseLayout(true);
            rclFlwg.setLayoutManager(lm_flwg);
            rclFlwg.setHasFixedSize(true);
            rclFlwg.setAdapter(followingAdapter);

            int profileImageRes;
            int emptyImageRes;
            // A theme value of 1 picks the alternate pair of default avatars.
            if (defaultTheme == 1) {
                profileImageRes = R.drawable.ic_profile4;
                emptyImageRes = R.drawable.ic_non_profile_galaxy;
            } else {
                profileImageRes = R.drawable.ic_profile;
                emptyImageRes = R.drawable.ic_non_profile;
            }
            String profilePath = App.preference.getString("profile_path", "");

            // Stored for getImageUrl even when it is null or empty.
            imgUrl = profile.imageUrl;
            // Avatar fallback order: a remote URL, loaded by Picasso at 250x250 and
            // center-cropped; then, for USER_PROFILE, the local file saved under profile_path,
            // then the theme's profile icon; for anyone else, the empty-avatar icon, centered with
            // a bottom padding of avatar_size.
            if (profile.imageUrl != null && !profile.imageUrl.isEmpty()) {
                Picasso.with(context).load(profile.imageUrl).resize(250, 250).centerCrop().into(imgProfile);
            } else if (url.equals(Utils.USER_PROFILE) && !profilePath.equals("")) {
                imgProfile.setImageBitmap(BitmapFactory.decodeFile(profilePath));
            } else if (url.equals(Utils.USER_PROFILE)) {
                imgProfile.setImageResource(profileImageRes);
            } else {
                imgProfile.setImageResource(emptyImageRes);
                imgProfile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imgProfile.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.avatar_size));
            }
            // The showcase is queued at the end of binding and only runs after the list has been
            // laid out.
            showProfileShowCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a follow request returns error code 404; OK closes it and opens the invite
     * chooser, and the second button only closes it.
     */
    private void showNotFoundDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
        dialog.withTitle(context.getString(R.string.warning))
                .setGalaxyColor(8)
                .withTitleColor(ContextCompat.getColor(context, R.color.red1))
                .withMessage(context.getString(R.string.follow_friends_not_found_message))
                .setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_bg))
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 85 / 100)
                .visibleButtons()
                .withButton1Text(context.getString(R.string.ok))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new InviteFriends(context).chooseInviteDialog();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows the pre-share dialog with the text stored under pre_share_message, or an empty one if
     * none is stored; its callback opens the invite chooser from a new InviteFriends.
     */
    final void showPreShareDialog() {
        InviteFriends inviteFriends = new InviteFriends(context);
        inviteFriends.showPreShareDialog(App.preference.getString("pre_share_message", ""), () -> {
            InviteFriends inviteFriends2 = new InviteFriends(context);
            inviteFriends2.chooseInviteDialog();
        });
    }

    /**
     * Keeps the newest SnackBarHelper in the field so dispose can release it; the snackbar action
     * repeats confirmedFollow with the same arguments.
     */
    private void showSnackBar(String message, final boolean follow, final String username, final String phoneNumber,
                              final OnFollowClickListener listener) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, parent, message, v -> confirmedFollow(follow, username, phoneNumber, listener));
    }

    /**
     * Works like showSnackBar, but its action reloads the profile.
     */
    private void showSnakeBarProfile(String message) {
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, parent, message, v -> getProfile());
    }


    /**
     * Detaches the three list adapters and clears the avatar; any exception, such as one from
     * views that get never bound, is only logged.
     */
    public void dispose() {
        try {
            if (snackBarHelper != null)
                snackBarHelper.dispose();
            rclAch.setAdapter(null);
            rclFlwg.setAdapter(null);
            rclFlwr.setAdapter(null);
            releaseProfileImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the call on to the showcase helper; returns false until the first layout pass has
     * created it.
     */
    public boolean fireSequence() {
        if (showCaseViewHelper != null)
            return showCaseViewHelper.fireSequence();
        return false;
    }

    /**
     * With follow true the user must confirm in a bottom dialog, and the request then unfollows;
     * with false the request goes out at once. The dialog is 95 percent of the screen width, e.g.
     * 1080 * 95 / 100 = 1026 px.
     */
    public void follow(final boolean follow, final String username, final String phoneNumber,
                       final OnFollowClickListener listener) {

        if (follow) {
            final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
            dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100)
                    .isCancelableOnTouchOutside(true)
                    .setGravity(Gravity.BOTTOM)
                    .setCustomView(R.layout.dialog_custom_view_bottom, context)
                    .withDialogColor(null)
                    .show();
            ((TextView) dialog.findViewById(R.id.txtMessage)).setText(context.getString(R.string.confirm_unfollow));
            ((TextView) dialog.findViewById(R.id.txtCancel)).setText(context.getString(R.string.take_it_easy_));
            ((TextView) dialog.findViewById(R.id.txtOk)).setText(context.getString(R.string.yeah));
            // Only OK gets a handler here; it closes the dialog before sending the request.
            dialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmedFollow(follow, username, phoneNumber, listener);
                }
            });
        } else {
            confirmedFollow(follow, username, phoneNumber, listener);
        }
    }

    /**
     * Compared with Utils.USER_PROFILE throughout setProfile and the callbacks to choose
     * own-profile or other-user behavior.
     */
    String url;

    /**
     * Must be called first: it builds the request, binds every view from the given layout and
     * starts the load. USER_PROFILE requests the caller's own profile, and any other url requests
     * the profile of userName.
     */
    public void get(String url, View view, String userName) {
        this.requestType = url.equals(Utils.USER_PROFILE) ?
                RetrofitController.getInstance().getApi().getUserProfile() :
                RetrofitController.getInstance().getApi().getUserProfileByUserName(userName);
        this.url = url;

        this.txtUserName = view.findViewById(R.id.txtUserName);
        this.txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        this.rclFlwg = view.findViewById(R.id.recyclerViewFollowing);
        this.rclFlwr = view.findViewById(R.id.recyclerViewFollower);
        this.rclAch = view.findViewById(R.id.recyclerViewAchievement);
        // An image view set earlier through setImageProfileView takes the place of the one in this
        // layout.
        if (this.imgProfile == null)
            this.imgProfile = (CircleImageView) view.findViewById(R.id.imgCircleProfile);
        this.listView = view.findViewById(R.id.listView);
        // This layout is the anchor for every snackbar.
        this.parent = (RelativeLayout) view.findViewById(R.id.rtlProfile);
        this.txtACh = view.findViewById(R.id.txtAchievement);
        this.txtFlwr = view.findViewById(R.id.txtFollowers);
        this.txtFlwg = view.findViewById(R.id.txtFollowings);
        this.txtAchievementNon = view.findViewById(R.id.txtAchievementNon);
        this.txtAchievementCount = view.findViewById(R.id.txtAchievementC);
        this.txtFollowersNon = view.findViewById(R.id.txtFollowersNon);
        this.txtFollowersCount = view.findViewById(R.id.txtFollowersC);
        this.txtFollowingNon = view.findViewById(R.id.txtFollowingNon);
        this.txtFollowingsCount = view.findViewById(R.id.txtFollowingsC);
        getProfile();
    }

    public String getImageUrl() {
        return this.imgUrl;
    }

    /**
     * Optional avatar view; it only takes effect when set before get.
     */
    public LoadProfileHelper setImageProfileView(ImageView mImgProfile) {
        this.imgProfile = mImgProfile;
        return this;
    }

    /**
     * Optional name view; setProfile skips the name while it is null.
     */
    public LoadProfileHelper setTextName(CustomTextView txt) {
        this.txtName = txt;
        return this;
    }

    /**
     * Clears the avatar in both ways and asks for a garbage collection; errors, such as from an
     * unbound view, are only logged.
     */
    protected void releaseProfileImage() {
        try {
            imgProfile.setImageDrawable(null);
            imgProfile.setImageResource(0);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a one-shot layout listener that points the showcase, keyed by show_case_profile,
     * at the first row of the languages list.
     */
    protected void showProfileShowCase() {
        // Show case on the first language item
        ViewTreeObserver observer = listView.getViewTreeObserver();
        if(observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // flag is set before the work starts and is never reset, so the showcase is
                    // tried once per helper, even across reloads.
                    if (!flag) {
                        flag = true;
                        try {
                            showCaseViewHelper = new ShowCaseViewHelper();

                            showCaseViewHelper.inner(
                                    (DashboardActivity) context,
                                    listView.getChildAt(0),
                                    "\u0627\u06af\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u06cc \u0627\u0632 \u0627\u0648\u0644 \u0634\u0631\u0648\u0639 \u06a9\u0646\u06cc\u060c \u06cc\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0639\u06cc\u06cc\u0646 \u0633\u0637\u062d \u0628\u062f\u06cc\u060c \u0631\u0648 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0636\u0631\u0628\u0647 \u0628\u0632\u0646." +
                                            " \u0631\u06cc\u0633\u062a \u06a9\u0631\u062f\u0646 \u0632\u0628\u0627\u0646 \u0628\u0627\u0639\u062b \u0635\u0641\u0631 \u0634\u062f\u0646 \u0627\u06cc\u06a9\u0633\u200c\u067e\u06cc \u0648 \u0644\u0648\u0644 \u0645\u06cc\u200c\u0634\u0647.",
                                    "show_case_profile",
                                    true,
                                    listView.getChildAt(0).getWidth(),
                                    listView.getChildAt(0).getHeight());
                        } catch (Exception e) {
                            // When the list has no rows, getChildAt(0) is null, the exception ends
                            // up here and no showcase is made.
                            e.printStackTrace();
                        }
                    }
                    // The listener removes itself after its first call, using a fresh observer
                    // from listView because the one captured earlier can stop being alive.
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
