/*
 * Binds one of five row layouts to a list of items: seasons, comments, leaderboard entries,
 * follows or achievements. The constructor's layout id picks the layout once, and each item is
 * cast to that layout's structure type. onCreateViewHolder inflates the layout, and the inner
 * ViewHolder looks up only that layout's views. onBindViewHolder then fills those views from the
 * item at each position and wires click and long click to the supplied listener. Theme,
 * review-hint flag and screen size are read once in the constructor and shared by every bind. For
 * the follow layout outside the user's own profile, an extra header row sits at position 0, so
 * counts and indexes shift by one.
 */
package adapter;

import activity.DashboardActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import application.App;

import com.caverock.androidsvg.SVGImageView;
import com.squareup.picasso.Picasso;

import helper.CircleImageView;
import helper.CustomImageView;
import helper.CustomLinearLayout;
import helper.CustomTextView;
import helper.NumericConverter;
import helper.ProgressDrawable;
import helper.ShowCaseViewHelper;
import helper.StarProgressHelper;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Random;

import structure.AchievementStructure;
import structure.CommentStructure;
import structure.FollowStructure;
import structure.LeaderBoardStructure;
import structure.SeasonStructure;

import utility.AppUtils;
import utility.Utils;

/**
 * T is unconstrained; each layout branch casts items to its own structure type, so the list must
 * hold that type or binding throws ClassCastException.
 */
public class FullRecyclerAdapter<T> extends RecyclerView.Adapter<FullRecyclerAdapter<T>.ViewHolder> {

    private final Context context;
    /**
     * Assigned from the constructor and from notifyAdapter, so the adapter reads the same list
     * object the caller passed.
     */
    private ArrayList<T> array;
    private final Typeface typeface;
    private final SetOnItemClickListener listener;
    private final boolean showCaseReview;
    private final NumericConverter numericConverter;
    /**
     * Read once at construction; branches test for 1 (sphere drawables, plain numbered avatars)
     * and 2 (strength bar for past seasons), so a theme change needs a new adapter.
     */
    private final int defaultTheme;
    /**
     * Defaults to false, which for the follow layout adds a header row; set it through
     * isUsersProfile before rows are laid out.
     */
    private boolean isUsersProfile;
    /**
     * Set through setTabPosition; 0 picks the first score suffix, any other value picks " XP".
     */
    private int tabPosition;
    /**
     * Holds the holder most recently created in onCreateViewHolder; onBindViewHolder works on its
     * own parameter instead.
     */
    private ViewHolder holder;
    private final int layoutId;
    private ShowCaseViewHelper showCaseViewHelper;
    /**
     * Screen diagonal; stays 0 when the context is not a DashboardActivity, and then the top
     * leaderboard row gets no extra padding.
     */
    private float inches;
    private T mRecyclerViewItem;
    /**
     * Read only when a season holder is created, so setConnectivity affects rows inflated
     * afterwards, not ones already built.
     */
    private boolean connectivity;

    /**
     * App.preference must already be initialized, since the theme and hint flag are read here.
     */
    public FullRecyclerAdapter(Context context, ArrayList<T> array, int layoutId, SetOnItemClickListener listener) {
        this.context = context;
        this.array = array;
        this.listener = listener;
        this.layoutId = layoutId;
        // Loaded from assets once per adapter and applied to the season text views when their
        // holders are created.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
        // Snapshot taken at construction; the hint check in onBindViewHolder also reads the live
        // preference, because this copy does not change after the hint writes the key.
        this.showCaseReview = App.preference.getBoolean(Utils.SHOW_CASE_VIEW_REVIEW, false);
        this.numericConverter = new NumericConverter();
        this.defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        //get device inches
        if (context instanceof DashboardActivity) {
            inches = new AppUtils().getDeviceInches((DashboardActivity) context);
        }
    }

    /**
     * Sets the _3 icon for the season number, then colors the circle by colorCode. colorCode must
     * parse as an integer or parseInt throws NumberFormatException. Codes other than 6, 1, 2 and 3
     * leave the circle unchanged. Theme 1 swaps in a sphere drawable; other themes keep the image
     * and apply a SRC_IN filter so only its color changes. For example, colorCode "2" with theme 2
     * tints the circle green.
     */
    private void setRGBColor(SeasonStructure item, ImageView circleImage, SVGImageView dayStrikeImage) {
        dayStrikeImage.setImageAsset("svg/icon/" + item.number + "_3.svg");

        switch (Integer.parseInt(item.colorCode)) {
            case 6://purple
                if (defaultTheme == 1)
                    circleImage.setImageResource(R.drawable.sphere_purple);
                else
                    circleImage.setColorFilter(ContextCompat.getColor(context, R.color.violet), PorterDuff.Mode.SRC_IN);
                break;
            case 1://red
                if (defaultTheme == 1)
                    circleImage.setImageResource(R.drawable.sphere_red);
                else
                    circleImage.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                break;
            case 2://green
                if (defaultTheme == 1)
                    circleImage.setImageResource(R.drawable.sphere_green);
                else
                    circleImage.setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                break;
            case 3://blue
                if (defaultTheme == 1)
                    circleImage.setImageResource(R.drawable.sphere_blue);
                else
                    circleImage.setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Shows the review walkthrough anchored at the given view; the context is cast to
     * DashboardActivity, so this only works inside that activity.
     */
    private void showCaseView(View anchor) {
        showCaseViewHelper = new ShowCaseViewHelper();
        String text = "\u0627\u0644\u0627\u0646 \u0648\u0642\u062a\u0634\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u06cc\u0646 \u0633\u0631\u0641\u0635\u0644 \u0631\u0648 \u062f\u0648\u0631\u0647 \u06a9\u0646\u06cc. \u0646\u06cc\u0627\u0632\u06cc \u0646\u06cc\u0633\u062a \u0647\u0645\u0647 \u062f\u0631\u0633\u200c\u0647\u0627 \u0631\u0648 \u062a\u06a9\u0631\u0627\u0631 \u06a9\u0646\u06cc\u060c \u0641\u0642\u0637 \u062a\u0645\u0631\u06cc\u0646\u200c\u0647\u0627\u06cc \u0628\u062e\u0634 \u0622\u062e\u0631 \u0631\u0648 \u0627\u0646\u062c\u0627\u0645 \u0628\u062f\u0647 \u062a\u0627 \u0633\u0631\u0641\u0635\u0644 \u062f\u0648\u0628\u0627\u0631\u0647 \u0637\u0644\u0627\u06cc\u06cc \u0628\u0634\u0647. \u0627\u0646\u062c\u0627\u0645 \u0627\u06cc\u0646 \u062f\u0648\u0631\u0647 \u06f1\u06f0 \u0627\u06cc\u06a9\u0633\u200c\u067e\u06cc \u062f\u0627\u0631\u0647 \u0648 \u06a9\u0645\u06a9 \u0645\u06cc\u200c\u06a9\u0646\u0647 \u0645\u0637\u0627\u0644\u0628 \u062f\u0631 \u062d\u0627\u0641\u0638\u0647 \u0628\u0647\u062a\u0631 \u062a\u062b\u0628\u06cc\u062a \u0628\u0634\u0646.";
        showCaseViewHelper.inner((DashboardActivity) context, anchor, text, Utils.SHOW_CASE_VIEW_REVIEW, false, 0, 0);
    }

    @Override
    public int getItemCount() {
        // Example: follow layout, not own profile, with 3 follows gives 4 rows; position 0 is the
        // header and position 3 maps to list index 2.
        if (layoutId == R.layout.adapter_follow && !isUsersProfile)
            return array.size() + 1;
        else
            return array.size();
    }

    /**
     * The first position has its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Every layout gets two view types, but only the follow layout off the user's own profile
        // inflates a different view for type 0; the other layouts inflate the same layout for
        // both.
        return position == 0 ? 0 : 1;
    }

    /**
     * Changes both the row count and the index shift, so call it before rows are laid out or
     * follow it with a data set notification.
     */
    public void isUsersProfile(boolean isUsersProfile) {
        this.isUsersProfile = isUsersProfile;
    }

    /**
     * Swaps the backing list and rebinds every row; no diff is computed, so there are no per-item
     * animations.
     */
    public void notifyAdapter(ArrayList<T> array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each case touches only the views that ViewHolder looked up for the same layout id.
        switch (layoutId) {

            case R.layout.adapter_row_of_season:
                final SeasonStructure season = (SeasonStructure) array.get(position);
                // Defaults to 0 when never stored, so every season numbered above 0 is treated as
                // locked.
                int activeSeason = App.preference.getInt("current-season", 0);

                //set DayStrike's season name
                holder.seasonName.setText(numericConverter.engToPersian(season.title));

                // Locked season: gray circle, _2 icon, and zero out of its lesson count, e.g.
                // "0/8" for eight lessons; the bar and stars are hidden.
                if (season.number > activeSeason) {
                    //set DayStrike's gray background color
                    if (defaultTheme == 1) {
                        holder.circleImage.setImageResource(R.drawable.sphere_gray);
                    } else {
                        holder.circleImage.setColorFilter(ContextCompat.getColor(context, R.color.gray_season), PorterDuff.Mode.SRC_IN);
                    }
                    //set DayStrike's season SVG image
                    holder.dayStrikeImage.setImageAsset("svg/icon/" + season.number + "_2.svg");
                    //set DayStrike's unfinished lesson
                    holder.unfinishedLessonText.setText("0/" + season.lessons.size());
                    holder.unfinishedLessonText.setVisibility(View.VISIBLE);
                    holder.strengthBar.setVisibility(View.GONE);
                    holder.starLayout.setVisibility(View.GONE);
                } else if (season.number < activeSeason) {
                    // Stays null unless the theme is 2, so the later d != null checks also imply
                    // theme 2.
                    ProgressDrawable d = null;
                    holder.unfinishedLessonText.setVisibility(View.GONE);
                    // Theme 2 shows the strength bar built from the seen flag; other themes show
                    // the star row instead.
                    if (defaultTheme == 2) {
                        d = new ProgressDrawable(context.getResources(), season.seen);
                        holder.strengthBar.setProgressDrawable(d);
                        holder.strengthBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.starLayout.setVisibility(View.VISIBLE);
                    }
                    // Finished season that is not under review: gold circle, _1 icon and, on theme
                    // 2, a full bar.
                    if (!season.is_active) {
                        if (defaultTheme == 1) {
                            holder.circleImage.setImageResource(R.drawable.sphere_gold);
                        } else {
                            holder.circleImage.setColorFilter(ContextCompat.getColor(context, R.color.gold), PorterDuff.Mode.SRC_IN);
                        }
                        //set DayStrike's type icon
                        holder.dayStrikeImage.setImageAsset("svg/icon/" + season.number + "_1.svg");
                        if (d != null && defaultTheme == 2) {
                            // Level 100 fills the bar; seen is written back to the item, and the
                            // next ProgressDrawable for this season is built from that flag.
                            d.onLevelChange(100);
                            season.seen = true;
                        }
                    } else {
                        //show the review hint once
                        if (!showCaseReview && !App.preference.getBoolean(Utils.SHOW_CASE_VIEW_REVIEW, false)) {
                            App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_REVIEW, true).apply();
                            showCaseView(holder.circleFrame);
                        }
                        //set DayStrike's RGB color and image
                        setRGBColor(season, holder.circleImage, holder.dayStrikeImage);
                        if (d != null && defaultTheme == 2) {
                            // Review progress is offset by 20, e.g. reviewIndex 30 gives level 50
                            // on the bar, or 50 passed to StarProgressHelper on other themes.
                            d.onLevelChange(season.reviewIndex + 20);
                            season.seen = true;
                        } else {
                            // Built only for its effect on starLayout; the instance is not kept.
                            new StarProgressHelper(holder.starLayout, season.reviewIndex + 20);
                        }
                    }
                } else if (season.number == activeSeason) {
                    //set DayStrike's RGB color and image
                    setRGBColor(season, holder.circleImage, holder.dayStrikeImage);
                    //set DayStrike's unfinished lesson
                    String unfinishedLesson = season.unfinishedLessons + "/" + season.lessons.size();
                    holder.unfinishedLessonText.setText(unfinishedLesson);
                    holder.unfinishedLessonText.setVisibility(View.VISIBLE);
                    //gone DayStrike's strength bar and stars
                    holder.strengthBar.setVisibility(View.GONE);
                    holder.starLayout.setVisibility(View.GONE);
                }
                break;

            case R.layout.adapter_topic_recycler:
                // The response button and the whole row report the same position; the listener
                // tells them apart by the view it receives.
                final CommentStructure comment = (CommentStructure) array.get(position);
                holder.userNameText.setText(comment.writer.userName);
                holder.commentText.setText(comment.commentText);
                holder.responseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.OnItemClickListener(view, position);
                    }
                });
                break;

            case R.layout.adapter_leader_board:
                final LeaderBoardStructure leaderBoard = (LeaderBoardStructure) array.get(position);
                holder.nameText.setText(leaderBoard.name);
                holder.userNameText.setText(leaderBoard.userName);

                // Tab 0 and other tabs append different unit suffixes to the score, e.g. a score
                // of 120 on tab 1 shows "120 XP".
                String type = tabPosition == 0 ? " روز" : " XP";
                holder.scoreText.setText(String.format("%s%s", leaderBoard.score, type));
                holder.rankText.setText(String.valueOf(leaderBoard.rank));
                // Random 1 to 4, drawn again on every bind, so a row without a picture can show a
                // different avatar after being recycled. getIdentifier returns 0 when no drawable
                // has the built name.
                int imgRandom = new Random().nextInt(4) + 1;
                int imageResourceId;
                int defaultImage;

                if (defaultTheme == 1) {
                    imageResourceId = context.getResources().getIdentifier("ic_profile" + imgRandom, "drawable", context.getPackageName());
                    defaultImage = R.drawable.ic_profile1;
                } else {
                    imageResourceId = context.getResources().getIdentifier("ic_profile_" + imgRandom, "drawable", context.getPackageName());
                    defaultImage = R.drawable.ic_profile;
                }

                // A top row without a picture always gets a fixed avatar; other rows get the
                // random one.
                if (leaderBoard.imgUrl == null || leaderBoard.imgUrl.isEmpty() || leaderBoard.imgUrl.equals("")) {
                    if (position == 0) {
                        holder.profileImage.setImageResource(defaultTheme == 1 ? R.drawable.ic_profile4 : R.drawable.ic_profile_1);
                    } else {
                        holder.profileImage.setImageResource(imageResourceId);
                    }
                } else {
                    int finalDefaultImage = defaultImage;
                    // The load is posted to the image view's queue and runs after this bind
                    // returns. It is resized to 100 by 100 and center cropped, with the theme's
                    // default avatar shown while loading and on error.
                    holder.profileImage.post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(context).load(leaderBoard.imgUrl).placeholder(finalDefaultImage).error(finalDefaultImage)
                                    .resize(100, 100).centerCrop().into(holder.profileImage);
                        }
                    });
                }

                // Top row gets the gold badge, the crown and side padding chosen by screen size.
                // For example, 7 inches gives padding_vertical, 10 or more gives tab_item_margin,
                // and under 6.5 gives 0.
                if (position == 0) {
                    holder.rankImage.setImageResource(R.drawable.rank_gld);
                    holder.crownImage.setVisibility(View.VISIBLE);
                    int padding = 0;
                    if (inches >= 10) {
                        padding = (int) context.getResources().getDimension(R.dimen.tab_item_margin);
                    } else if (inches >= 6.5) {
                        padding = (int) context.getResources().getDimension(R.dimen.padding_vertical);
                    }
                    holder.rightLayout.setPadding(padding, 0, padding, 0);
                } else {
                    // Positions 1 and 2 get silver and bronze, and every later row gets blue.
                    // Crown and padding are reset here because a recycled view may have been the
                    // top row.
                    switch (position) {
                        case 1:
                            holder.rankImage.setImageResource(R.drawable.rank_slvr);
                            break;
                        case 2:
                            holder.rankImage.setImageResource(R.drawable.rank_brnz);
                            break;
                        default:
                            holder.rankImage.setImageResource(R.drawable.rank_blu);
                    }
                    holder.crownImage.setVisibility(View.GONE);
                    holder.rightLayout.setPadding(0, 0, 0, 0);
                }

                // Highlights the current user's row; other rows get color 0, fully transparent,
                // which clears a highlight left on a recycled view.
                if (leaderBoard.itsme) {

                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.tr_orange));
                } else {
                    holder.rowLayout.setBackgroundColor(0);
                }
                break;

            case R.layout.adapter_follow:
                // The header row has no data, so binding stops here; the click listeners below are
                // still attached and report position -1 for it.
                if (getItemViewType(position) == 0 && !isUsersProfile) {
                    break;
                }

                // Off the user's own profile, each row is one past its list index because of the
                // header.
                final FollowStructure follow = !isUsersProfile ? (FollowStructure) array.get(position - 1) : (FollowStructure) array.get(position);

                holder.userNameText.setText(follow.username);

                // Both names are looked up with the same random number, and the theme then picks
                // which one to use.
                int random = new Random().nextInt(4) + 1;
                int imageResId = context.getResources().getIdentifier("ic_profile" + random, "drawable", context.getPackageName());
                int imageResId2 = context.getResources().getIdentifier("ic_profile_" + random, "drawable", context.getPackageName());
                final int placeHolderId = defaultTheme == 1 ? R.drawable.ic_profile1 : R.drawable.ic_profile;

                if (follow.imgUrl == null || follow.imgUrl.isEmpty()) {
                    if (defaultTheme == 1) {
                        holder.profileImage.setImageResource(imageResId);
                    } else {
                        holder.profileImage.setImageResource(imageResId2);
                    }
                } else {
                    // Posted load with the theme's placeholder, resized to 100 by 100 and center
                    // cropped; unlike the leaderboard, no error image is given.
                    holder.profileImage.post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.with(context).load(follow.imgUrl).placeholder(placeHolderId)
                                    .resize(100, 100).centerCrop().into(holder.profileImage);
                        }
                    });
                }
                break;

            case R.layout.adapter_achievement:
                final AchievementStructure achievement = (AchievementStructure) array.get(position);
                holder.titleText.setText(achievement.title);
                if (achievement.imgUrl == null || achievement.imgUrl.isEmpty()) {
                    // INVISIBLE keeps the image's space in the layout; the other branch sets
                    // VISIBLE again because rows are recycled.
                    holder.achievementImage.setVisibility(View.INVISIBLE);
                } else {
                    Picasso.with(context).load(achievement.imgUrl).placeholder(R.drawable.ic_achievement).into(holder.achievementImage);
                    holder.achievementImage.setVisibility(View.VISIBLE);
                }
                break;

        }

        // Attached on every bind with the position captured at that bind; the follow header offset
        // is subtracted so the listener receives list indexes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (layoutId == R.layout.adapter_follow && !isUsersProfile)
                        listener.OnItemClickListener(view, position - 1);
                    else {
                        listener.OnItemClickListener(view, position);
                    }
                }
            }
        });

        // Returns true even when no listener is set, so the long press is always consumed and no
        // click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    if (layoutId == R.layout.adapter_follow && !isUsersProfile)
                        listener.OnItemLongClickListener(view, position - 1);
                    else {
                        listener.OnItemLongClickListener(view, position);
                    }
                }
                return true;
            }
        });

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header view for the follow list; its holder looks up only the more button.
        if (layoutId == R.layout.adapter_follow && !isUsersProfile) {
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.more, parent, false);
                holder = new ViewHolder(itemView, viewType);
                return holder;
            }
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        holder = new ViewHolder(itemView, viewType);
        // Typeface and foreground are set once per holder here rather than on every bind.
        if (layoutId == R.layout.adapter_row_of_season) {
            holder.seasonName.setTypeface(typeface);
            holder.unfinishedLessonText.setTypeface(typeface);
            // Any exception from setting the foreground is swallowed, leaving the row as inflated.
            try {
                // When offline, the rows get a transparent foreground drawable over their content.
                if (!connectivity)
                    holder.seasonContent.setForeground(ContextCompat.getDrawable(context, R.drawable.rect_dashboard_transparent));//disable blue ripple touch transparent
            } catch (Exception e) {
            }
            // Forwards a tap on the whole row to the circle frame's click handling.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.circleFrame.callOnClick();
                }
            });
        }
        return holder;
    }

    public void setConnectivity(boolean connectivity) {
        this.connectivity = connectivity;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * Both callbacks receive list indexes; for the follow layout off the user's own profile, that
     * is the adapter position minus one.
     */
    public interface SetOnItemClickListener {
        void OnItemClickListener(View view, int position);

        void OnItemLongClickListener(View view, int position);
    }

    /**
     * Inner, not static, so it can read layoutId and isUsersProfile; only the current layout's
     * views are looked up, and all other fields stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView userNameText;
        CustomTextView taggedUsernameText;
        CustomTextView commentText;
        CustomTextView userLabelText;
        CustomTextView responseText;
        CustomTextView reportText;
        CustomTextView thanksText;

        CircleImageView profileImage;
        LinearLayout rightLayout;
        ImageView crownImage;
        TextView rankText;
        CustomImageView rankImage;
        CustomTextView nameText;
        CustomTextView scoreText;
        CustomLinearLayout rowLayout;
        ImageView moreButton;

        TextView seasonName;
        SVGImageView dayStrikeImage;
        FrameLayout circleFrame;
        ImageView circleImage;
        ProgressBar strengthBar;
        TextView unfinishedLessonText;
        FrameLayout seasonContent;
        LinearLayout starLayout;

        ImageView achievementImage;
        CustomTextView titleText;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (layoutId) {
                case R.layout.adapter_follow:
                    // Tests the same condition as onCreateViewHolder, so the header gets only its
                    // more button and data rows get the avatar and name.
                    if (viewType == 0 && !isUsersProfile) {
                        moreButton = itemView.findViewById(R.id.btnMore);
                    } else {
                        profileImage = itemView.findViewById(R.id.imgCircleProfile);
                        userNameText = itemView.findViewById(R.id.txtUserName);
                    }
                    break;

                case R.layout.adapter_achievement:
                    achievementImage = itemView.findViewById(R.id.imgAchievement);
                    titleText = itemView.findViewById(R.id.txtTitle);
                    break;

                case R.layout.adapter_topic_recycler:
                    userNameText = (CustomTextView)itemView.findViewById(R.id.txtUserName);
                    taggedUsernameText = (CustomTextView) itemView.findViewById(R.id.txtTaggedUsername);
                    commentText = (CustomTextView) itemView.findViewById(R.id.txtCommentText);
                    userLabelText = (CustomTextView) itemView.findViewById(R.id.txtUserLabel);
                    responseText = (CustomTextView) itemView.findViewById(R.id.txtResponse);
                    reportText = (CustomTextView) itemView.findViewById(R.id.txtReport);
                    thanksText = (CustomTextView) itemView.findViewById(R.id.txtThanks);
                    break;

                case R.layout.adapter_leader_board:
                    profileImage = itemView.findViewById(R.id.imgCircleProfile);
                    crownImage = itemView.findViewById(R.id.imgCrown);
                    rightLayout = itemView.findViewById(R.id.lnrRight);
                    userNameText = (CustomTextView) itemView.findViewById(R.id.txtUserName);
                    nameText = (CustomTextView) itemView.findViewById(R.id.txtName);
                    rankText = itemView.findViewById(R.id.txtRank);
                    rankImage = (CustomImageView) itemView.findViewById(R.id.imgRank);
                    scoreText = (CustomTextView) itemView.findViewById(R.id.txtScore);
                    rowLayout = (CustomLinearLayout) itemView.findViewById(R.id.lnr);
                    break;

                case R.layout.adapter_row_of_season:
                    seasonName = itemView.findViewById(R.id.txtSeasonName);
                    dayStrikeImage = itemView.findViewById(R.id.imgDayStrike);
                    circleFrame = itemView.findViewById(R.id.frm_circle);
                    circleImage = itemView.findViewById(R.id.imgCircle);
                    strengthBar = itemView.findViewById(R.id.prgStrengthBar);
                    unfinishedLessonText = itemView.findViewById(R.id.txtUnfinishedLesson);
                    seasonContent = itemView.findViewById(R.id.frmSeasonContent);
                    starLayout = itemView.findViewById(R.id.lnrStar);
                    break;

            }
        }
    }

}
