/*
 * Caches a RecyclerView row's child views by id and offers chained setters for common view
 * properties. findView looks each child up once and keeps it in a SparseArray. Every setter goes
 * through findView and returns the holder, so calls can be chained. Image loading is left to an
 * ImageRequest subclass, which receives the target view and its stored URL.
 */
package com.braranor.homeview.newslist.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by id, filled lazily by findView for as long as this holder lives.
     */
    private SparseArray<View> views;

    public ListViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * The cast is to whatever type the caller assigns to, so a wrong type fails with
     * ClassCastException at the call site. A missing id stores null, and get then returns null
     * again, so the lookup repeats on each call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View retView = views.get(viewId);
        if (retView == null) {
            retView = itemView.findViewById(viewId);
            views.put(viewId, retView);
        }
        return (V) retView;
    }

    /**
     * Subclasses decide how the URL is fetched and shown; setImage passes the stored URL back into
     * load.
     */
    public abstract static class ImageRequest {
        private String url;

        public ImageRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public abstract void load(ImageView view, String url);
    }

    public ListViewHolder setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public ListViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ListViewHolder setImage(int viewId, ImageRequest imageRequest) {
        ImageView imageView = findView(viewId);
        imageRequest.load(imageView, imageRequest.getUrl());
        return this;
    }

    /**
     * Hidden views use GONE, so they give up their layout space instead of leaving a gap.
     */
    public ListViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ListViewHolder setTag(int viewId, Object tag) {
        findView(viewId).setTag(tag);
        return this;
    }

    /**
     * View.setTag with a key throws IllegalArgumentException unless the key is an application
     * resource id.
     */
    public ListViewHolder setKeyedTag(int viewId, int key, Object tag) {
        findView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * The view found must implement Checkable, such as a CheckBox, or the cast throws.
     */
    public ListViewHolder setChecked(int viewId, boolean checked) {
        Checkable checkable = findView(viewId);
        checkable.setChecked(checked);
        return this;
    }

    public ListViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ListViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
        return this;
    }

    public ListViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

}
