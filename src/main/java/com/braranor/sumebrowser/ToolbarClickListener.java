/*
 * Click listener bound to a BrowserActivity that forwards each click, with the clicked view, to
 * BrowserActivity.onUrlBarClick; create returns it as a plain View.OnClickListener.
 */
package com.braranor.sumebrowser;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {
    private final BrowserActivity activity;

    private ToolbarClickListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    public static View.OnClickListener create(BrowserActivity browserActivity) {
        return new ToolbarClickListener(browserActivity);
    }

    @Override
    public void onClick(View view) {
        BrowserActivity.onUrlBarClick(this.activity, view);
    }
}
