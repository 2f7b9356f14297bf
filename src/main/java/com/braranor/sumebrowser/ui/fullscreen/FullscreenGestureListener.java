/*
 * Extends the platform's simple gesture listener, and each of its four overrides passes the event
 * straight to the superclass, so it behaves just like the base listener.
 */
package com.braranor.sumebrowser.ui.fullscreen;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FullscreenGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }
}
