/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkSettings (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

public class XWalkSettings {
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    /**
     * Empty until set, whereas Crosswalk starts from its default user agent.
     */
    private String userAgent = "";

    public void setJavaScriptEnabled(boolean flag) {
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
    }

    public void setSupportZoom(boolean support) {
    }

    public void setLoadWithOverviewMode(boolean overview) {
    }

    public void setUseWideViewPort(boolean use) {
    }

    public void setSupportMultipleWindows(boolean support) {
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
    }

    public void setDefaultFontSize(int size) {
    }

    public void setDefaultFixedFontSize(int size) {
    }

    public void setTextZoom(int textZoom) {
    }

    public void setDatabaseEnabled(boolean flag) {
    }

    public void setDomStorageEnabled(boolean flag) {
    }

    public void setSaveFormData(boolean flag) {
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setBlockNetworkImage(boolean flag) {
    }

    public void setLoadsImagesAutomatically(boolean flag) {
    }
}
