/*
 * Adds space after the last item of a RecyclerView only, on its right in a horizontal list and
 * below it otherwise.
 */
package helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndOffsetItemDecoration extends RecyclerView.ItemDecoration
{

    private final int mOffsetPx;

    public EndOffsetItemDecoration(int offsetPx)
    {
        mOffsetPx = offsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterItemCount = state.getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);

        // For 10 items only position 9 matches; with zero items, a view reporting NO_POSITION (-1)
        // also matches.
        if (childAdapterPosition == adapterItemCount - 1)
        {
            // Assumes a LinearLayoutManager or one of its subclasses; any other manager throws
            // ClassCastException.
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() ==
                    LinearLayoutManager.HORIZONTAL)
            {
                outRect.right = mOffsetPx;
            }
            else
            {
                outRect.bottom = mOffsetPx;
            }
        }
    }
}
