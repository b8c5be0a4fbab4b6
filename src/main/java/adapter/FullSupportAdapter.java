/*
 * Renders list rows for a ListView, choosing which views to bind and how to bind them from the
 * layout resource given at construction: free-gem offers, shop products, season rows, shop
 * sections and two language layouts. getView inflates that layout once per recycled row, stores a
 * ViewHolder as the row's tag, and calls fill, which casts the element at that position to the
 * type the layout expects. The font, the numeric converter and the theme are fixed in the
 * constructor from assets and App.preference. connectivity and isUsersProfile are mutable flags
 * read on every fill, so they must be set before rows bind, or followed by notifyAdapter. Shop
 * sections nest another instance of this class for their products, and it shares the same click
 * listener.
 */
package adapter;

import activity.DashboardActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.App;

import com.squareup.picasso.Picasso;

import helper.CountDownTimerAd;
import helper.CustomImageView;
import helper.CustomLinearLayout;
import helper.CustomTextView;
import helper.MyListView;
import helper.NumericConverter;
import helper.customViews.StrikeTextView;

import galneria.ir.arm.R;

import interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import structure.FreeGemStructure;
import structure.LanguageStructure;
import structure.ProductStructure;
import structure.SeasonStructure;
import structure.SelectedSeasonStructure;
import structure.ShopStructure;

import utility.AppUtils;
import utility.Utils;

/**
 * T must match the layout: FreeGemStructure, ProductStructure, ArrayList of SeasonStructure,
 * ShopStructure or LanguageStructure. Any other type makes fill throw ClassCastException.
 */
public class FullSupportAdapter<T> extends ArrayAdapter<T> {
    /**
     * This is the same list handed to ArrayAdapter, so getCount and getItem both read it, and
     * edits to it appear only after notifyAdapter.
     */
    public final ArrayList<T> array;
    private final int layoutId;
    private final Context context;
    private final Typeface typeface;
    private final NumericConverter numericConverter;
    private final OnItemClickListener listener;
    /**
     * Copied into each season row's inner adapter when fill runs, and false until setConnectivity
     * is called.
     */
    private boolean connectivity;
    /**
     * When true, the languages layout hides its re-test view.
     */
    private boolean isUsersProfile;
    private final int credit;
    private final int defaultTheme;

    public FullSupportAdapter(Context context, ArrayList<T> array, int layoutId, OnItemClickListener listener) {
        super(context, layoutId, array);

        this.layoutId = layoutId;
        this.array = array;
        this.context = context;

        // Loaded once per adapter instance. Every text view that fill styles takes this face, some
        // of them in BOLD.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
        numericConverter = new NumericConverter();

        this.listener = listener;

        credit = App.preference.getInt("credit1", 0);
        // Theme 1 turns on the season backgrounds, the large-screen padding and the staggered row
        // placement in fill. It is read only here, so a theme change needs a new adapter.
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);


    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final T item = getItem(position);

        FullSupportAdapter.ViewHolder holder;
        // A null convertView means there is no recycled row. The holder looks up its view ids once
        // and is then reused through the tag for later positions.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new FullSupportAdapter.ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FullSupportAdapter.ViewHolder) convertView.getTag();
        }

        holder.fill(item, position);

        return convertView;
    }

    public void isUsersProfile(boolean isUsersProfile) {
        this.isUsersProfile = isUsersProfile;
    }

    /**
     * Only the views of the current layoutId are looked up, and the fields for other layouts stay
     * null, so fill must switch on the same id.
     */
    public class ViewHolder {
        ImageView icon, languageMark, tick, imgBack;
        RelativeLayout rtlBack;
        LinearLayout priceLayout, content;
        CustomLinearLayout doLayout;
        TextView doText, counter, name, description, discount, reward, title, languageName, languageXp, languageLevel, reTest, rewardDesc;
        StrikeTextView discountedPrice;
        CustomTextView price;
        RecyclerView seasonList;
        MyListView itemList;
        CustomImageView languageImage2;


        public ViewHolder(View v) {

            switch (layoutId) {
                case R.layout.adapter_free_gem:
                    icon = v.findViewById(R.id.imgIcon);
                    name = v.findViewById(R.id.txtName);
                    description = v.findViewById(R.id.txtDesc);
                    doText = v.findViewById(R.id.txtDo);
                    doLayout = v.findViewById(R.id.lnrDo);
                    content = v.findViewById(R.id.lnrContent);
                    tick = v.findViewById(R.id.svgTick);
                    counter = v.findViewById(R.id.txtCounter);
                    break;
                case R.layout.adapter_pruducts:
                    icon = v.findViewById(R.id.imgIcon);
                    name = v.findViewById(R.id.txtName);
                    description = v.findViewById(R.id.txtDesc);
                    price = v.findViewById(R.id.txtPrice);
                    priceLayout = v.findViewById(R.id.ll_price);
                    discountedPrice = v.findViewById(R.id.txt_price_discounted);
                    content = v.findViewById(R.id.lnrContent);
                    discount = v.findViewById(R.id.txtDiscount);
                    reward = v.findViewById(R.id.txtReward);
                    rewardDesc = v.findViewById(R.id.txtRewardDesk);
                    break;
                case R.layout.adapter_season:
                    seasonList = v.findViewById(R.id.recyclerView);
                    imgBack = v.findViewById(R.id.imgBack);
                    rtlBack = v.findViewById(R.id.rtlBack);
                    break;
                case R.layout.adapter_shop_list:
                    title = v.findViewById(R.id.txtTitle);
                    itemList = v.findViewById(R.id.listView);
                    break;
                case R.layout.adapter_slider_language_list:
                    languageName = v.findViewById(R.id.txtLanguage);
                    languageXp = v.findViewById(R.id.txtXP);
                    languageLevel = v.findViewById(R.id.txtLevel);
                    languageImage2 = v.findViewById(R.id.imgLanguage);
                    break;

                case R.layout.adapter_languages:
                    languageName = v.findViewById(R.id.txtLanguage);
                    languageLevel = v.findViewById(R.id.txtLevel);
                    reTest = v.findViewById(R.id.txtReTest);
                    languageXp = v.findViewById(R.id.txtXP);
                    languageMark = v.findViewById(R.id.imgLanguageMark);
                    break;
            }

        }

        public void fill(T item, int position) {

            switch (layoutId) {
                case R.layout.adapter_free_gem:
                    FreeGemStructure freeGemStructure = (FreeGemStructure) array.get(position);
                    // Picasso loads the icon asynchronously, scales it to 200 by 200 pixels and
                    // crops it at the centre.
                    Picasso.with(context).load(freeGemStructure.iconUrl).resize(200, 200).centerCrop().into(icon);
                    name.setText(numericConverter.engToPersian(freeGemStructure.name));
                    description.setText(numericConverter.engToPersian(freeGemStructure.desc));
                    name.setTypeface(typeface, Typeface.BOLD);

                    description.setTypeface(typeface);
                    doText.setTypeface(typeface);
                    doText.setGravity(Gravity.CENTER);

                    doLayout.setMyBackground(R.drawable.rounded_20_rect_blue);

                    // Only the offer with id 5 has a cooldown. Every other offer gets the counter
                    // hidden, the label shown and the content enabled.
                    if (freeGemStructure.id == 5) {

                        // the video reward is locked for 300 seconds after the last view
                        long statTime = App.preference.getLong("last-time-viewed-video_gem", 0);
                        // A missing timestamp defaults to 0, so the elapsed time is very large and
                        // the offer is not locked.
                        Date currentTime = new Date();
                        long diff = currentTime.getTime() - statTime;
                        // Example: a last view 120 s ago gives myDiff 120, which is inside the
                        // window, so the timer runs for (300 - 120) * 1000 = 180000 ms.
                        long myDiff = TimeUnit.MILLISECONDS.toSeconds(diff);

                        // Past 300 seconds this branch changes nothing further and keeps the blue
                        // background set above.
                        if (myDiff <= 300L) {
                            counter.setVisibility(View.VISIBLE);
                            doText.setVisibility(View.GONE);
                            // The timer instance is obtained through getInstance and given the
                            // views to update when it finishes. The gray background and the
                            // disabled content set just below hold until then.
                            CountDownTimerAd.getInstance(context)
                                    .setChengeBackgroundItemOnFinished(doLayout)
                                    .setEnableItemOnFinished(content)
                                    .setTxtCounter(counter)
                                    .setVisibleItemOnFinished(doText)
                                    .setMilis((300L - myDiff) * 1000)
                                    .start();

                            doLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_gray));
                            content.setEnabled(false);
                        }

                    } else {
                        counter.setVisibility(View.GONE);
                        doText.setVisibility(View.VISIBLE);

                        doLayout.setMyBackground(R.drawable.rounded_20_rect_blue);
                        content.setEnabled(true);

                    }

                    // The tick marks an inactive offer. INVISIBLE keeps its space, so the row does
                    // not shift between states.
                    if (!freeGemStructure.isActive) {
                        tick.setVisibility(View.VISIBLE);
                    } else {
                        tick.setVisibility(View.INVISIBLE);
                    }

                    break;
                case R.layout.adapter_pruducts:
                    ProductStructure productStructure = (ProductStructure) array.get(position);
                    Picasso.with(context).load(productStructure.iconUrl).resize(200, 200).centerCrop().into(icon);
                    // Each optional label is hidden when its text is null or empty.
                    if (productStructure.discountAmount != null && !productStructure.discountAmount.isEmpty()) {
                        discount.setVisibility(View.VISIBLE);
                        discount.setText(numericConverter.engToPersian(productStructure.discountAmount));
                    } else {
                        discount.setVisibility(View.GONE);
                    }
                    if (productStructure.reward != null && !productStructure.reward.isEmpty()) {
                        reward.setVisibility(View.VISIBLE);
                        reward.setText(productStructure.reward);
                    } else {
                        reward.setVisibility(View.GONE);
                    }
                    if (productStructure.reward_desc != null && !productStructure.reward_desc.isEmpty()) {
                        rewardDesc.setVisibility(View.VISIBLE);
                        rewardDesc.setText(productStructure.reward_desc);
                    } else {
                        rewardDesc.setVisibility(View.GONE);
                        rewardDesc.requestLayout();
                    }

                    // The struck-through price is visible only for a positive discounted price,
                    // but every unit branch below still sets its text.
                    if (productStructure.priceDiscounted > 0) {
                        discountedPrice.setVisibility(View.VISIBLE);
                        discountedPrice.setTypeface(typeface);
                    } else {
                        discountedPrice.setVisibility(View.GONE);
                    }

                    name.setText(numericConverter.engToPersian(productStructure.name));
                    description.setText(numericConverter.engToPersian(productStructure.desc));
                    // priceUnit must be non-null, because equals is called on it.
                    if (productStructure.priceUnit.equals(Utils.UNIT_GEM)) {
                        price.setText(numericConverter.engToPersian(productStructure.price + " " + context.getString(R.string.GEM)));
                        discountedPrice.setText(numericConverter.engToPersian(productStructure.priceDiscounted + " " + context.getString(R.string.GEM)));
                        // In the gem branch, the product whose name equals this literal is
                        // disabled and labelled equipped once isFreezerEquipped is true. Every
                        // other gem product is enabled or disabled by is_dsr_active.
                        if (productStructure.name.equals("فریزر")) {
                            if (!productStructure.isFreezerEquipped) {
                                price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_blue));
                                price.setTextColor(ContextCompat.getColor(context, R.color.white));
                                price.setEnabled(true);
                            } else {
                                price.setEnabled(false);
                                price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_gray));
                                price.setTextColor(ContextCompat.getColor(context, R.color.gray));
                                price.setText(context.getString(R.string.equipped));
                            }
                        } else {
                            if (productStructure.is_dsr_active) {
                                price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_blue));
                                price.setTextColor(ContextCompat.getColor(context, R.color.white));
                                price.setEnabled(true);
                            } else {
                                price.setEnabled(false);
                                price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_gray));
                                price.setTextColor(ContextCompat.getColor(context, R.color.gray));
                                price.setText(context.getString(R.string.disable));
                            }
                        }

                    } else if (productStructure.priceUnit.equals(Utils.UNIT_TOMAN)) {
                        // For this unit both prices are divided by 1000 and followed by the
                        // hezarTOMAN string.
                        price.setText(numericConverter.engToPersian(productStructure.price / 1000 + " " + context.getString(R.string.hezarTOMAN)));
                        discountedPrice.setText(numericConverter.engToPersian(productStructure.priceDiscounted / 1000 + " " + context.getString(R.string.hezarTOMAN)));
                        price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_blue));
                        price.setTextColor(ContextCompat.getColor(context, R.color.white));
                        price.setEnabled(true);
                    } else {
                        // Any other unit string is shown as it is after the number.
                        price.setText(numericConverter.engToPersian(productStructure.price + " " + productStructure.priceUnit));
                        discountedPrice.setText(numericConverter.engToPersian(productStructure.priceDiscounted + " " + productStructure.priceUnit));
                        price.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_20_rect_blue));
                        price.setTextColor(ContextCompat.getColor(context, R.color.white));
                        price.setEnabled(true);
                    }
                    // A listener is set on every bind and replaces the one from the row's previous
                    // item. While price is disabled, touches do not deliver this click.
                    price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null)
                                listener.onClick(productStructure);
                        }
                    });

                    name.setTypeface(typeface, Typeface.BOLD);
                    price.setTypeface(typeface);
                    description.setTypeface(typeface);
                    break;
                case R.layout.adapter_season:
                    // Theme 1 picks one of eight backgrounds by position. For example, position 10
                    // gives 10 % 8 + 1 = 3, which selects dashboard_back_3.
                    if (defaultTheme == 1) {
                        int random = (int) ((position % 8) + 1);
                        int mipmapResourceId = context.getResources().getIdentifier("dashboard_back_" + random, "drawable", context.getPackageName());
                        imgBack.setImageResource(mipmapResourceId);
                        // The context must be a DashboardActivity when theme 1 is on. On screens
                        // of 10 inches or more, the list is padded by season_size on both sides.
                        float inches = new AppUtils().getDeviceInches((DashboardActivity) context);
                        if (inches >= 10) {
                            int r = (int) context.getResources().getDimension(R.dimen.season_size);
                            seasonList.setPadding(r, 0, r, 0);
                            imgBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }

                    // Each element of array is itself a list of seasons that make up one row.
                    ArrayList<SeasonStructure> innerList = (ArrayList<SeasonStructure>) array.get(position);
                    // A new adapter and layout manager are built for this row on every bind.
                    FullRecyclerAdapter adapter1 = new FullRecyclerAdapter<>(context, innerList, R.layout.adapter_row_of_season, new FullRecyclerAdapter.SetOnItemClickListener() {
                        @Override
                        public void OnItemClickListener(View view, int pos) {
                            // A click reports the season, its view and its index within this row
                            // to the shared listener. Long clicks do nothing.
                            SelectedSeasonStructure selectedSeasonStructure = new SelectedSeasonStructure();
                            selectedSeasonStructure.season = innerList.get(pos);
                            selectedSeasonStructure.itemView = view;
                            selectedSeasonStructure.position = pos;
                            if (listener != null)
                                listener.onClick(selectedSeasonStructure);
                        }

                        @Override
                        public void OnItemLongClickListener(View view, int pos) {


                        }
                    });
                    if (defaultTheme == 1) {
                        // rows alternate between centre, left and right placement
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // This reads the first season's row_order, so the row must not be empty.
                        // For example, row_order 6 gives 6 % 4 = 2, which aligns the list left.
                        int mod = innerList.get(0).row_order % 4;
                        if (mod == 1) {
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        } else if (mod == 2) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        } else if (mod == 3) {
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        } else if (mod == 0) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        }
                        seasonList.setLayoutParams(params);
                    }
                    // Connectivity is copied at bind time, so a later change reaches a row only
                    // after it rebinds.
                    adapter1.setConnectivity(connectivity);
                    // The list is horizontal with reverseLayout true, so in a left-to-right layout
                    // the first season sits at the right edge.
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
                    seasonList.setLayoutManager(layoutManager1);
                    seasonList.setHasFixedSize(true);
                    seasonList.setItemViewCacheSize(20);
                    seasonList.setDrawingCacheEnabled(true);
                    seasonList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    seasonList.setAdapter(adapter1);
                    break;
                case R.layout.adapter_shop_list:
                    ShopStructure shopStructure = (ShopStructure) array.get(position);
                    title.setText(numericConverter.engToPersian(shopStructure.title));
                    // A nested adapter of this class shows the section's products with the product
                    // layout and forwards their clicks to the same listener. The section's items
                    // must therefore be ProductStructure.
                    FullSupportAdapter adapter = new FullSupportAdapter<>(context, shopStructure.items, R.layout.adapter_pruducts, listener);
                    itemList.setAdapter(adapter);

                    break;

                case R.layout.adapter_slider_language_list:
                    LanguageStructure languageStructure = (LanguageStructure) array.get(position);

                    languageLevel.setTypeface(typeface);
                    languageXp.setTypeface(typeface);
                    languageName.setTypeface(typeface, Typeface.BOLD);
                    languageXp.setText(languageStructure.xp + " XP");
                    languageLevel.setText("Level " + String.valueOf(languageStructure.level));
                    languageName.setText(languageStructure.languageNameFA);
                    // The image is looked up by a name built from languageNameEN. If no drawable
                    // matches, getIdentifier returns 0.
                    int drawableId2 = context.getResources().getIdentifier("monument_" + languageStructure.languageNameEN, "drawable", context.getPackageName());
                    languageImage2.setImageResource(drawableId2);
                    break;


                case R.layout.adapter_languages:
                    LanguageStructure languageStructure2 = (LanguageStructure) array.get(position);

                    languageXp.setTypeface(typeface);
                    languageName.setTypeface(typeface, Typeface.BOLD);
                    languageXp.setText(languageStructure2.xp + " XP");
                    languageLevel.setText(String.valueOf(languageStructure2.level));

                    // On the user's own profile the re-test view is hidden, and otherwise it is
                    // shown.
                    if (isUsersProfile)
                        reTest.setVisibility(View.GONE);
                    else
                        reTest.setVisibility(View.VISIBLE);

                    languageName.setText(languageStructure2.language);
                    int drawableId = context.getResources().getIdentifier("level_ribbon_" + languageStructure2.languageEN, "drawable", context.getPackageName());
                    languageMark.setImageResource(drawableId);

                    break;
            }

        }
    }

    /**
     * Rebinds the visible rows, for example after a change to connectivity, isUsersProfile or the
     * list contents.
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Season rows pick up the new value at their next fill.
     */
    public void setConnectivity(boolean connectivity) {
        this.connectivity = connectivity;
    }
}
