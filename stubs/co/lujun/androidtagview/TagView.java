/*
 * Stand-in for co.lujun.androidtagview.TagView of the AndroidTagView library (not served by any
 * registry). Written from its callers (fragment/practices/PracticeType7/8/9_Fragment), not from the
 * library's code.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * One tag: its text on a rounded, bordered background, drawn by the view itself. It is created
 * by TagContainerLayout with the container's current style; taps go to the container's listener
 * with the tag's index in the container.
 */
public class TagView extends View {

    /** The taps on a TagContainerLayout's tags; position is the tag's index in the container. */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float borderRadius;
    private int horizontalPadding;
    private int verticalPadding;
    private OnTagClickListener listener;

    private boolean pressedDown;
    private boolean longPressed;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (listener != null) {
                listener.onTagLongClick(getPosition(), text);
            }
        }
    };

    TagView(Context context, String text) {
        super(context);
        this.text = text == null ? "" : text;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /** Applies the container's style; sizes are in pixels. */
    void setStyle(float textSizePx, Typeface typeface, float borderRadiusPx, float borderWidthPx,
                  int horizontalPaddingPx, int verticalPaddingPx) {
        textPaint.setTextSize(textSizePx);
        textPaint.setTypeface(typeface);
        borderPaint.setStrokeWidth(borderWidthPx);
        borderRadius = borderRadiusPx;
        horizontalPadding = horizontalPaddingPx;
        verticalPadding = verticalPaddingPx;
        requestLayout();
        invalidate();
    }

    void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** The tag's word. */
    public String getText() {
        return text;
    }

    public void setTagBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setTagTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    private int getPosition() {
        ViewGroup parent = (ViewGroup) getParent();
        return parent == null ? -1 : parent.indexOfChild(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int width = (int) Math.ceil(textPaint.measureText(text)) + 2 * horizontalPadding;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * verticalPadding;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = Math.min(borderRadius, Math.min(rect.width(), rect.height()) / 2);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        float y = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Taps are reported even while the tag is disabled: the callers keep a chosen tag disabled as
     * a placeholder and check isEnabled() in their own listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedDown = true;
                longPressed = false;
                downX = event.getX();
                downY = event.getY();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedDown && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    pressedDown = false;
                    removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (pressedDown && !longPressed) {
                    performClick();
                }
                pressedDown = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                pressedDown = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onTagClick(getPosition(), text);
            return true;
        }
        return handled;
    }
}
