/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkUpdater (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

import android.app.Activity;

public class XWalkUpdater {
    public interface XWalkBackgroundUpdateListener {
        void onXWalkUpdateStarted();

        void onXWalkUpdateProgress(int percentage);

        void onXWalkUpdateCancelled();

        void onXWalkUpdateFailed();

        void onXWalkUpdateCompleted();
    }

    public XWalkUpdater(XWalkBackgroundUpdateListener listener, Activity activity) {
    }

    public void setXWalkApkUrl(String url) {
    }

    /** No runtime is downloaded here: the update does not start. */
    public boolean updateXWalkRuntime() {
        return false;
    }
}
