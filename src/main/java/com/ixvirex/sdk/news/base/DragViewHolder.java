package com.ixvirex.sdk.news.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * View holder of the news lists: finds child views by id once and sets them in chains.
 */
public class DragViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views are cached by id so findViewById runs once per id for each holder.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public DragViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // An id that is not in the item view caches null, so the lookup repeats on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type throws ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public DragViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public DragViewHolder setTextColor(@IdRes int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /** Shows the view, or makes it GONE. */
    public DragViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
