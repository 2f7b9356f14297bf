package com.braranor.homeview.newslist.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.homeview.newslist.recyclerview.weight.LoadingFooter;

/**
 * Reads and sets the loading footer of a list whose adapter is a LoadMoreWrapperAdapter; other
 * lists are left alone.
 */
public class RecyclerViewStateUtils {

    /**
     * Adds the footer if the list has none yet. pageSize is the caller's page size; the footer is
     * shown whatever the number of items. errorListener, when not null, is called on a tap in the
     * NetWorkError and NEWS_LIST_TIMEOUT_ERROR states, whose texts ask for one.
     */
    public static void setState(Context context, RecyclerView recyclerView, int pageSize,
                                LoadingFooter.State state, View.OnClickListener errorListener) {
        if (context == null || recyclerView == null || !(recyclerView.getAdapter() instanceof LoadMoreWrapperAdapter)) {
            return;
        }
        LoadMoreWrapperAdapter adapter = (LoadMoreWrapperAdapter) recyclerView.getAdapter();
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(context);
            adapter.setFooterView(footer);
        }
        footer.setState(state);
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError
                || state == LoadingFooter.State.NEWS_LIST_TIMEOUT_ERROR ? errorListener : null);
    }

    /** Sets the state of the footer already there; does nothing while there is none. */
    public static void setState(RecyclerView recyclerView, LoadingFooter.State state) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof LoadMoreWrapperAdapter)) {
            return;
        }
        View footer = ((LoadMoreWrapperAdapter) recyclerView.getAdapter()).getFooterView();
        if (footer instanceof LoadingFooter) {
            ((LoadingFooter) footer).setState(state);
        }
    }

    /** The footer's state, Normal when there is no footer. */
    public static LoadingFooter.State getState(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof LoadMoreWrapperAdapter) {
            View footer = ((LoadMoreWrapperAdapter) recyclerView.getAdapter()).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }
}
