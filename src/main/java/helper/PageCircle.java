/*
 * Draws a row of page-indicator circles over the ImageView content. Every circle gets an outline,
 * while the current page and, during a swipe, the next one are also filled with an alpha taken
 * from the swipe fraction. setCircleCount sets the number of circles and the left offset that
 * centres the row on the screen width, and setCurrentPage and setPercent choose which circles are
 * filled and how opaque. onDraw reads all three. Radius and spacing come from dimension resources
 * at construction.
 */
package helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import galneria.ir.arm.R;

public class PageCircle extends ImageView {

    private final Context context;
    private Paint fillPaint;
    private Paint strokePaint;
    private float percent;
    private int count;
    private int currentPageIndex;
    private float offsetX;
    /**
     * These are static, so each new instance overwrites the radius and spacing for all instances.
     */
    private static int CIRCLE_RADIUS;
    private static int CIRCLE_SPACE;
    private static final int CIRCLE_STROKE_COLOR = Color.parseColor("#ffffff");
    private static final int CIRCLE_FILL_COLOR = Color.parseColor("#ffffff");

    private int screenWidth;
    private int circleWidth = 0;

    public PageCircle(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public PageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public PageCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    /**
     * Uses integer math: count 5, radius 10 and space 20 give a width of 150, and on a 1080-pixel
     * screen offsetX becomes (1080 - 150) / 2 = 465. The row is centred on the screen width, not
     * on this view's width.
     */
    private void computeCircleWidth() {

        this.circleWidth = this.count * (CIRCLE_RADIUS + CIRCLE_SPACE);
        offsetX = (this.screenWidth - circleWidth) / 2;

    }

    private void initialize() {
        // getDimension returns pixels, which onDraw
        // then uses directly.
        CIRCLE_RADIUS = (int) (context.getResources().getDimension(R.dimen.circle_radius));
        CIRCLE_SPACE = (int) (context.getResources().getDimension(R.dimen.circle_space));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(CIRCLE_FILL_COLOR);

        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(CIRCLE_STROKE_COLOR);
        strokePaint.setAntiAlias(true);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    public int getCircleWidth() {
        return this.circleWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < count; ++i) {
            // drawCircle halves this value, so CIRCLE_RADIUS acts as the diameter, and the current
            // page is drawn 1.5 times larger.
            float radius = CIRCLE_RADIUS;

            boolean filled = false;
            if (i == currentPageIndex) {
                // With percent 0.25 the current circle's fill gets alpha (int) 191.25 = 191 and
                // the next circle's gets 63, so the fill fades across during a swipe.
                fillPaint.setAlpha((int) ((1 - percent) * 255));
                radius *= 1.5;
                filled = true;
            }
            if ((percent > 0) && (i == currentPageIndex + 1)) {
                fillPaint.setAlpha((int) (percent * 255));
                filled = true;
            }

            canvas.drawCircle(offsetX + (CIRCLE_RADIUS + CIRCLE_SPACE) * i, getHeight() / 2, radius / 2, strokePaint);
            if (filled)
                canvas.drawCircle(offsetX + (CIRCLE_RADIUS + CIRCLE_SPACE) * i, getHeight() / 2, radius / 2, fillPaint);
        }
    }

    /**
     * Does not call invalidate, so the new count shows only on the next redraw, such as the one
     * setCurrentPage triggers.
     */
    public void setCircleCount(int count) {
        this.count = count;

        computeCircleWidth();
    }

    public void setCurrentPage(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;

        invalidate();
    }

    /**
     * Also leaves the redraw to a later invalidate.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }
}
