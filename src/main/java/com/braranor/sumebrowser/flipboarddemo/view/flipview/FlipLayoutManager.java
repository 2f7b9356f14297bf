package com.braranor.sumebrowser.flipboarddemo.view.flipview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Lays the flip pages out one under the other, a page a screen, and keeps the drag that goes
 * past the first or the last page (pull to refresh, push to load more) for FlipScrollListener.
 */
public class FlipLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private int pulled;
    private int pushed;

    public FlipLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        // Only overscroll during a drag counts; a fling reaching either end adds nothing.
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            // For example, dy -30 with only -10 scrolled adds 20 past the first page.
            if (dy < 0 && consumed > dy) {
                pulled += consumed - dy;
            } else if (dy > 0 && consumed < dy) {
                pushed += dy - consumed;
            }
        }
        return consumed;
    }

    /** The top page is shown, so a pull means refresh. */
    public boolean canRefresh() {
        // An empty list counts as the top, so it can always be refreshed.
        return getItemCount() == 0 || findFirstCompletelyVisibleItemPosition() == 0;
    }

    /** On the first of several pages, a hint that the pages turn by dragging. */
    public boolean shouldShowDragHint() {
        return getItemCount() > 1 && findFirstCompletelyVisibleItemPosition() == 0;
    }

    /** Part of the page height dragged past the first page since the last call, 0 to 1. */
    float takePullProgress() {
        // Reading resets the count, so each drag is measured on its own.
        float progress = progress(pulled);
        pulled = 0;
        return progress;
    }

    /** Part of the page height dragged past the last page since the last call, 0 to 1. */
    float takePushProgress() {
        float progress = progress(pushed);
        pushed = 0;
        return progress;
    }

    private float progress(int distance) {
        int height = getHeight();
        // A quarter page dragged counts as full: height 1600 with 400 pulled gives 1. It returns 0
        // before the first layout.
        return height <= 0 ? 0f : Math.min(1f, distance * 4f / height);
    }
}
