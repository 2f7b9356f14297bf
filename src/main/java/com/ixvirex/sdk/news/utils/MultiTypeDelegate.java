package com.ixvirex.sdk.news.utils;

import android.util.SparseIntArray;

/**
 * Maps each item to a view type (getItemType) and each view type to its layout
 * (registerItemType).
 */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public final int getDefItemViewType(T item) {
        return getItemType(item);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The layout registered for viewType; throws when there is none. */
    public final int getLayoutId(int viewType) {
        int index = layouts.indexOfKey(viewType);
        if (index < 0) {
            throw new IllegalArgumentException("no layout registered for view type " + viewType);
        }
        return layouts.valueAt(index);
    }
}
