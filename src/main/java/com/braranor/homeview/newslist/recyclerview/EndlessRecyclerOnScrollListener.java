package com.braranor.homeview.newslist.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadMore when a list with a LinearLayoutManager comes to rest with its last row
 * showing.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /** Passed as the page index; this listener does not count pages. */
    public static final int NO_PAGE = -1;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Checked only when scrolling comes to rest, so one fling to the end asks once, not on
        // every frame; other layout managers are ignored.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        // An empty list never asks. With 20 items, last visible position 19 meets itemCount - 1.
        if (itemCount > 0 && manager.findLastVisibleItemPosition() >= itemCount - 1) {
            onLoadMore(recyclerView, NO_PAGE);
        }
    }

    /** Override to load the next page; view is the list. */
    public void onLoadMore(View view, int currentPageIndex) {
    }
}
