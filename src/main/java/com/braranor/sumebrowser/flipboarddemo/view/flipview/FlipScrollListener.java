package com.braranor.sumebrowser.flipboarddemo.view.flipview;

import android.support.v7.widget.RecyclerView;

/**
 * Turns the flip list's scrolling into the tab's gestures: finger down and up, a pull past the
 * first page (refresh), a push past the last page (load more), and coming to rest on the last
 * pages (load more silently, ahead of time).
 */
public class FlipScrollListener extends RecyclerView.OnScrollListener {

    public interface FlipScrollCallback {
        void onFingerUp();

        void onFingerDown();

        void onRefresh();

        void onPullProgress(float progress, boolean isStart);

        void onLoadMoreProgress(float progress);

        void onLoadMore(boolean isLoadingSilent);
    }

    /** Pages from the end at which resting starts a silent load. */
    private static final int PRELOAD_PAGES = 2;

    private final FlipScrollCallback callback;
    private int state = RecyclerView.SCROLL_STATE_IDLE;

    public FlipScrollListener(FlipScrollCallback callback) {
        this.callback = callback;
    }

    public boolean isScrolling() {
        return state != RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int oldState = state;
        // The old state is kept so finger-up is reported only when a drag ends.
        state = newState;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            callback.onFingerDown();
        } else if (oldState == RecyclerView.SCROLL_STATE_DRAGGING) {
            callback.onFingerUp();
            if (manager instanceof FlipLayoutManager) {
                // Both are read and reset at every finger-up, whether used or not.
                float pull = ((FlipLayoutManager) manager).takePullProgress();
                float push = ((FlipLayoutManager) manager).takePushProgress();
                if (pull > 0) {
                    // isStart is true only when the pull reaches 1, which also starts the refresh.
                    callback.onPullProgress(pull, pull >= 1f);
                    if (pull >= 1f) {
                        callback.onRefresh();
                    }
                }
                if (push > 0) {
                    callback.onLoadMoreProgress(push);
                    if (push >= 1f) {
                        callback.onLoadMore(false);
                    }
                }
            }
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof FlipLayoutManager) {
            int last = ((FlipLayoutManager) manager).findLastVisibleItemPosition();
            int count = manager.getItemCount();
            // For example, with 10 items, a last visible position of 8 or 9 starts a load. This
            // runs at every rest there, and the count includes the loading page.
            if (count > 0 && last >= count - PRELOAD_PAGES) {
                callback.onLoadMore(true);
            }
        }
    }
}
