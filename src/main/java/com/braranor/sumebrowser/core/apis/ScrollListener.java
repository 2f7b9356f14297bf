package com.braranor.sumebrowser.core.apis;

public interface ScrollListener {
    /**
     * The new scroll position comes first, then the previous one, as in View.onScrollChanged.
     */
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
