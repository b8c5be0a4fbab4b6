package helper.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose background moves slower than its pages: the background is scaled to the pager's
 * height and, from the first page to the last, slides once across its own extra width, while the
 * pages slide a whole width each. A background no wider than the pager stays still.
 */
public class ParallaxViewPager extends ViewPager {

    /**
     * Kept here instead of as the View background, which would stay fixed behind the pages. No
     * field initializer: the View constructor may already have set it from the layout.
     */
    private Drawable parallaxBackground;

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // setBackground and setBackgroundResource end here too.
        parallaxBackground = background;
        super.setBackgroundDrawable(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable background = parallaxBackground;
        int width = getWidth();
        int height = getHeight();
        if (background != null && width > 0 && height > 0) {
            int drawableWidth = background.getIntrinsicWidth();
            int drawableHeight = background.getIntrinsicHeight();
            int drawWidth = width;
            if (drawableWidth > 0 && drawableHeight > 0) {
                // Scaled to the pager's height, but never narrower than the pager.
                drawWidth = Math.max(width, Math.round(drawableWidth * (height / (float) drawableHeight)));
            }
            float progress = 0f;
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter != null ? adapter.getCount() : 0;
            if (pageCount > 1) {
                int range = (pageCount - 1) * (width + getPageMargin());
                progress = Math.max(0f, Math.min(1f, getScrollX() / (float) range));
            }
            // The canvas follows the pages (it is moved by scrollX); starting at scrollX keeps the
            // background on screen, and the progress part moves it on slowly.
            int left = getScrollX() - Math.round(progress * (drawWidth - width));
            background.setBounds(left, 0, left + drawWidth, height);
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
