/*
 * Builds the lesson cards shown in a ViewPager: cards are queued with addCardItem, inflated and
 * styled in instantiateItem, and filled by bind according to the progress set through
 * setCurrentItem. The adapter keeps one card view slot per item so getCardViewAt can reach live
 * cards, and it records the first card's elevation as the base elevation. Because getItemPosition
 * returns POSITION_NONE, each setCurrentItem call rebuilds every page, so all cards are bound
 * again with the new current position and state. Button taps go to SetOnItemClickListener with the
 * page position.
 */
package adapter;

import activity.LessonsActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import application.App;

import helper.CustomButton;
import helper.NumericConverter;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import structure.CardItem;

import utility.AppUtils;
import utility.Utils;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One slot per item, null until its page is instantiated and null again after destroyItem, so
     * getCardViewAt may return null for pages that are not live.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Zero until the first card is instantiated, then that card's elevation from the layout; later
     * cards reuse this value.
     */
    private float mBaseElevation;
    private final Context context;
    private final SetOnItemClickListener listener;
    /**
     * Compared against each page position in bind; together with state it decides the button text,
     * whether the button is enabled, and the done icon.
     */
    private int currentItem;
    private final int backGroundColorCode;
    private final DisplayMetrics metrics;
    private final float dpHeight;
    private final double deviceInches;
    /**
     * Progress mode read by bind: 1 disables every card, 2 handles review cards, 3 compares
     * positions with currentItem, and any other value leaves the layout defaults.
     */
    private int state;
    private boolean seasonActivity;
    /**
     * Read once from preferences; 1 tints the card and the disabled buttons, and 2 gives the done
     * icon a colored circle.
     */
    private final int defaultTheme;

    public CardPagerAdapter(Context context, int backGroundColorCode, SetOnItemClickListener listener) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.context = context;
        this.backGroundColorCode = backGroundColorCode;
        this.listener = listener;
        metrics = context.getResources().getDisplayMetrics();
        dpHeight = metrics.heightPixels / metrics.density;
        // The context must be a LessonsActivity, or this cast throws ClassCastException.
        deviceInches = new AppUtils().getDeviceInches((LessonsActivity) context);
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
    }

    public interface SetOnItemClickListener {
        void OnItemClickListener(View view, int position);

        void OnItemLongClickListener(int position);
    }

    /**
     * Adds a null view slot next to the item so mViews and mData keep the same length and share
     * indexes.
     */
    public void addCardItem(CardItem item) {

        mViews.add(null);
        mData.add(item);
    }

    /**
     * notifyDataSetChanged together with POSITION_NONE destroys and re-creates all pages, so every
     * card is bound again with these values.
     */
    public void setCurrentItem(int currentItem, int state) {
        this.currentItem = currentItem;
        this.state = state;
        notifyDataSetChanged();
    }

    public void setSeasonActivity(boolean seasonActivity) {
        this.seasonActivity = seasonActivity;
    }

    @Override
    public int currentItem() {
        return currentItem;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added explicitly; the returned view is also the page
        // key that isViewFromObject checks.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter_lesson, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The check on zero stores the base only once, so a layout elevation of zero would be read
        // again for each page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        if (defaultTheme == 1)
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.lesson_card_blue));

        // The maximum elevation is eight times the base; for example, a base of 2 gives a maximum
        // of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8
        );
        mViews.set(position, cardView);

        // side padding as a share of the screen width, by device size
        int padding = (int) (context.getResources().getDimension(R.dimen.card_left_padding) / metrics.density);
        // For any finite size, one of these branches replaces the dimension-based start value,
        // using the whole system screen width. For example, a 5.5 inch screen 1080 pixels wide
        // gets 15 * 1080 / 100 = 162 pixels on each side, while a 9 inch screen 1600 pixels wide
        // gets 400.
        if (deviceInches <= 6) {
            padding = 15 * Resources.getSystem().getDisplayMetrics().widthPixels / 100;

        } else if (deviceInches > 6 && deviceInches < 7.7) {

            padding = 20 * Resources.getSystem().getDisplayMetrics().widthPixels / 100;

        } else if (deviceInches >= 7.7 && deviceInches <= 10) {
            padding = 25 * Resources.getSystem().getDisplayMetrics().widthPixels / 100;
        } else if (deviceInches > 10) {
            padding = 35 * Resources.getSystem().getDisplayMetrics().widthPixels / 100;
        }

        // Applied to the pager container on each instantiation, so every page shares the same side
        // padding.
        container.setPadding(padding, 0, padding, 0);

        return view;
    }


    /**
     * Fills one card from its item, but the outcome rests mostly on the shared fields state,
     * currentItem, seasonActivity, backGroundColorCode and defaultTheme; from the item itself it
     * uses only the title, the text and the review flag.
     */
    private void bind(final CardItem item, View view, final int position) {
        TextView id = (TextView) view.findViewById(R.id.txtTopTitle);
        TextView title = (TextView) view.findViewById(R.id.titleTextView);
        TextView content = (TextView) view.findViewById(R.id.contentTextView);
        final CustomButton button = (CustomButton) view.findViewById(R.id.btn);
        ImageView imgDone = (ImageView) view.findViewById(R.id.imgDone);
        final LinearLayout lnrBottomTitle = (LinearLayout) view.findViewById(R.id.lnrBottomTitle);


        // The height scales with the lesson_sony preference, which defaults to 1; a 120 pixel
        // dimension with a factor of 1.25 gives 150 pixels.
        content.getLayoutParams().height = (int) (context.getResources().getDimension(R.dimen.adapter_lesson_words_height) * App.preference.getFloat("lesson_sony", 1f));

        // The title passes through NumericConverter.engToPersian before it is shown.
        title.setText(new NumericConverter().engToPersian(item.getTitle()));
        content.setText(item.getText());

        title.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf"));
        content.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf"));
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf"));

        //course background color
        if (defaultTheme == 2) {
            imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));

        }
        // Codes 1, 2, 3, 4 and 6 each pick a button color, and any other code, such as 5, falls
        // back to blue as 3 does. With theme 2 the done icon's circle follows the same color,
        // replacing the green set just above.
        switch (backGroundColorCode) {
            case 1:
                button.setBackgroundResource(R.drawable.rounded_rectangle_red);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_red));
                }
                break;
            case 2:
                button.setBackgroundResource(R.drawable.rounded_rectangle_green);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green));

                }
                break;
            case 3:
                button.setBackgroundResource(R.drawable.rounded_rectangle_blue);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_blue));
                }
                break;
            case 4:
                button.setBackgroundResource(R.drawable.rounded_rectangle_gold);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_gold));
                }
                break;
            case 6:
                button.setBackgroundResource(R.drawable.rounded_rectangle_violet);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_violet));
                }
                break;
            default:
                button.setBackgroundResource(R.drawable.rounded_rectangle_blue);
                if (defaultTheme == 2) {
                    imgDone.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_blue));
                }
                break;
        }
        //modify content

        if (state == 3) {
            id.setText(context.getString(R.string.lesson));
            if (currentItem == getCount() - 1) {
                imgDone.setVisibility(View.GONE);
                button.setText(context.getString(R.string.go));
                if (currentItem == position) {
                    button.setEnabled(true);
                } else
                    diactiveButton(button);
            } else {
                if (position > currentItem) {
                    button.setText(context.getString(R.string.repeat));
                    button.setEnabled(true);
                    imgDone.setVisibility(View.VISIBLE);
                } else if (position == currentItem) {
                    button.setText(context.getString(R.string.go));
                    button.setEnabled(true);
                    imgDone.setVisibility(View.GONE);
                } else if (position < currentItem) {
                    imgDone.setVisibility(View.GONE);
                    diactiveButton(button);
                }
            }
        } else if (state == 2) {

            // Review cards hide the bottom title row and show a message chosen by seasonActivity;
            // every mode 2 card stays enabled.
            if (item.isReview()) {
                id.setTextColor(ContextCompat.getColor(context, R.color.title_color));

                lnrBottomTitle.setVisibility(View.INVISIBLE);
                if (!seasonActivity) {
                    id.setText(context.getString(R.string.redo));

                    content.setText(context.getString(R.string.u_r_great_in_this_season));
                } else {
                    id.setText(context.getString(R.string.redo));
                    content.setText(context.getString(R.string.u_must_practice));

                }
                //start to review
                button.setText(context.getString(R.string.go));
                button.setEnabled(true);
                imgDone.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                button.setText(context.getString(R.string.go));
                button.setEnabled(true);
                imgDone.setVisibility(View.VISIBLE);
            }

        } else if (state == 1) {
            // Mode 1 disables every card whatever its position.
            id.setText(context.getString(R.string.lesson));
            diactiveButton(button);
            imgDone.setVisibility(View.GONE);
        }

        // Each page captures its own position, so the listener learns which card was tapped; the
        // analytics event is sent after the listener returns.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnItemClickListener(view, position);
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("chapter_go", 0, 7112, "go", "Button");
            }
        });

    }

    /**
     * Sets the disabled text and turns off clicks; only theme 1 also restyles the button colors.
     */
    private void diactiveButton(CustomButton button) {
        button.setText(context.getString(R.string.diactive));
        button.setEnabled(false);
        if (defaultTheme == 1) {
            button.setGalaxyColor(3);
            button.setTextColor(ContextCompat.getColor(context, R.color.diactive_text));
        }
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // Pages are keyed by their root view, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged instead of keeping
        // the existing views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt does not return a detached card.
        mViews.set(position, null);
    }

}
