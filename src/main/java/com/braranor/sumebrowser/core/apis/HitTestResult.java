package com.braranor.sumebrowser.core.apis;

/**
 * What a long press hit; types are those of android.webkit.WebView.HitTestResult.
 */
public interface HitTestResult {
    int getType();

    /**
     * What the type points at, as in the Android class; for a link or an image, its URL.
     */
    String getExtra();

    /**
     * Asks the engine for the details again; the snapshots taken by the engines have nothing more
     * to ask.
     */
    default void requestDetails() {
    }
}
