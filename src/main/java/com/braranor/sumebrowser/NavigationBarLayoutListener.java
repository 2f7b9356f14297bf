/*
 * Global layout listener bound to a BrowserActivity. On every layout pass of the observed view
 * tree it calls BrowserActivity.onRootLayout with that activity; instances come from the static
 * factory.
 */
package com.braranor.sumebrowser;

import android.view.ViewTreeObserver;

final class NavigationBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final BrowserActivity activity;

    private NavigationBarLayoutListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(BrowserActivity browserActivity) {
        return new NavigationBarLayoutListener(browserActivity);
    }

    @Override
    public void onGlobalLayout() {
        BrowserActivity.onRootLayout(this.activity);
    }
}
