package com.braranor.sumebrowser.core.apis;

import android.view.MotionEvent;

/**
 * Set through BrowserWebView.setOnTouchEventListener; it sees each touch before the web view does.
 */
public interface TouchEventListener {
    /**
     * Returning true takes the event away from the web view.
     */
    boolean onTouchEvent(MotionEvent ev);
}
