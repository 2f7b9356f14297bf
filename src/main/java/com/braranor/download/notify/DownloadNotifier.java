package com.braranor.download.notify;

import android.content.Context;

/**
 * 下载通知接口<br>
 * 下载通知会有{@link #show(...)}和{@link #showFinished(...)}组成， <br>
 * 下载进行中的时候，调用{@link #show(...)}，<br>
 * 下载结束后的时候，调用{@link #showFinished(...)} ，<br>
 * 下载移除的时候，调用{@link #remove(...)}<br>
 *
 */
public interface DownloadNotifier {

    /**
     * 根据下载ID, 显示通知信息
     *
     * @param context
     * @param downloadId
     */
    void show(final Context context, int downloadId);

    /**
     * 根据下载ID, 显示下载结束通知信息
     *
     * @param context
     * @param downloadId
     */
    void showFinished(final Context context, int downloadId);

    /**
     * 根据下载ID, 移除下载通知信息
     *
     * @param downloadId
     */
    void remove(int downloadId);

}
