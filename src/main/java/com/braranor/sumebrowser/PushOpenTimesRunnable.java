/*
 * Runnable bound to a BrowserActivity; each run calls BrowserActivity.countShare with that
 * activity, and create returns it typed as a plain Runnable.
 */
package com.braranor.sumebrowser;

final class PushOpenTimesRunnable implements Runnable {
    private final BrowserActivity activity;

    private PushOpenTimesRunnable(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static Runnable create(BrowserActivity browserActivity) {
        return new PushOpenTimesRunnable(browserActivity);
    }

    @Override
    public void run() {
        BrowserActivity.countShare(this.activity);
    }
}
