package com.braranor.commontools.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered once on the application. Counts the activities that are started and not yet
 * stopped, so the app is in the foreground while the count is above zero.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so the read side needs no instance. This assumes one registered tracker, because a
     * second would count every start twice.
     */
    private static int startedCount = 0;

    static synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // isForeground can be read from other threads. The writes take the same class lock that
        // the static synchronized reader uses.
        synchronized (ActivityLifecycleTracker.class) {
            startedCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
