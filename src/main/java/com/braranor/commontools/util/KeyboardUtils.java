package com.braranor.commontools.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtils {
    /**
     * Long enough for a view in a dialog that has just been shown to get its window focus.
     */
    private static final long SHOW_DELAY_MS = 100L;

    private KeyboardUtils() {
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Takes the focus for the view and asks for the keyboard for it.
     */
    public static void showKeyboard(View view) {
        // The input method shows only for the focused view, so focus is taken before the request.
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(view);
        // A null service means the request is skipped without error.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void show(View view) {
        showKeyboard(view);
    }

    /**
     * Shows the keyboard SHOW_DELAY_MS later, through the view's own message queue.
     */
    public static void showKeyboardDelayed(final View view) {
        // Nothing cancels the posted call. It runs even if the view has been hidden in the
        // meantime.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, SHOW_DELAY_MS);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = getInputMethodManager(view);
        if (imm != null) {
            // Any view attached to the same window can close the keyboard. A detached view has no
            // token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hide(View view) {
        hideSoftInput(view);
    }
}
