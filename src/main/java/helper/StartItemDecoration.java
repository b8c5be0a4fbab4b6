/*
 * Adds extra space before the first item of a RecyclerView that uses a LinearLayoutManager: on the
 * left for a horizontal list, on the top for a vertical one. All other items keep the offsets set
 * by the superclass.
 */
package helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StartItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOffsetPx;

    public StartItemDecoration(int offsetPx) {
        mOffsetPx = offsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Below 1 covers position 0 and also NO_POSITION (-1), which getChildAdapterPosition
        // returns for a view no longer bound to an adapter position.
        if (parent.getChildAdapterPosition(view) < 1) {
            // The cast requires a LinearLayoutManager or a subclass; any other layout manager
            // throws ClassCastException.
            int orientation = ((LinearLayoutManager)parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Uses left, not start, so the offset stays on the left even in right-to-left
                // layouts.
                outRect.left = mOffsetPx;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = mOffsetPx;
            }
        }
    }
}
