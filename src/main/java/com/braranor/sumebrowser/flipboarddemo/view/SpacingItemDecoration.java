/*
 * Adds a 1 dp gap between the cells of a two-column grid, converting dp to pixels from the screen
 * density once at construction.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int offset;

    public SpacingItemDecoration(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 this is 2 px; the cast truncates, so density 1.5 gives 1 px.
        offset = (int) (1.0f * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // Even positions are taken as the left column and get space on their right, odd positions
        // the opposite.
        if (position % 2 == 0) {
            outRect.right += offset;
        } else {
            outRect.left += offset;
        }
        if (position > 1) {
            outRect.top += offset;
        }
        // With 5 items, getItemCount() / 2 is 2: positions 0 to 3 (rows 0 and 1) get a bottom gap,
        // position 4 (row 2) does not.
        if (position / 2 < state.getItemCount() / 2) {
            outRect.bottom += offset;
        }
    }
}
