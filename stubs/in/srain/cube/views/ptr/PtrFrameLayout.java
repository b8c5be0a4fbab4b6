/*
 * Stand-in for in.srain.cube.views.ptr.PtrFrameLayout of the ultra-ptr library (the served
 * ultra-ptr 1.0.11 lacks PtrClassicFrameLayout.setTopPicVisible(), so the whole package is
 * replaced). Written from its callers (activity/DashboardActivity, helper/ShowCaseViewHelper), not
 * from the library's code.
 */
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A pull-to-refresh container: one content view (the child given in XML or added in code) with a
 * header above it. Dragging down while the handler allows it moves both down; letting go past the
 * header's height (times 1.2) starts a refresh, which holds the header in view until
 * refreshComplete(). Reads no custom XML attributes.
 */
public class PtrFrameLayout extends ViewGroup {

    /** The finger moves this many pixels for each pixel the content moves. */
    private static final float RESISTANCE = 1.7f;
    /** How far past the header's height a pull must go to refresh on release. */
    private static final float RATIO_TO_REFRESH = 1.2f;
    private static final int SCROLL_DURATION = 250;
    /** Used before the header has been measured, e.g. for an autoRefresh() right after inflation. */
    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

    private View header;
    private View content;
    private PtrHandler handler;

    private boolean refreshing;
    private int offset;
    private ValueAnimator scroller;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /** The header a subclass shows above the content; it is kept as this layout's first child. */
    protected void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The content is the one child that is not the header. */
    private View getContent() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Scrolls the header into view and starts a refresh, as if the user had pulled. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        beginRefresh();
    }

    /** Ends the current refresh: the header scrolls back out of view. Safe to call at any time. */
    public void refreshComplete() {
        boolean wasRefreshing = refreshing;
        refreshing = false;
        if (wasRefreshing) {
            onUIRefreshComplete();
        }
        if (!dragging) {
            scrollTo(0);
        }
    }

    private void beginRefresh() {
        refreshing = true;
        onUIRefreshBegin();
        scrollTo(getHeaderHeight());
        // The handler may end the refresh at once (e.g. when offline); refreshComplete then
        // scrolls the header back.
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    private int getHeaderHeight() {
        if (header != null && header.getMeasuredHeight() > 0) {
            return header.getMeasuredHeight();
        }
        return (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private int getRefreshThreshold() {
        return (int) (getHeaderHeight() * RATIO_TO_REFRESH);
    }

    private void scrollTo(int target) {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
        if (offset == target) {
            if (target == 0 && !refreshing) {
                onUIReset();
            }
            return;
        }
        scroller = ValueAnimator.ofInt(offset, target);
        scroller.setDuration(SCROLL_DURATION);
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        scroller.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && offset == 0 && !refreshing) {
                    onUIReset();
                }
            }
        });
        scroller.start();
    }

    private void setOffset(int newOffset) {
        offset = Math.max(0, newOffset);
        if (header != null) {
            header.setTranslationY(offset);
        }
        View view = getContent();
        if (view != null) {
            view.setTranslationY(offset);
        }
        if (dragging) {
            onUIPositionChange(offset, getRefreshThreshold());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // Only a mainly vertical downward drag is taken from the content, and only when
                // no refresh runs and the handler agrees (the content is at its top).
                if (!refreshing && dy > touchSlop && Math.abs(dy) > Math.abs(dx)
                        && handler != null && handler.checkCanDoRefresh(this, getContent(), header)) {
                    startDrag(ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
        if (offset == 0) {
            onUIRefreshPrepare();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it, so a pull on empty space works too.
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    if (!refreshing && dy > touchSlop && handler != null
                            && handler.checkCanDoRefresh(this, getContent(), header)) {
                        startDrag(ev.getY());
                    } else {
                        return true;
                    }
                }
                float moved = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                // Never further than three headers, and never above the rest position.
                int max = getHeaderHeight() * 3;
                setOffset((int) Math.min(max, Math.max(0, offset + moved)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= getRefreshThreshold()) {
                        beginRefresh();
                    } else {
                        scrollTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        View view = getContent();
        if (view != null) {
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Both children are laid out at rest; the pull moves them with translationY, so the
        // header starts just above the visible area.
        if (header != null) {
            MarginLayoutParams lp = (MarginLayoutParams) header.getLayoutParams();
            int headerLeft = left + lp.leftMargin;
            int headerBottom = top - lp.bottomMargin;
            header.layout(headerLeft, headerBottom - header.getMeasuredHeight(),
                    headerLeft + header.getMeasuredWidth(), headerBottom);
        }
        View view = getContent();
        if (view != null) {
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin;
            view.layout(contentLeft, contentTop, contentLeft + view.getMeasuredWidth(),
                    contentTop + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // Hooks for a subclass's header; the base layout shows nothing itself.

    /** The header went back out of view with no refresh running. */
    protected void onUIReset() {
    }

    /** A pull from the rest position began. */
    protected void onUIRefreshPrepare() {
    }

    /** The pull moved; offset at or past threshold means "release to refresh". */
    protected void onUIPositionChange(int offset, int threshold) {
    }

    protected void onUIRefreshBegin() {
    }

    protected void onUIRefreshComplete() {
    }
}
