/*
 * Runnable bound to a BrowserActivity that, when run, calls
 * BrowserActivity.relayoutForNavigationBar with it; the static factory returns it as a plain
 * Runnable.
 */
package com.braranor.sumebrowser;

final class NavigationBarStatusRunnable implements Runnable {
    private final BrowserActivity activity;

    private NavigationBarStatusRunnable(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static Runnable create(BrowserActivity browserActivity) {
        return new NavigationBarStatusRunnable(browserActivity);
    }

    @Override
    public void run() {
        BrowserActivity.relayoutForNavigationBar(this.activity);
    }
}
