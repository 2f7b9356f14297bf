package com.braranor.download;

/**
 * Holds network flags, download status codes, predicates over those codes, and intent action
 * strings used by the download module.
 */
public class DownloadConstants {

    /**
     * NETWORK_MOBILE and NETWORK_WIFI are used as bit flags and ANDed with
     * EDownloadInfo.allowed_network. A value of 3 allows both. NETWORK_NONE is -1, so it has every
     * bit set.
     */
    public interface NetworkType {
        int NETWORK_NONE = -1;
        int NETWORK_MOBILE = 1;
        int NETWORK_WIFI = 2;
    }

    /**
     * Codes are grouped by range: 100 to 107 for success or waiting, 120 to 123 for failure, 130
     * and above for user or owner actions and not found. The range matters only to the predicates
     * below, which test exact values.
     */
    public interface DownloadStatus {

        /**
         * status idle state
         */
        public static final int STATUS_IDLE = 0;

        /**
         * This download has finished successfully without error.
         */
        public static final int STATUS_SUCCESS = 100;

        /**
         * This download has been created and is waiting to start.
         */
        public static final int STATUS_PENDING = 101;

        /**
         * This download has been interrupted and will be resumed automatically
         */
        public static final int STATUS_WAITING_RETRY = 103;

        /**
         * The retry of this download has been delayed
         */
        public static final int STATUS_RETRY_DELAYED = 104;

        /**
         * Finding network,the download will be started automatically when network connect
         */
        public static final int STATUS_WAITING_NETWORK = 106;

        /**
         * Finding Wi-Fi,the download will be started automatically when network connect
         */
        public static final int STATUS_WAITING_WIFI = 107;

        /**
         * This download has completely failed and will not be retried.
         */
        public static final int STATUS_FAILED = 120;

        /**
         * This download has failed because of a network error.
         */
        public static final int STATUS_FAILED_NETWORK = 121;

        /**
         * This download has failed because offline storage is insufficient.
         */
        public static final int STATUS_FAILED_STORAGE = 122;

        /**
         * This download has failed because of a server error.
         */
        public static final int STATUS_FAILED_SERVER = 123;

        /**
         *  This download canceled by download manager user
         */
        public static final int STATUS_CANCELED = 130;

        /**
         * This download has been paused by the owning app. Will not be retried automatically
         */
        public static final int STATUS_PAUSED = 143;

        /**
         * This download has resumed by the owning app. Will be retried automatically
         */
        public static final int STATUS_RESUMED = 144;

        /**
         * This download has failed because the requested resource was not found
         */
        public static final int STATUS_NOT_FOUND = 160;
    }

    public static boolean isSuccess(int statusCode) {
        return DownloadStatus.STATUS_SUCCESS - statusCode == 0;
    }

    public static boolean isPending(int statusCode) {
        return DownloadStatus.STATUS_PENDING == statusCode;
    }

    public static boolean isCanceled(int statusCode) {
        return DownloadStatus.STATUS_CANCELED == statusCode;
    }

    /**
     * Matches the four failure codes 120 to 123. The literal 120 equals STATUS_FAILED.
     */
    public static boolean isFailed(int statusCode) {
        return 120 - statusCode == 0
                || DownloadStatus.STATUS_FAILED_STORAGE - statusCode == 0
                || DownloadStatus.STATUS_FAILED_SERVER - statusCode == 0
                || DownloadStatus.STATUS_FAILED_NETWORK - statusCode == 0;
    }

    /**
     * Unlike isFailed, this matches only the generic STATUS_FAILED (120), not the network, storage
     * or server variants.
     */
    public static boolean isError(int statusCode){
        return DownloadStatus.STATUS_FAILED - statusCode == 0;
    }

    static boolean isPaused(int statusCode) {
        return DownloadStatus.STATUS_PAUSED - statusCode == 0;
    }

    static boolean isResumed(int statusCode) {
        return DownloadStatus.STATUS_RESUMED - statusCode == 0;
    }

    public static boolean isNotFound(int statusCode){
        return DownloadStatus.STATUS_NOT_FOUND - statusCode == 0;
    }

    public static boolean isWaitingNetwork(int statusCode){
        return DownloadStatus.STATUS_WAITING_NETWORK - statusCode == 0;
    }

    public static boolean isWaitingWifi(int statusCode){
        return DownloadStatus.STATUS_WAITING_WIFI - statusCode == 0;
    }

    /**
     * Inactive here means not found or resumed. Paused is not included.
     */
    public static boolean isInactive(int statusCode) {
        return isNotFound(statusCode) || isResumed(statusCode);
    }

    public static boolean isRetrying(int statusCode) {
        return DownloadStatus.STATUS_WAITING_RETRY - statusCode == 0
                || DownloadStatus.STATUS_RETRY_DELAYED - statusCode == 0;
    }

    /**
     * Covers every state in which no transfer is running but the record remains: failed, retrying,
     * waiting for network, not found, paused or resumed. Waiting for Wi-Fi, pending, success and
     * canceled are not included.
     */
    static boolean isOfflineState(int statusCode) {
        return isFailed(statusCode) || isRetrying(statusCode)
                || isWaitingNetwork(statusCode) || isNotFound(statusCode)
                || isPaused(statusCode) || isResumed(statusCode);
    }

    static final int MAX_RETRY_COUNT = 5;

    public static final String ACTION_LIST = "ume.download.action_list";
    public static final String ACTION_RETRY = "ume.download.action_retry";
    public static final String ACTION_HIDE = "ume.download.action_hide";
	public static final String ACTION_OPEN = "ume.download.action_open";
    public static final String ACTION_PAUSE = "ume.download.action_pause";
    public static final String ACTION_RESUME = "ume.download.action_resume";
    public static final String ACTION_CLEAR_NOTIFY = "ume.download.action_clear_notify";
    public static final String ACTION_DOWNLOAD_IN_QUEUE = "ume.download.action_download_in_queue";
    public static final String ACTION_DOWNLOAD_OUT_QUEUE = "ume.download.action_download_out_queue";
}
