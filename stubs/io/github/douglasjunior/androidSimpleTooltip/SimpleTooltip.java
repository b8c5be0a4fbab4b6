/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip of the
 * android-simple-tooltip library (not served by any registry; the code also calls Builder members
 * textSize(int) and backgroundRes(int)). Written from its callers
 * (fragment/practices/PracticeType7/8_Fragment), not from the library's code.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text bubble with an arrow, shown in a PopupWindow next to its anchor view: below it for
 * Gravity.BOTTOM (the default), above it for Gravity.TOP. A tap inside or outside dismisses it.
 * Without a transparent overlay the anchor's window is dimmed while it shows.
 */
public class SimpleTooltip {

    /** Told once when the tooltip goes away, however it was dismissed. */
    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private static final int DIM_COLOR = Color.parseColor("#99000000");

    private final Context context;
    private final View anchorView;
    private final CharSequence text;
    private final int gravity;
    private final boolean animated;
    private final int backgroundColor;
    private final int textColor;
    private final int textSize;
    private final int arrowColor;
    private final int backgroundRes;
    private final boolean transparentOverlay;
    private final OnDismissListener onDismissListener;

    private PopupWindow popupWindow;
    private View overlay;
    private ObjectAnimator bounce;
    private boolean showing;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        text = builder.text;
        gravity = builder.gravity;
        animated = builder.animated;
        backgroundColor = builder.backgroundColor;
        textColor = builder.textColor;
        textSize = builder.textSize;
        arrowColor = builder.arrowColor;
        backgroundRes = builder.backgroundRes;
        transparentOverlay = builder.transparentOverlay;
        onDismissListener = builder.onDismissListener;
    }

    /** True from show() until the tooltip is dismissed. */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the tooltip once the anchor is laid out (posted to it, so a call from onCreateView
     * works too). A dismissed tooltip isn't shown again.
     */
    public void show() {
        if (showing || dismissed) {
            return;
        }
        showing = true;
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // dismiss() may have come first, or the anchor may have left its window.
                if (!showing || anchorView.getWindowToken() == null) {
                    if (showing) {
                        dismiss();
                    }
                    return;
                }
                showPopup();
            }
        });
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        showing = false;
        if (bounce != null) {
            bounce.cancel();
        }
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            // The popup's own dismiss listener calls back into here, which returns at once.
            popupWindow.dismiss();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void showPopup() {
        boolean above = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        textView.setPadding(dp(10), dp(6), dp(10), dp(6));
        if (backgroundRes != 0) {
            textView.setBackgroundResource(backgroundRes);
        } else {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(backgroundColor);
            bubble.setCornerRadius(dp(4));
            textView.setBackground(bubble);
        }

        ArrowView arrow = new ArrowView(context, arrowColor, above);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(dp(14), dp(7));
        if (above) {
            content.addView(textView);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(textView);
        }
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        // The bubble may be at most the screen's width less a margin on each side.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels - dp(16);
        content.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        popupWindow = new PopupWindow(content, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SimpleTooltip.this.dismiss();
            }
        });

        if (!transparentOverlay) {
            View root = anchorView.getRootView();
            if (root instanceof ViewGroup) {
                overlay = new View(context);
                overlay.setBackgroundColor(DIM_COLOR);
                ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // Centred on the anchor; showAsDropDown places the popup below the anchor, so a tooltip
        // above it moves up by both heights.
        int xOffset = (anchorView.getWidth() - width) / 2;
        int yOffset = above ? -(anchorView.getHeight() + height) : 0;
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);

        if (animated) {
            float distance = dp(4) * (above ? -1 : 1);
            bounce = ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0, distance);
            bounce.setDuration(800);
            bounce.setRepeatMode(ValueAnimator.REVERSE);
            bounce.setRepeatCount(ValueAnimator.INFINITE);
            bounce.start();
        }
    }

    /** The small triangle pointing at the anchor. */
    private static final class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsDown;

        ArrowView(Context context, int color, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            if (pointsDown) {
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
            } else {
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                path.lineTo(getWidth() / 2f, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /** Collects the settings; build() makes the tooltip, show() displays it. */
    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int backgroundColor = Color.DKGRAY;
        private int textColor = Color.WHITE;
        private int textSize;
        private int arrowColor = Color.DKGRAY;
        private int backgroundRes;
        private boolean transparentOverlay = true;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(String text) {
            this.text = text == null ? "" : text;
            return this;
        }

        /** Gravity.BOTTOM shows the tooltip below the anchor, Gravity.TOP above it. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** A gentle bounce towards the anchor while shown. */
        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** The bubble colour, used when no backgroundRes is given. */
        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** The text size in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder arrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        /** A drawable resource for the bubble behind the text, in place of backgroundColor. */
        public Builder backgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /** True leaves the rest of the screen undimmed. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public SimpleTooltip build() {
            if (context == null) {
                throw new IllegalArgumentException("Context not specified.");
            }
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
