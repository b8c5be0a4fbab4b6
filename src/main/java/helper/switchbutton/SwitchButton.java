package helper.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * On/off toggle drawn in code: a rounded track with a round thumb that slides to the right when
 * checked. A tap toggles it and then runs the click listeners, which read the new state (see
 * performClick for a switch inside a clickable row). A layout may set android:clickable="false"
 * to let its row take the taps instead.
 */
public class SwitchButton extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_ON = 0xFF58CC02;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final long ANIMATION_DURATION = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private boolean checked;
    /**
     * Where the thumb is drawn: 0 at the left (off) to 1 at the right (on).
     */
    private float thumbPosition;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        super(context);
        init(null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        thumbPaint.setColor(Color.WHITE);
        // A switch takes taps unless its layout says otherwise.
        boolean clickable = attrs == null || attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true);
        setClickable(clickable);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state; the thumb slides there when the switch is on screen and jumps otherwise.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        if (isAttachedToWindow() && getWidth() > 0) {
            animator = ValueAnimator.ofFloat(thumbPosition, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbPosition = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbPosition = target;
            invalidate();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * A switch with click listeners of its own toggles and runs them. One without sits in a
     * settings row whose own click handler sets it (SettingFragment's lnr rows call setChecked
     * and store the choice), so the tap is handed to that row; a switch in no clickable row
     * just toggles.
     */
    @Override
    public boolean performClick() {
        if (!hasOnClickListeners()) {
            ViewParent parent = getParent();
            while (parent instanceof View) {
                View row = (View) parent;
                if (row.isClickable() && row.hasOnClickListeners()) {
                    return row.performClick();
                }
                parent = row.getParent();
            }
        }
        // Toggled first, so that the click listeners see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            thumbPosition = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;
        trackRect.set(left, top, right, bottom);
        trackPaint.setColor(blend(COLOR_OFF, COLOR_ON, thumbPosition));
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        float inset = height * 0.1f;
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = right - radius;
        float centerX = startX + (endX - startX) * thumbPosition;
        canvas.drawCircle(centerX, top + radius, thumbRadius, thumbPaint);
    }

    /**
     * Mixes two colours channel by channel; fraction 0 gives from, 1 gives to.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
