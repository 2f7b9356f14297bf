package com.braranor.commontools.util;

/**
 * Read side of the application's activity tracking; the counting is done by
 * {@link ActivityLifecycleTracker}, which the application registers.
 */
public class ActivityLifecycleCallbacks {

    /**
     * Static reads only. The state is held by the tracker registered on the application.
     */
    private ActivityLifecycleCallbacks() {
    }

    /**
     * True while at least one activity of the app is started (visible).
     */
    public static boolean isForeground() {
        return ActivityLifecycleTracker.isForeground();
    }
}
