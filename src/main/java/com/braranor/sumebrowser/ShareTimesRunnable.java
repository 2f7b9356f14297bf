/*
 * Runnable bound to a BrowserDetailActivity; each run passes it to the static
 * BrowserDetailActivity._lambda$checkShareTimes$1, and create returns it as a plain Runnable.
 */
package com.braranor.sumebrowser;

final class ShareTimesRunnable implements Runnable {
    private final BrowserDetailActivity activity;

    private ShareTimesRunnable(BrowserDetailActivity browserDetailActivity) {
        this.activity = browserDetailActivity;
    }

    public static Runnable create(BrowserDetailActivity browserDetailActivity) {
        return new ShareTimesRunnable(browserDetailActivity);
    }

    @Override
    public void run() {
        BrowserDetailActivity._lambda$checkShareTimes$1(this.activity);
    }
}
