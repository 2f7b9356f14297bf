package com.braranor.sumebrowser.core.apis;

public interface DownloadListener2 {
    /**
     * Same argument order as android.webkit.DownloadListener.onDownloadStart.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
