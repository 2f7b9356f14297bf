package com.braranor.sumebrowser.core.apis;

/**
 * Find-in-page results. Engines with asynchronous search report through onFindResultReceived;
 * the synchronous search of old WebViews reports only the count.
 */
public interface FindListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);

    /**
     * The default does nothing, so listeners of asynchronous engines need not implement it.
     */
    default void onFindAllResult(int numberOfMatches) {
    }
}
