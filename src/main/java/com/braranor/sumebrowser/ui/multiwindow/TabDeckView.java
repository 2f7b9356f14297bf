/*
 * Deck view whose touch handlers catch IllegalArgumentException thrown by the base DeckView, print
 * its stack trace and report the event as unhandled instead of letting it escape touch dispatch.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brighttech.deckview.views.DeckView;

public class TabDeckView<T> extends DeckView<T> {

    public TabDeckView(Context context) {
        super(context);
    }

    public TabDeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabDeckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when the base call throws, so the event counts as not consumed.
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
