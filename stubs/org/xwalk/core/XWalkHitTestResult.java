/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkHitTestResult (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

public class XWalkHitTestResult {
    public enum type {
        UNKNOWN_TYPE,
        ANCHOR_TYPE,
        PHONE_TYPE,
        GEO_TYPE,
        EMAIL_TYPE,
        IMAGE_TYPE,
        IMAGE_ANCHOR_TYPE,
        SRC_ANCHOR_TYPE,
        SRC_IMAGE_ANCHOR_TYPE,
        EDIT_TEXT_TYPE
    }

    /**
     * Always UNKNOWN_TYPE here, and getExtra null, whereas Crosswalk describes the element that
     * was hit.
     */
    public type getType() {
        return type.UNKNOWN_TYPE;
    }

    public String getExtra() {
        return null;
    }
}
