package helper;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import interfaces.CardAdapter;

/**
 * Page transformer of the lesson cards: the card in focus is raised (up to
 * {@link CardAdapter#MAX_ELEVATION_FACTOR} times the base elevation) and, with scaling enabled,
 * drawn larger; its neighbours sink back as they move away. The cards are reached through the
 * adapter by index, so the work is done from the scroll position rather than per page view.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * How much larger the card in focus is drawn, e.g. 0.1 gives 110%.
     */
    private static final float SCALE_GAIN = 0.1f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Switches the enlargement of the card in focus on or off; the change is applied at once to the
     * current card and then follows every scroll.
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        apply(mViewPager.getCurrentItem(), 0f);
    }

    @Override
    public void transformPage(View page, float position) {
        // Nothing per page view: onPageScrolled styles every card from the scroll position.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        apply(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Styling follows onPageScrolled, which also runs for a jump to a page.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // A settled pager has its current card fully in focus.
            apply(mViewPager.getCurrentItem(), 0f);
        }
    }

    /**
     * Gives each card a focus between 1 (at the scroll position) and 0 (a page or more away) and
     * sets its elevation and scale from it. Cards not created yet (null) are skipped.
     */
    private void apply(int position, float positionOffset) {
        float scrollPosition = position + positionOffset;
        float baseElevation = mAdapter.getBaseElevation();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            if (card == null) {
                continue;
            }
            float focus = Math.max(0f, 1f - Math.abs(i - scrollPosition));
            float scale = mScalingEnabled ? 1f + SCALE_GAIN * focus : 1f;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * focus);
        }
    }
}
