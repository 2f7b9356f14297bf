package com.ixvirex.sdk.news.base;

/**
 * Presenter of one view, held for the presenter's life.
 */
public class BasePresenter<V> {
    /**
     * The view is held for as long as the presenter lives.
     */
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }
}
