package com.braranor.homeview.newslist.listener;

/**
 * Data request results.
 *
 * @param <Type>
 */
public interface ResultCallback<Type> {

    /**
     * Called once with the outcome of a data request; the shown code puts no rule on whether
     * result may be null.
     */
    void onResult(Type result);
}
