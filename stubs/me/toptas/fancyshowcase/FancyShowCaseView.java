/*
 * Stand-in for me.toptas.fancyshowcase.FancyShowCaseView of the FancyShowCaseView library (not
 * served by any registry). Written from its caller (helper/ShowCaseViewHelper), not from the
 * library's code.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * One step of a tour: a dimmed overlay over the whole activity (added to its decor view) with a
 * clear hole around the focused view, and the caller's custom layout (title, text, buttons) on
 * top. A tap on the overlay outside the custom layout's buttons hides it, as does hide().
 */
public class FancyShowCaseView extends FrameLayout {

    private static final int DIM_COLOR = Color.parseColor("#BB000000");
    private static final int BORDER_COLOR = Color.WHITE;
    private static final int FADE_DURATION = 200;

    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final int roundRectRadius;
    private final int focusBorderSize;
    private final int customViewRes;
    private final OnViewInflateListener viewInflateListener;
    private final DismissListener dismissListener;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF focusRect = new RectF();
    private final int[] overlayLocation = new int[2];
    private final int[] focusLocation = new int[2];

    /** Set by FancyShowCaseQueue to show its next step after this one. */
    private Runnable queueListener;
    private boolean shown;
    private boolean hidden;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
        roundRectRadius = builder.roundRectRadius;
        focusBorderSize = builder.focusBorderSize;
        customViewRes = builder.customViewRes;
        viewInflateListener = builder.viewInflateListener;
        dismissListener = builder.dismissListener;
        setFitsSystemWindows(builder.fitSystemWindows);
        setClickable(true);
        setWillNotDraw(false);
        dimPaint.setColor(DIM_COLOR);
        dimPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(focusBorderSize);
    }

    void setQueueListener(Runnable queueListener) {
        this.queueListener = queueListener;
    }

    /**
     * Adds the overlay to the activity's decor view and inflates the custom layout into it. When
     * the activity has no window any more the step is skipped: the DismissListener's onSkipped is
     * told and a queue moves on.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (activity.isFinishing() || activity.getWindow() == null) {
            hidden = true;
            if (dismissListener != null) {
                dismissListener.onSkipped(null);
            }
            if (queueListener != null) {
                queueListener.run();
            }
            return;
        }
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, this, false);
            addView(custom);
            if (viewInflateListener != null) {
                viewInflateListener.onViewInflated(custom);
            }
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    /** Removes the overlay, tells the DismissListener, then lets a queue show its next step. */
    public void hide() {
        if (!shown || hidden) {
            return;
        }
        hidden = true;
        animate().cancel();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        if (queueListener != null) {
            queueListener.run();
        }
    }

    /** Where the focused view is now, in this overlay's coordinates; false if there is none. */
    private boolean updateFocusRect() {
        if (focusView == null || !focusView.isAttachedToWindow() || focusView.getWidth() == 0) {
            return false;
        }
        getLocationInWindow(overlayLocation);
        focusView.getLocationInWindow(focusLocation);
        float left = focusLocation[0] - overlayLocation[0];
        float top = focusLocation[1] - overlayLocation[1];
        focusRect.set(left, top, left + focusView.getWidth(), top + focusView.getHeight());
        return true;
    }

    /** The dim is drawn before the children, with the focus hole left clear. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        boolean hasFocus = updateFocusRect();
        if (hasFocus) {
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                path.addRoundRect(focusRect, roundRectRadius, roundRectRadius, Path.Direction.CW);
            } else {
                float radius = (float) Math.hypot(focusRect.width(), focusRect.height()) / 2;
                path.addCircle(focusRect.centerX(), focusRect.centerY(), radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, dimPaint);
        if (hasFocus && focusBorderSize > 0) {
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                canvas.drawRoundRect(focusRect, roundRectRadius, roundRectRadius, borderPaint);
            } else {
                float radius = (float) Math.hypot(focusRect.width(), focusRect.height()) / 2;
                canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), radius, borderPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    /** A tap that no child took (outside the custom layout's buttons) hides the step. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    /** Collects one step's settings; build() makes the view, a queue (or show()) shows it. */
    public static class Builder {
        private final Activity activity;
        private View focusView;
        private boolean fitSystemWindows;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private DismissListener dismissListener;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int roundRectRadius;
        private int focusBorderSize;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The view the hole is cut around. */
        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        /** Lets the custom layout keep clear of the status and navigation bars. */
        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        /** The layout shown over the dim; the listener fills it once inflated. */
        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            this.customViewRes = layoutResource;
            this.viewInflateListener = listener;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder focusShape(FocusShape focusShape) {
            this.focusShape = focusShape == null ? FocusShape.CIRCLE : focusShape;
            return this;
        }

        /** Corner radius of a ROUNDED_RECTANGLE hole, in pixels. */
        public Builder roundRectRadius(int radius) {
            this.roundRectRadius = radius;
            return this;
        }

        /** Width of the border drawn around the hole, in pixels (0 for none). */
        public Builder focusBorderSize(int size) {
            this.focusBorderSize = size;
            return this;
        }

        public FancyShowCaseView build() {
            if (activity == null) {
                throw new IllegalArgumentException("Activity not specified.");
            }
            return new FancyShowCaseView(this);
        }
    }
}
