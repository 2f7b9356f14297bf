package com.braranor.homeview.magicindicator.buildins.commonnavigator.base;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies the titles and the indicator of a CommonNavigator.
 */
public abstract class NavigatorAdapter {

    /**
     * Observers are held by android.database.Observable, which throws on registering the same
     * observer twice or unregistering one not registered.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /**
     * Called for each index from 0 to getCount() - 1 on every rebuild; a result that is not a View
     * is left out of the strip.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * May return null for a strip without indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Makes the navigator build all titles and the indicator again.
     */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
