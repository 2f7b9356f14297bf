/*
 * Runnable bound to a BrowserActivity; each run calls BrowserActivity.countSearch with that
 * activity, and create returns it typed as a plain Runnable.
 */
package com.braranor.sumebrowser;

final class SearchTimesCheckRunnable implements Runnable {
    private final BrowserActivity activity;

    private SearchTimesCheckRunnable(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static Runnable create(BrowserActivity browserActivity) {
        return new SearchTimesCheckRunnable(browserActivity);
    }

    @Override
    public void run() {
        BrowserActivity.countSearch(this.activity);
    }
}
