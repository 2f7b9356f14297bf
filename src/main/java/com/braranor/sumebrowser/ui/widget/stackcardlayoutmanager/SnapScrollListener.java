/*
 * Snaps a stack of cards to an item after the user scrolls. onScrolled records the sign of the
 * latest movement while a gesture is active. onScrollStateChanged, on reaching idle or settling
 * after a drag, turns the distance to the centre item into a smoothScrollBy along the manager's
 * orientation. The settled flag links the two: it is cleared on dragging or settling, and set
 * after a snap or when the layout manager is of another type.
 */
package com.braranor.sumebrowser.ui.widget.stackcardlayoutmanager;

import android.support.v7.widget.RecyclerView;

public class SnapScrollListener extends RecyclerView.OnScrollListener {

    private boolean settled = true;
    /**
     * Sign of the last dx or dy, one of -1, 0 or 1, used to choose the snap target.
     */
    private int scrollDirection;
    @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof StackCardLayoutManager)) {
            settled = true;
            return;
        }

        final StackCardLayoutManager lm = (StackCardLayoutManager) layoutManager;
        // Snap to the nearest item once dragging or flinging ends
        if (!settled && (RecyclerView.SCROLL_STATE_IDLE == newState || RecyclerView.SCROLL_STATE_SETTLING == newState)) {
            int offset = lm.getScrollOffset();
            int itemSize = lm.getItemScrollSize();
            int startSrollPos = lm.getCenterItemPosition() * itemSize;
            // Pixel distance from the current scroll offset to the centre item's start, e.g. item
            // 3 at size 100 with offset 270 gives 30.
            int offsetDist = startSrollPos - offset;
            if (offsetDist > (lm.getItemCount() - 1) * itemSize) {
                offsetDist = (lm.getItemCount() - 1) * itemSize - offsetDist;
            } else if (offsetDist < 0) {
                offsetDist = -offsetDist;
            } else {
                // Past a tenth of an item and moving against the offset, it snaps to the
                // neighbouring item instead of back to this one, e.g. a distance of 30 with size 100
                // gives -70.
                if (Math.abs(offsetDist) > itemSize / 10 && lm.getScrollSign() * scrollDirection * offsetDist < 0) {
                    offsetDist =
                        (int) (offsetDist - Math.signum(offsetDist) * (itemSize));
                } else {
                    offsetDist = startSrollPos - offset;
                }
            }
            if (lm.getScrollOrientation() == RecyclerView.HORIZONTAL) {
                recyclerView.smoothScrollBy(lm.getScrollSign() * offsetDist, 0);
            } else {
                recyclerView.smoothScrollBy(0, lm.getScrollSign() * offsetDist);
            }
            settled = true;
        }
        // A snap issued while settling is followed by this check clearing settled again, so the
        // later idle state computes and issues another snap.
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
            settled = false;
        }
    }

    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof StackCardLayoutManager)) {
            settled = true;
            return;
        }

        final StackCardLayoutManager lm = (StackCardLayoutManager) layoutManager;
        if (!settled) {
            if (lm.getScrollOrientation() == RecyclerView.HORIZONTAL) {
                scrollDirection = (int) Math.signum(dx);
            } else {
                scrollDirection = (int) Math.signum(dy);
            }
        }
    }
}
