/*
 * Idle handler that runs BrowserActivity.preloadShareBackground when the message queue goes idle
 * and returns its result. A true result keeps the handler for later idle periods; false removes
 * it.
 */
package com.braranor.sumebrowser;

import android.os.MessageQueue;

final class ShareBitmapIdleHandler implements MessageQueue.IdleHandler {
    private final BrowserActivity activity;

    private ShareBitmapIdleHandler(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static MessageQueue.IdleHandler create(BrowserActivity browserActivity) {
        return new ShareBitmapIdleHandler(browserActivity);
    }

    @Override
    public boolean queueIdle() {
        return BrowserActivity.preloadShareBackground(this.activity);
    }
}
