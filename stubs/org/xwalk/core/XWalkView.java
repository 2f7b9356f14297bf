/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkView (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class XWalkView extends FrameLayout {
    private final XWalkSettings settings = new XWalkSettings();
    private final XWalkNavigationHistory navigationHistory = new XWalkNavigationHistory();
    private String url;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setResourceClient(XWalkResourceClient client) {
    }

    public void setUIClient(XWalkUIClient client) {
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
    }

    public void setFindListener(XWalkFindListener listener) {
    }

    /**
     * Content and headers are ignored and nothing loads, unlike Crosswalk; getUrl and
     * getOriginalUrl just return this url.
     */
    public void load(String url, String content) {
        this.url = url;
    }

    public void load(String url, String content, Map<String, String> headers) {
        this.url = url;
    }

    public void reload(int mode) {
    }

    public void stopLoading() {
    }

    public String getTitle() {
        return null;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    public int getContentHeight() {
        return 0;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onDestroy() {
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void clearFormData() {
    }

    public void clearSslPreferences() {
    }

    public void findAllAsync(String searchString) {
    }

    public void findNext(boolean forward) {
    }

    public void clearMatches() {
    }

    public XWalkHitTestResult getHitTestResult() {
        return new XWalkHitTestResult();
    }

    public void captureBitmapAsync(XWalkGetBitmapCallback callback) {
    }

    public SslCertificate getCertificate() {
        return null;
    }
}
