/*
 * Declares the callbacks a download row uses to report a completed-item click, a retry click or a
 * selection change.
 */
package com.braranor.download.list;

public interface DownloadItemListener {
    void onItemCompleted(int position);
    void onItemRetry(int position);
    void onSelectionChanged(int position);
}
