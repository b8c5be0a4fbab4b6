/*
 * Stand-in for co.lujun.androidtagview.TagContainerLayout of the AndroidTagView library (not served
 * by any registry; the code also calls getChildLines(int), which is not public upstream). Written
 * from its callers (fragment/practices/PracticeType7/8/9_Fragment), not from the library's code.
 */
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup of TagViews laid out in rows that wrap at the container's width, in the layout
 * direction (right to left under RTL). Sizes passed to the setters are in dp, as the callers
 * compute them; taps on any tag go to one OnTagClickListener. Reads no custom XML attributes.
 */
public class TagContainerLayout extends ViewGroup {

    private static final float DEFAULT_TEXT_SIZE_SP = 14;
    private static final float DEFAULT_BORDER_WIDTH_DP = 0.5f;

    private final List<String> tags = new ArrayList<>();
    private TagView.OnTagClickListener listener;

    private float horizontalInterval;
    private int verticalInterval;
    private float tagBorderRadius;
    private int tagHorizontalPadding;
    private int tagVerticalPadding;
    private Typeface tagTypeface = Typeface.DEFAULT;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalInterval = dp(5);
        verticalInterval = (int) dp(5);
        tagBorderRadius = dp(15);
        tagHorizontalPadding = (int) dp(10);
        tagVerticalPadding = (int) dp(8);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces all tags by new TagViews in the current style. */
    public void setTags(String[] newTags) {
        removeAllViews();
        tags.clear();
        if (newTags != null) {
            for (String tag : newTags) {
                addTag(tag);
            }
        }
    }

    /** The tags' texts in display order (a copy). */
    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    /** Appends a tag in the current (default) colours. */
    public void addTag(String text) {
        TagView tagView = new TagView(getContext(), text);
        styleTag(tagView);
        tagView.setOnTagClickListener(listener);
        tags.add(tagView.getText());
        addView(tagView);
    }

    /** Removes the tag at position; the later tags move up one index. */
    public void removeTag(int position) {
        if (position < 0 || position >= tags.size()) {
            return;
        }
        tags.remove(position);
        removeViewAt(position);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setOnTagClickListener(listener);
            }
        }
    }

    /** Corner radius of the tags, in dp; applies to the existing tags too. */
    public void setTagBorderRadius(float radius) {
        tagBorderRadius = dp(Math.max(0, radius));
        restyleTags();
    }

    /** The gap between tags in a row, in dp. */
    public void setHorizontalInterval(float interval) {
        horizontalInterval = dp(Math.max(0, interval));
        requestLayout();
    }

    /** The gap between rows, in dp. */
    public void setVerticalInterval(float interval) {
        verticalInterval = (int) dp(Math.max(0, interval));
        requestLayout();
    }

    /** The gap between rows, in whole pixels (callers add it to a tag's pixel height). */
    public int getVerticalInterval() {
        return verticalInterval;
    }

    /** Space above and below each tag's text, in dp. */
    public void setTagVerticalPadding(int padding) {
        tagVerticalPadding = (int) dp(Math.max(0, padding));
        restyleTags();
    }

    public void setTagTypeface(Typeface typeface) {
        tagTypeface = typeface == null ? Typeface.DEFAULT : typeface;
        restyleTags();
    }

    private void styleTag(TagView tagView) {
        tagView.setStyle(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()), tagTypeface, tagBorderRadius,
                dp(DEFAULT_BORDER_WIDTH_DP), tagHorizontalPadding, tagVerticalPadding);
    }

    private void restyleTags() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                styleTag((TagView) child);
            }
        }
        requestLayout();
    }

    /**
     * The number of rows the first childCount tags take at the current width (the measured one,
     * or the laid-out one); 0 for no tags.
     */
    public int getChildLines(int childCount) {
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getWidth();
        int available = width - getPaddingLeft() - getPaddingRight();
        // The gaps are whole pixels, as in onMeasure and onLayout, so the rows counted here match.
        int hGap = (int) horizontalInterval;
        int lines = 0;
        int rowWidth = 0;
        int count = Math.min(childCount, getChildCount());
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            if (lines == 0) {
                lines = 1;
                rowWidth = childWidth;
            } else if (available > 0 && rowWidth + hGap + childWidth > available) {
                lines++;
                rowWidth = childWidth;
            } else {
                rowWidth += hGap + childWidth;
            }
        }
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int childSpecWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        int childSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int hGap = (int) horizontalInterval;
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpecWidth, childSpecHeight);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rows == 0) {
                rows = 1;
                rowWidth = w;
                rowHeight = h;
            } else if (rowWidth + hGap + w > available) {
                height += rowHeight + verticalInterval;
                rows++;
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += hGap + w;
                rowHeight = Math.max(rowHeight, h);
            }
            widest = Math.max(widest, rowWidth);
        }
        height += rowHeight;

        int wantedWidth = widest + getPaddingLeft() + getPaddingRight();
        int wantedHeight = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int start = getPaddingLeft();
        int end = width - getPaddingRight();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int hGap = (int) horizontalInterval;
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (first) {
                first = false;
            } else if (x + hGap + w > end - start) {
                y += rowHeight + verticalInterval;
                x = 0;
                rowHeight = 0;
            } else {
                x += hGap;
            }
            int left = rtl ? end - x - w : start + x;
            child.layout(left, y, left + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
