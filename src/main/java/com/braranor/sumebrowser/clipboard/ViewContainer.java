/*
 * FrameLayout that reports each key event it dispatches to an optional KeyEventListener before
 * normal dispatch; ClipPopup inflates it as the root of its overlay view.
 */
package com.braranor.sumebrowser.clipboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class ViewContainer extends FrameLayout {

    public KeyEventListener keyEventHandler;

    public interface KeyEventListener {
        void onKeyEvent(KeyEvent event);
    }

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyEventHandler(KeyEventListener eventListener) {
        keyEventHandler = eventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener only observes the event; whether the event counts as handled comes from the
        // FrameLayout dispatch alone.
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
