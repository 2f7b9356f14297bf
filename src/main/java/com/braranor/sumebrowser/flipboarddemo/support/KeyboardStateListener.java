package com.braranor.sumebrowser.flipboarddemo.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes over the activity, judged from the
 * window's visible frame each time the given view is laid out.
 */
public class KeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardStateChanged(boolean isVisible, int softkeyBoardHeight);
    }

    private final Activity activity;
    private final List<OnKeyboardChangeListener> listeners = new ArrayList<>();
    /**
     * Starts false, so a first layout with the keyboard closed reports nothing.
     */
    private boolean visible;

    public KeyboardStateListener(Activity activity, View view) {
        this.activity = activity;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(OnKeyboardChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnKeyboardChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        View root = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        // For example, a window 1920 high with frame bottom 1100 has 820 covered. That is more
        // than 480, so the keyboard counts as visible with height 820.
        int height = root.getRootView().getHeight() - frame.bottom;
        // more than a quarter of the window covered is taken for the keyboard
        boolean nowVisible = height > root.getRootView().getHeight() / 4;
        // Listeners hear only changes, not every layout.
        if (nowVisible != visible) {
            visible = nowVisible;
            // Iterates a copy, so a listener may remove itself during the call.
            for (OnKeyboardChangeListener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardStateChanged(visible, nowVisible ? height : 0);
            }
        }
    }
}
