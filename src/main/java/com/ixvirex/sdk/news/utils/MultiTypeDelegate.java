package com.ixvirex.sdk.news.utils;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

/**
 * Maps view types to layout resources for an adapter. Subclasses supply each item's type.
 */
public abstract class MultiTypeDelegate<T> {
    private SparseIntArray layoutIds;
    private boolean refrenceMode;
    private boolean registered;

    private void checkRegisterMode(boolean refrenceMode) {
        if (refrenceMode) throw new RuntimeException("Don't mess two register mode");
    }

    private void putLayoutRes(int viewType, @LayoutRes int l) {
        // Created on the first registration, so a delegate that never registers holds no array.
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(viewType, l);
    }


    public final int getLayoutRes(int viewType) {
        // Returns -404 for an unregistered view type. layoutIds stays null until the first
        // registerItemType, so register before calling this.
        return layoutIds.get(viewType, -404);
    }

    protected abstract int getItemType(T t);

    /**
     * Only the item at pos is read; pos must lie within the list or list.get throws.
     */
    public final int getItemViewType(List<T> list, int pos) {
        T t = list.get(pos);
        // Null items get type -255 without calling getItemType.
        return t != null ? getItemType(t) : -255;
    }

    /**
     * Returns this so registrations can be chained; registering the same viewType again replaces
     * its earlier layout.
     */
    public MultiTypeDelegate registerItemType(int viewType, @LayoutRes int layoutRes) {
        registered = true;
        checkRegisterMode(refrenceMode);
        putLayoutRes(viewType, layoutRes);
        return this;
    }


}
