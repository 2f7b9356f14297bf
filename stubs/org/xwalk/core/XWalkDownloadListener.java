/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkDownloadListener (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {
    public XWalkDownloadListener(Context context) {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength);
}
