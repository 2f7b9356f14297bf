/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD,
        FORWARD
    }

    public void navigate(Direction direction, int steps) {
    }

    /**
     * Always false here, whereas Crosswalk reports the view's actual history.
     */
    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public void clear() {
    }
}
