/*
 * Keeps one process-wide object that owns the download database session and is the entry point for
 * creating, pausing, resuming, retrying, failing and deleting download rows. init must run before
 * any call that reaches the DAO, because getDaoSession and getWallpaperHandler throw until then.
 * Each operation edits an EDownloadInfo row through the DAO. New or resumed work also starts
 * DownloadService, which reads the rows and runs the transfers. On mobile data with an Activity at
 * hand, a dialog lets the user choose between waiting for Wi-Fi and continuing, and the choice is
 * stored as the row's allowed network value.
 */
package com.braranor.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.orhanobut.logger.Logger;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.download.dao.DownloadDbOpenHelper;
import com.braranor.download.dao.DownloadsDaoMaster;
import com.braranor.download.dao.DownloadsDaoSession;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.dao.EDownloadInfoDao;
import com.braranor.download.list.UmeDownloadActivity;
import com.braranor.download.notify.DownloadNotifier;
import com.braranor.download.notify.ProgressNotification;
import com.braranor.download.util.SystemServiceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DownloadManager {
    /**
     * Created by init; getDaoSession throws IllegalStateException while it is null.
     */
    private DownloadsDaoSession daoSession;
    /**
     * Cached from the session on the first getDownloadInfoDao call, so that call also fails before
     * init.
     */
    private EDownloadInfoDao downloadInfoDao;
    private WallpaperRepository wallpaperHandler;
    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static DownloadManager instance;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public WallpaperRepository getWallpaperHandler() {
        if (wallpaperHandler == null){
            throw new IllegalStateException("wallpaper handler not initialized yet.");
        }

        return wallpaperHandler;
    }

    protected DownloadsDaoSession getDaoSession() {
        if (daoSession == null) {
            throw new IllegalStateException("dao session not initialized yet.");
        }
        return daoSession;
    }

    public EDownloadInfoDao getDownloadInfoDao() {
        if (downloadInfoDao == null) {
            downloadInfoDao = getDaoSession().getEDownloadInfoDao();
        }

        return downloadInfoDao;
    }

    /**
     * init db for download manager
     *
     * @param context
     */
    public void init(Context context) {
        // Opens a writable handle to the database named download_db through the project's open
        // helper; every DAO used below comes from this one session.
        SQLiteDatabase db = new DownloadDbOpenHelper(context, "download_db").getWritableDatabase();
        DownloadsDaoMaster master = new DownloadsDaoMaster(db);
        daoSession = master.newSession();
        // The wallpaper repository takes its DAO from the same session, so calling init again
        // replaces both the session and the repository.
        wallpaperHandler = new WallpaperRepository(daoSession.getEWallpaperDao());
    }

    /**
     * @return should show in ui's download list.
     */
    public List<EDownloadInfo> getVisibleDownloads() {
        // Leaves out rows hidden from the list and soft-deleted rows, newest creation time first;
        // greenDAO's list() returns an empty list when nothing matches.
        return getDownloadInfoDao().queryBuilder()
                .where(EDownloadInfoDao.Properties.Is_hide_from_list.eq(false),
                        EDownloadInfoDao.Properties.Is_deleted.eq(false))
                .orderDesc(EDownloadInfoDao.Properties.Creation_time).build().list();
    }

    /**
     * common add download entry.
     */
    public long addDownload(Context context, String link, String fileName, String savePath) {

        // A null or empty path falls back to the public Downloads directory on external storage.
        if (savePath == null || ("").equals(savePath)) {
            savePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }

        DownloadManager.DownloadBuilder builder = new DownloadManager.DownloadBuilder(link, fileName, savePath);
        // Rows added here are hidden from the UI list and raise no notification, the opposite of
        // the builder defaults.
        builder.setHideFromList(true);
        builder.setShowNotify(false);

        // Allowed network -1 is the value stored when the user picks waiting for Wi-Fi in the
        // mobile-data dialog, so this path never asks and records that choice. insert returns the
        // new row id, which is handed back to the caller.
        long id = getDownloadInfoDao().insert(builder.setAllowedNetwork(-1).build());
        // Starting the service is what gets the new row picked up, since the service loop polls
        // the table.
        context.startService(new Intent(context, DownloadService.class));
        return id;
    }

    public EDownloadInfo getDownloadInfo(long downloadId) {
        return getDownloadInfoDao().load(downloadId);
    }

    /**
     * redownload from an existing download
     *
     * @param activity android context
     * @param info     source DownloadInfo
     */
    public void redownload(Activity activity, EDownloadInfo info) {
        final Activity context = activity;

        // The new row copies link, name and save path but gets a fresh cache path, creation time
        // and status 100 from the builder, so it is a separate entry rather than a reset of the
        // old one.
        DownloadBuilder builder = new DownloadBuilder(info.getLink_url(), info.getFile_name(), info.getSave_path());

        builder.setCookieData(info.getCookie_data());
        builder.setUserAgent(info.getUser_agent());
        builder.setReferer(info.getReferer());
        builder.setShowNotify(info.getIs_show_notify());
        builder.setHideFromList(info.getIs_hide_from_list());
        builder.setTotalBytes(info.getTotal_bytes());

        // allowContinue true skips the duplicate-link check; showDialog false means no animation
        // after insert.
        startDownloadChecked(context, builder, true, false);
    }

    public void startDownload(Activity activity, DownloadBuilder builder) {
        startDownloadChecked(activity, builder, false, false);
    }

    public void startDownloadChecked(final Activity context, final DownloadBuilder builder,
                                     final boolean allowContinue,
                                     final boolean showDialog) {
        // Without allowContinue, a live row with the same link stops the start and asks the user
        // first. Confirming re-enters this method with allowContinue true, so the check is not
        // repeated.
        if (!allowContinue) {
            List<EDownloadInfo> infos = findByLinkUrl(builder.linkUrl);
            if (infos != null && infos.size() > 0) {
                // The dialog title follows isNotFound on the first match's status: true picks the
                // already-downloaded text, false the being-downloaded text.
                boolean isSuccess = DownloadConstants.isNotFound(infos.get(0).getCurrent_status());
                showExistingFileDialog(context, isSuccess, new Runnable() {
                    @Override
                    public void run() {
                        startDownloadChecked(context, builder, true, showDialog);
                    }
                });
                return;
            }
        }

        // On mobile data the positive button (wait for Wi-Fi) inserts with allowed network -1 and
        // the negative (continue) inserts with 2. On any other network the row is inserted with 2
        // at once.
        if (isMobileNetwork(context)) {
            showMobileDataDialog(context, new Runnable() {
                @Override
                public void run() {
                    insertDownload(context, builder, false, showDialog);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    insertDownload(context, builder, true, showDialog);
                }
            });
        } else {
            insertDownload(context, builder, true, showDialog);
        }
    }

    public List<EDownloadInfo> findByLinkUrl(String linkUrl) {
        return getDownloadInfoDao().queryBuilder()
                .where(EDownloadInfoDao.Properties.Link_url.eq(linkUrl),
                        EDownloadInfoDao.Properties.Current_status.notEq(143),
                        EDownloadInfoDao.Properties.Current_status.notEq(144),
                        EDownloadInfoDao.Properties.Is_deleted.eq(false)).limit(1).build().list();
    }

    /**
     * ok true stores allowed network 2, and false stores -1, the value isWaitingForWifi tests for.
     */
    private void insertDownload(final Activity context, final DownloadBuilder builder, boolean ok, boolean showDialog) {
        getDownloadInfoDao().insert(builder.setAllowedNetwork(ok ? 2 : -1).build());
        context.startService(new Intent(context, DownloadService.class));

        // Animation errors are caught and printed, so they never undo the insert or the service
        // start, which have already happened.
        if (showDialog) {
            try {
                DownloadAnimationHelper animation = new DownloadAnimationHelper();
                animation.show(context);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void pauseDownload(Context context, long downloadId) {
        EDownloadInfo info = getDownloadInfoDao().load(downloadId);
        if (info != null) {
            info.setCurrent_status(120);
            getDownloadInfoDao().update(info);

            if (info.getIs_notification_shown()) {
                getNotificationHelper().show(context, info.getDownloadId());
            }
        }
    }

    public void retryDownload(Context context, long downloadId) {
        EDownloadInfo info = getDownloadInfoDao().load(downloadId);
        // Acts only when DownloadConstants reports a waiting-for-Wi-Fi status and the retry flag
        // is set. Clearing the flag below makes a second call do nothing until something sets it
        // again.
        if (info != null && DownloadConstants.isWaitingWifi(info.getCurrent_status()) && info.getIs_retry_on()) {
            // 100 is the initial status set by build(), so the row goes back through the queue as a
            // new request.
            info.setCurrent_status(100);
            info.setIs_retry_on(false);
            getDownloadInfoDao().update(info);

            if (info.getIs_notification_shown()) {
                getInstance().getNotificationHelper().show(context, info.getDownloadId());
            }
            context.startService(new Intent(context, DownloadService.class));
            Logger.d("download %s continue to retry.", downloadId);
        }
    }

    public void resumeDownload(Context context, long downloadId) {
        resumeDownloadChecked(context, downloadId, false);
    }

    public void resumeDownloadChecked(final Context context,
                                      final long downloadId, boolean force) {
        // force stores allowed network 2 without asking. Otherwise the dialog appears only when
        // the row is not already at -1, the network is mobile and the context is an Activity.
        // Every other case keeps the stored value by passing null. For example, a row stored with
        // -1 and resumed on mobile data gets no dialog and keeps -1.
        if (force) {
            resumeWithNetwork(context, downloadId, Integer.valueOf(2));
        } else if (!isWaitingForWifi(downloadId)
                && isMobileNetwork(context) && context instanceof Activity) {
            showMobileDataDialog(context, new Runnable() {
                @Override
                public void run() {
                    resumeWithNetwork(context, downloadId, Integer.valueOf(-1));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    resumeWithNetwork(context, downloadId, Integer.valueOf(2));
                }
            });
        } else {
            resumeWithNetwork(context, downloadId, null);
        }
    }

    private boolean isWaitingForWifi(long downloadId) {
        EDownloadInfo info = getDownloadInfoDao().load(downloadId);
        // A missing row counts as not waiting.
        return info != null ? info.getAllowed_network() == -1 : false;
    }

    private void resumeWithNetwork(Context context, long downloadId, Integer allowed_network) {
        EDownloadInfo info = getDownloadInfoDao().load(downloadId);
        if (info != null) {
            info.setCurrent_status(100);
            if (allowed_network != null) {
                info.setAllowed_network(allowed_network);
            }
            getDownloadInfoDao().update(info);
            context.getApplicationContext().startService(
                    new Intent(context.getApplicationContext(), DownloadService.class));

            if (info.getIs_notification_shown()) {
                getNotificationHelper().show(context, info.getDownloadId());
            }
        }
    }

    private boolean isMobileNetwork(Context context) {
        // need show a dialog
        Integer networkType = SystemServiceHelper.getActiveNetworkType(context);

        // The difference is zero exactly when the active type equals TYPE_MOBILE; a null type
        // gives false.
        return networkType != null && ConnectivityManager.TYPE_MOBILE - networkType.intValue() == 0;
    }

    public void failDownload(Context context, long downloadId) {
        EDownloadInfo info = getDownloadInfoDao().load(downloadId);
        if (info != null) {
            info.setCurrent_status(143);
            // The flag is read before it is cleared, so the system notification and the helper's
            // entry are removed only if one had been shown.
            boolean was_showed = info.getIs_notification_shown();
            info.setIs_notification_shown(false);
            getDownloadInfoDao().update(info);

            if (was_showed) {
                SystemServiceHelper.getNotificationManager(context).cancel(info.getDownloadId());
                getNotificationHelper().remove(info.getDownloadId());
            }
        }
    }

    public void deleteDownload(Context context, long downloadId, boolean includeFiles) {
        // Soft delete: the row stays with is_deleted true until the service's
        // deleteMarkedDownloads removes it on destroy, and the service loop drops it from its
        // queue meanwhile.
        EDownloadInfo info = getInstance().getDownloadInfoDao().load(downloadId);
        if (info != null) {
            info.setIs_deleted(true);
            boolean was_showed = info.getIs_notification_shown();
            info.setIs_notification_shown(false);
            getInstance().getDownloadInfoDao().update(info);

            if (was_showed) {
                SystemServiceHelper.getNotificationManager(context).cancel(info.getDownloadId());
                getNotificationHelper().remove(info.getDownloadId());
            }

            // The cache file is always removed; the saved file is removed only when includeFiles
            // is true and isNotFound holds for the status.
            deleteCacheFile(info);
            if (DownloadConstants.isNotFound(info.getCurrent_status()) && includeFiles) {
                deleteSavedFile(context, info);
            }
        }
    }

    private void deleteCacheFile(EDownloadInfo info) {
        // cache_path is resolved against the public Downloads directory, in the shape the builder
        // gives it: .cache/, a yyyy/MM/dd date path, then a UUID without dashes.
        final File tmpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), info.getCache_path());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    public void deleteSavedFile(Context context, EDownloadInfo info) {
        File file = new File(info.getSave_path(), info.getFile_name());
        if (file.exists()) {
            file.delete();
        }
        // The media-scan broadcast goes out whether or not the file existed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * state picks the title; only the positive button runs callback, and it runs before the dialog
     * is dismissed.
     */
    private void showExistingFileDialog(final Activity context, boolean state, final Runnable callback) {
        final UmeDialog dialog = new UmeDialog(context, ThemeManager.getInstance(context).isNightMode());
        dialog.setTitle(context.getResources().getString(state ? R.string.file_was_download_notice : R.string.file_being_download_notice));
        dialog.setPositiveTitle(context.getResources().getString(R.string.continue_download));
        dialog.setNegativeTitle(context.getResources().getString(R.string.cancel_notice));
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                callback.run();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showMobileDataDialog(final Context context, final Runnable ok, final Runnable cancel) {
        // The cast requires the context to be an Activity. resumeDownloadChecked reaches this
        // only with an Activity; other contexts resume with the stored network setting.
        final UmeDialog dialog = new UmeDialog((Activity) context, ThemeManager.getInstance(context).isNightMode());
        dialog.setTitle(context.getResources().getString(R.string.mobile_data_connected));
        // The positive button is the wait-for-Wi-Fi choice and runs ok.
        dialog.setPositiveTitle(context.getResources().getString(R.string.waiting4_wifi));
        dialog.setNegativeTitle(context.getResources().getString(R.string.continue_download));
        dialog.setCallback(new UmeDialog.ButtonCallback() {

            @Override
            public void doSure() {
                ok.run();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                // Here the negative button does not only close the dialog: it runs the
                // download-on-mobile-data action.
                cancel.run();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @return the notification helper.
     */
    public DownloadNotifier getNotificationHelper() {
        // Returns the ProgressNotification singleton, so every caller shares one notifier.
        return ProgressNotification.getInstance();
    }

    public Intent createListIntent(Context context) {
        Intent intent = new Intent("ume.download.action_list");
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context such
        // as a service or notification.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context.getPackageName(), UmeDownloadActivity.class.getName());
        return intent;
    }

    public static enum DownloadStatus {
        UNKNOWN,
        RUNNING,
        PAUSED,
        FAILURE,
        SUCCESSFUL
    }

    /**
     * Groups raw status codes. For example, 101, set when the service queues a row, and 130, set
     * when it grants a download token, both map to RUNNING.
     */
    public DownloadStatus toDownloadStatus(int current_status) {
        DownloadStatus status;
        switch (current_status) {
            case 160:
                status = DownloadStatus.SUCCESSFUL;
                break;
            case 143:
            case 144:
                status = DownloadStatus.FAILURE;
                break;
            case 103:
            case 104:
            case 106:
            case 107:
            case 120:
            case 121:
            case 122:
            case 123:
                status = DownloadStatus.PAUSED;
                break;
            case 100:
            case 101:
            case 130:
                status = DownloadStatus.RUNNING;
                break;
            default:
                status = DownloadStatus.UNKNOWN;
        }
        return status;
    }


    /**
     * Collects fields for a new row; build() returns an unsaved EDownloadInfo that the caller
     * inserts.
     */
    public static class DownloadBuilder {
        private String linkUrl;
        private String fileName;
        private String savePath;
        private String userAgent;
        private String cookieData;
        private String referer;
        private boolean showNotify;
        private boolean hideFromList;
        /**
         * The default -1 is the wait-for-Wi-Fi value, so rows built without setAllowedNetwork
         * carry it.
         */
        private int allowedNetwork = -1;
        private long totalBytes;
        private String cachePath;
        private SimpleDateFormat dateFormat;

        public DownloadBuilder(String linkUrl, String fileName, String savePath) {
            this.linkUrl = linkUrl;
            this.fileName = fileName;
            this.savePath = savePath;
            this.showNotify = true;
            this.hideFromList = false;
            // Each builder gets its own cache path: .cache/, the current date as yyyy/MM/dd, then
            // a random UUID with its dashes removed, which leaves 32 hex characters.
            this.cachePath = ".cache/" + getDateFormat().format(new Date()) + "/" + UUID.randomUUID().toString().replaceAll("-", "");
        }

        private SimpleDateFormat getDateFormat() {
            if (dateFormat == null) {
                // Locale.ENGLISH keeps the date digits ASCII whatever the device locale is.
                dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            }
            return dateFormat;
        }

        public DownloadBuilder setCookieData(String cookieData) {
            this.cookieData = cookieData;
            return this;
        }

        public DownloadBuilder setAllowedNetwork(int allowedNetwork) {
            this.allowedNetwork = allowedNetwork;
            return this;
        }

        public DownloadBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public DownloadBuilder setHideFromList(boolean hideFromList) {
            this.hideFromList = hideFromList;
            return this;
        }

        public DownloadBuilder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public DownloadBuilder setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
            return this;
        }

        /**
         * Unlike the other setters it returns void, so it cannot be chained.
         */
        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public EDownloadInfo build() {
            EDownloadInfo info = new EDownloadInfo();
            info.setLink_url(this.linkUrl);
            info.setFile_name(this.fileName);
            info.setCache_path(this.cachePath);
            info.setSave_path(this.savePath);
            info.setCookie_data(this.cookieData);
            info.setUser_agent(this.userAgent);
            info.setReferer(this.referer);
            info.setAllowed_network(this.allowedNetwork);
            info.setIs_show_notify(this.showNotify);
            info.setIs_hide_from_list(this.hideFromList);
            // Creation time is taken when build() runs, not when the builder is made, and
            // getVisibleDownloads orders by it.
            info.setCreation_time(System.currentTimeMillis());
            info.setCurrent_status(100);
            info.setTotal_bytes(this.totalBytes);
            return info;
        }
    }

    public void setDownloadPath(Context context, String path){
        SharedPreferences pref = context.getSharedPreferences("ume_settings", Context.MODE_PRIVATE);
        // Stored in the ume_settings preferences under download_path; nothing in this class reads
        // it back.
        pref.edit().putString("download_path", path).apply();
    }

    public void setDownloadTaskCount(Context context, int taskCount){
        SharedPreferences pref = context.getSharedPreferences("ume_settings", Context.MODE_PRIVATE);
        // Writing download_task fires DownloadService's preference listener, which clamps the
        // value to 1..6 and applies it on the loop's next pass.
        pref.edit().putInt("download_task", taskCount).apply();
    }

    public int getDownloadTaskCount(Context context){
        // Returns the raw stored value with a default of 3, without the 1..6 clamp the service
        // applies.
        return context.getSharedPreferences("ume_settings", Context.MODE_PRIVATE).getInt("download_task", 3);
    }
}
