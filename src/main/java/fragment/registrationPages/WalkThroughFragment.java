/*
 * Shows the onboarding walkthrough inside the registration screen: a four-page pager with a page
 * indicator, a Next button that steps back one index, a Start button shown only on page 0 that
 * opens the first login step, and a link to the rules screen. onViewCreated calls setView to look
 * up the views and then setContent to build the adapter and listeners, so setContent depends on
 * the fields setView fills. The view's tag, set in onCreateView, chooses between a plain pager
 * with PagerAdapter and a parallax pager with a scaled asset background and
 * PagerAdapterThemePurple. The host context kept in onAttach is cast to RegistrationActivity, so
 * the fragment must be attached to one.
 */
package fragment.registrationPages;

import activity.RegistrationActivity;
import activity.RulesActivity;

import adapter.PagerAdapter;
import adapter.PagerAdapterThemePurple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import helper.PageCircle;
import helper.customViews.ParallaxViewPager;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.io.IOException;
import java.util.ArrayList;

public class WalkThroughFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Context context;
    /**
     * Holds either a ParallaxViewPager or a plain ViewPager, depending on the view tag; the click
     * listeners read it after setContent has run.
     */
    private ViewPager viewPager;
    private PagerAdapterThemePurple adapterThemePurple;
    private TextView txtStart;
    private TextView txtRules;
    private TextView txtNext;
    private PageCircle pageCircle;
    /**
     * Assigned only in the plain branch of setContent; the parallax branch stores its adapter in
     * adapterThemePurple instead.
     */
    private PagerAdapter adapter;

    public WalkThroughFragment() {
    }

    public static WalkThroughFragment newInstance(String param1, String param2) {
        WalkThroughFragment fragment = new WalkThroughFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires setView to have run first, because it uses txtStart, txtNext, viewPager and
     * pageCircle without null checks.
     */
    private void setContent(View view) {
        txtStart.setVisibility(View.GONE);
        txtNext.setVisibility(View.VISIBLE);

        // The list size drives the indicator's circle count and the starting index, so four
        // entries give circles for 0..3 and a start at index 3.
        final ArrayList<Integer> pages = new ArrayList<Integer>();
        for (int i = 1; i <= 4; i++) {
            pages.add(i);
        }

        // This local shadows the adapter field, which is why the plain branch writes the field
        // through this. and then copies it into the local.
        androidx.viewpager.widget.PagerAdapter adapter;
        if (view.getTag().toString().contains("galaxy")) {
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(context.getAssets().open("picture/tr_back.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int screenHeight = dm.heightPixels;

            if (screenHeight < bitmapHeight) {
                // Example: a 2000x1600 bitmap on a 1200 px tall screen gives (400*100)/1600 = 25,
                // then resizeWidth = 2000*25/100 = 500, so the background becomes 500x1200.
                int diffrenceHeightPercent = ((bitmapHeight - screenHeight) * 100) / bitmapHeight;
                int resizeWidth = (bitmapWidth * diffrenceHeightPercent) / 100;
                bitmap = Bitmap.createScaledBitmap(bitmap, resizeWidth, screenHeight, true);
                viewPager.setBackground(new BitmapDrawable(bitmap));
            } else {
                // When the screen is at least as tall as the bitmap, the bitmap is used at its
                // decoded size.
                viewPager.setBackground(new BitmapDrawable(bitmap));
            }
            adapterThemePurple = new PagerAdapterThemePurple(context, pages);
            adapter = adapterThemePurple;
        } else {
            this.adapter = new PagerAdapter(context, pages);
            adapter = this.adapter;
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        pageCircle.setCircleCount(pages.size());

        ViewTreeObserver vto = viewPager.getViewTreeObserver();


        // The jump to the last page waits for the first global layout, once the pager has been
        // measured; the listener then removes itself so later layouts don't reset the page.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (!flag) {
                        flag = true;
                        // With four pages this selects index 3, so the walkthrough opens on the
                        // last index and the Next button moves toward 0.
                        viewPager.setCurrentItem(pages.size() - 1);
                    }
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageCircle.setPercent(positionOffset);
                pageCircle.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int position) {

                // Index 0 is the final page shown to the user, so there Start replaces Next; every
                // other index shows Next.
                if (position == 0) {
                    txtNext.setVisibility(View.GONE);
                    txtStart.setVisibility(View.VISIBLE);
                } else {
                    txtNext.setVisibility(View.VISIBLE);
                    txtStart.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setView(View view) {
        txtStart = (TextView) view.findViewById(R.id.txtStart);
        txtNext = (TextView) view.findViewById(R.id.txtNext);
        txtRules = (TextView) view.findViewById(R.id.txtRules);
        pageCircle = (PageCircle) view.findViewById(R.id.pageCircle);
        // The two layout variants use different pager ids, so the tag must match the inflated
        // layout or the lookup returns null.
        if (view.getTag().toString().contains("galaxy")) {
            viewPager = (ParallaxViewPager) view.findViewById(R.id.pager);
        } else {
            viewPager = (ViewPager) view.findViewById(R.id.view);
        }

    }

    /**
     * Belongs to the fragment instance rather than the view, so the jump to the last page happens
     * at most once per instance even if the view is recreated.
     */
    private boolean flag;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_walk_through, container, false);
        // setView and setContent test this tag for the substring "galaxy"; "normal" selects the
        // plain ViewPager and PagerAdapter.
        view.setTag("normal");
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the support control and action bar stay hidden whenever this
        // page comes back to the front.
        super.onResume();
        ((RegistrationActivity) context).hideSupport();
        ((RegistrationActivity) context).hideActionBar();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        setContent(view);


        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalyticsHelper firebaseAnalyticsHelper = new FirebaseAnalyticsHelper();
                // Logs the Start tap as an analytics event before leaving the walkthrough.
                firebaseAnalyticsHelper.sendAnalyticsLogsEvent("WalkThrough",0,1,"txtStart","Button");

                ((RegistrationActivity) context).removeAllFragments();
                ((RegistrationActivity) context).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.container, new LoginStep1Fragment(), "fragment-login-step1-tag")
                        .commit();

            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one index toward 0; Next is hidden at index 0, so it is only tapped from
                // index 1 or above.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        txtRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules screen as a separate activity, leaving the walkthrough on the
                // back stack.
                Intent intent = new Intent(getActivity(), RulesActivity.class);
                startActivity(intent);
            }
        });
    }


}
