/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkInitializer (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

import android.app.Activity;

public class XWalkInitializer {
    public interface XWalkInitListener {
        void onXWalkInitStarted();

        void onXWalkInitCancelled();

        void onXWalkInitFailed();

        void onXWalkInitCompleted();
    }

    private final XWalkInitListener listener;

    public XWalkInitializer(XWalkInitListener listener, Activity activity) {
        this.listener = listener;
    }

    /**
     * There is no runtime to load, so initialisation fails at once.
     */
    public boolean initAsync() {
        listener.onXWalkInitStarted();
        listener.onXWalkInitFailed();
        return true;
    }
}
