/*
 * Each item's share of the gaps is worked out from its adapter position alone, so every item must
 * span exactly one column.
 */
package cn.net.pribedor.atyg.weight;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of one size between the columns and between the rows of a grid, none at its outer edges,
 * so spanCount columns share the width less (spanCount - 1) gaps.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        mSpace = space;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, as during a removal, gets no offsets.
        if (position < 0) return;
        int column = position % mSpanCount;
        // Space 30 over 3 columns gives left/right of 0/20, 10/10 and 20/0: each item gives up 20
        // px, and neighbours sit 30 px apart.
        outRect.left = column * mSpace / mSpanCount;
        outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
        outRect.top = position >= mSpanCount ? mSpace : 0;
    }
}
