/*
 * Runs one bookmark sync at a time for a given user, guarded by a single-permit semaphore.
 * startBackup packs and zips local data, uploads the zip, and hands the JSON reply to a Handler as
 * message 8, so processResult runs on the handler's thread. A plain backup ends there with
 * onFinished(6). A restore instead downloads the returned url into a cache zip and posts message 9
 * to unzip it; message 10 then releases the lock and cancels the packer. Failures reported through
 * notifyFailure release the lock and call onFailed.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.RawCallback;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BookmarkSync {
    /**
     * Shared by pullBookmarksFromServer, and replaced when a different user is current.
     */
    private static BookmarkSync instance;
    private String zipPath;
    private Context context;
    private String backupDirPath;
    private UMeUser user;
    private String userToken;
    private BackupPacker backupPacker;
    private SyncCallback listener;
    /**
     * Reply from the last parsed upload response; its version is written to the user record after
     * a successful download.
     */
    private BookmarkCloudyBean pendingBean;
    private boolean restoring;
    private int retryCount =0;

    public BookmarkSync(Context context, SyncCallback listener, UMeUser user) {
        this.context = context;
        this.user = user;
        this.listener = listener;
        if (this.user != null) {
            userToken = this.user.Prev_user_token;
            if (TextUtils.isEmpty(userToken)) {
                userToken = this.user.getObjectId();
            }
        }

        backupDirPath = CloudSyncUtil.getBackupPath();
    }

    /**
     * One permit, held from startBackup until a terminal result, so tryAcquire rejects overlapping
     * runs.
     */
    private Semaphore syncLock = new Semaphore(1);

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private final Handler messageHandler = new Handler(){

        public void handleMessage(Message msg){
            switch(msg.what){
                // Carries the raw upload reply posted by BookmarkSyncCallback.
                case 8:
                    String responseJson = (String)msg.obj;
                    processResult(responseJson);
                    break;
                // Posted by copyStream once both streams are closed. Any existing browser
                // directory is deleted, then the cache zip is extracted into BACKUP_DIR.
                case 9:
                    String backupRootPath = BookmarkConfig.BACKUP_DIR;
                    String backupSDPath = StorageUtils.getBrowserDir();
                    File file = new File(backupSDPath);
                    com.orhanobut.logger.Logger.d("CloudyBookmark  syncServer :"+backupRootPath +" from backSDpath :"+backupSDPath);
                    if (file.exists()) {
                        CloudSyncUtil.deletePath(backupSDPath);
                    }
                    StorageUtils.getBrowserDir();
                    try {
                        unzipBackup(getCacheZipFile().getAbsolutePath(), backupRootPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted after a successful unzip. It ends the restore by releasing the lock and
                // calling backupPacker.cancel, which reports finish code 7.
                case 10:
                    syncLock.release();
                    backupPacker.cancel();
                    break;
            }
        }
    };

    /**
     * Empty text, a null parse result, a non-zero code or any parse exception reports failure, and
     * pendingBean is stored before the code check. On code 0 a restore moves on to downloading
     * with the lock still held, while a backup releases the lock and reports 6.
     */
    private void processResult(String responseJson) {
        if (TextUtils.isEmpty(responseJson)) {
            notifyFailure();
            return;
        }

        try {
            BookmarkCloudyBean bean = JSON.parseObject(responseJson, BookmarkCloudyBean.class);
            if (bean != null) {
                int code = bean.getCode();
                pendingBean = bean;
                com.orhanobut.logger.Logger.d("Bookmarks processResult code  > " + code);
                if (code != 0) {
                    notifyFailure();
                } else {
                    if (restoring) {
                        downloadBookmarks(bean, bean.getVer());
                    } else {
                        syncLock.release();
                        if (listener != null) {
                            listener.onFinished(6);
                        }
                    }
                }
            } else {
                notifyFailure();
            }

        } catch (Exception exception) {
            notifyFailure();
            Logger.error("processResult error = %s",exception.getMessage());
        }
    }

    /**
     * The user fields are changed locally before the save is sent. If the save fails and the flag
     * was true before, it is set back to true so a later pullBookmarksFromServer still tries
     * again.
     */
    private void updateServerStatus(int version, final boolean needLoopMonitoring) {
        final boolean old = user.Prev_need_bm_syn;
        user.Bm_version = version;
        user.Prev_need_bm_syn = needLoopMonitoring;
        user.saveInBackground(new DroiCallback() {

            @Override
            public void result(Object isOk, DroiError error) {
                reportSaveResult((Boolean) isOk, error);
            }

            public void reportSaveResult(Boolean isOk, DroiError error) {
                com.orhanobut.logger.Logger.d("isOk ? " + error.isOk() + " asyncBookmarkStatus result  > " + isOk);
                if (!error.isOk()) {
                    if (old) {
                        user.Prev_need_bm_syn = true;
                    }
                    Logger.warn(error.toString());
                }
            }

        });
    }

    private void downloadBookmarks(BookmarkCloudyBean bean, int docVersion) {
        String url = bean.getUrl();
        // The stored version only grows: with 3 stored, a reply of 5 stores 5, while a reply of 2
        // keeps 3. The default 1L is a Long, matching the cast.
        long currentVateVersion = (Long) PreferenceUtils.get(context, "bookmark_table", 1L);
        if(docVersion>currentVateVersion){
            PreferenceUtils.put(context, "bookmark_table", (long)docVersion);
        }

        if (!TextUtils.isEmpty(url)) {
            NetworkClient.getInstance().getRaw(url, new UploadCallback());
        } else {
            notifyFailure();
        }
    }

    /**
     * Releases a permit and notifies the listener; the listener is null for instances created by
     * pullBookmarksFromServer.
     */
    private void notifyFailure() {
        syncLock.release();
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * deviceKey is the target directory. Success posts message 10 to finish the restore, while an
     * IOException reports failure instead.
     */
    private void unzipBackup(String cacheZipname, String deviceKey) {
        BackupZipHelper zipHelper = new BackupZipHelper();
        try {
            zipHelper.unzipTo(cacheZipname, deviceKey);
            Message msg= new Message();
            msg.what= 10;
            messageHandler.sendMessage(msg);
        } catch (IOException e) {
            notifyFailure();
            Logger.error("upzip error = %s",e.getMessage());
        }
    }

    // writes the stream into the file and returns the number of bytes written
    private long copyStream(InputStream inputStream, FileOutputStream outputStream) throws IOException {
        long write = 0;
        // Null streams report failure and return 0 without posting message 9.
        if (inputStream == null || outputStream == null) {
            notifyFailure();
            Logger.error("writeToCacheFile fail");
            return write;
        }

        // Copies in 10 KB chunks. A read error is logged but not rethrown, and the caller gets 0
        // so an incomplete download is not counted as written.
        byte[] datas = new byte[10 * 1024];
        int len = 0;
        try {
            while ((len = inputStream.read(datas)) != -1) {
                write += len;
                outputStream.write(datas, 0, len);
                outputStream.flush();
            }
        } catch (Exception ex) {
            write = 0;
            Logger.error("lisi", "error = " + ex.getMessage());
        } finally {
            // The streams are closed and message 9 is posted whether or not the copy finished, so
            // the unzip step follows each copy that got past the null check.
            inputStream.close();
            outputStream.close();
            Message msg = new Message();
            msg.what = 9;
            messageHandler.sendMessage(msg);
        }

        return write;
    }

    /**
     * Creates the file if it is absent and returns it either way; the download and the unzip step
     * both use this same path.
     */
    private File getCacheZipFile() throws IOException {
        String dirPath = CloudSyncUtil.getBackupPath();
        String dir = dirPath.substring(0, dirPath.lastIndexOf(File.separator) - 1);
        String zipFile = dir + ".zip";
        File file = new File(zipFile);
        file.createNewFile();
        return file;
    }

    private String getDeviceKey() {
        return StorageUtils.getUnzipDir();
    }

    /**
     * True when the stored token, which is Prev_user_token or else the object id, equals either of
     * those values on the given user. An empty stored token always gives false.
     */
    public boolean isSameUser(UMeUser user) {
        return (user != null) && !TextUtils.isEmpty(userToken)
                && ((!TextUtils.isEmpty(user.Prev_user_token) && user.Prev_user_token.equals(userToken))
                || (!TextUtils.isEmpty(user.getObjectId()) && user.getObjectId().equals(userToken)));
    }

    public boolean isRestoring() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    /**
     * Does nothing without a user. tryAcquire does not block: if a run already holds the permit,
     * the call only logs and returns. Packing runs on the calling thread before the asynchronous
     * upload is started.
     */
    public void startBackup() {
        if (user == null) {
            return;
        }

        com.orhanobut.logger.Logger.d("BackupBookmarks startBackup serverVersion > " + user.Bm_version + " currentVersion:" + PreferenceUtils.get(context, "bookmark_table", 1L));

        if (!syncLock.tryAcquire()) {
            com.orhanobut.logger.Logger.d("A Bookmark backup task is running , can't handle new task!");
            return;
        }
        prepareBackup();
        sendBackupRequest();
    }

    /**
     * Zero available permits means a run currently holds the lock.
     */
    public boolean isBackupRunning(){
        return syncLock.availablePermits() == 0;
    }

    /**
     * send backup http request
     */
    private void sendBackupRequest() {
        // If packing removed a failed zip, opening it throws FileNotFoundException, an
        // IOException, which reports failure and frees the lock.
        try {
            FileInputStream is = new FileInputStream(zipPath);
            String uploadUrl = buildBackupRequest(userToken, user.Bm_version);
            File file = new File(zipPath);
            NetworkClient.getInstance().uploadFileAsync(uploadUrl, is, new BookmarkSyncCallback());
        } catch (IOException ex) {
            notifyFailure();
            Logger.error("sendBackupReqest error = %s",ex.getMessage());
        }
    }

    private String buildBackupRequest(String token, int serverVersion) {
        // The URL carries the token, the local bookmark version, the server's Bm_version and the
        // restoring flag.
        return CloudUrlBuilder.getInstance().buildBackupInfoUrl(context, token, CloudSyncUtil.getBookmarkVersion(context), serverVersion, restoring);
    }

    /**
     * The old backup directory is removed first so stale files are not packed. execute runs
     * synchronously, so zipPath is ready when it returns.
     */
    private void prepareBackup() {
        CloudSyncUtil.deletePath(backupDirPath);
        backupPacker = new BackupPacker(context, listener, backupDirPath);
        backupPacker.execute(restoring);
        zipPath = backupPacker.getZipPath();
        com.orhanobut.logger.Logger.d("BackupBookmarks prepareBackup mZipPath  > " + zipPath);
    }

    private class BookmarkSyncCallback extends TextCallback {

        @Override
        public void onError(Request request, Exception exception) {
            notifyFailure();
            Logger.error("Bookmarks SyncCallback error = %s",exception.getMessage());
        }

        @Override
        public void onResponse(String responseJson) {
            com.orhanobut.logger.Logger.d("Bookmarks SyncCallback onResponse  > " + responseJson);
            // Rejects anything not starting with an opening brace before it reaches the JSON
            // parser; other text is passed to the handler thread as message 8.
            if (TextUtils.isEmpty(responseJson) || !responseJson.startsWith("{")) {
                notifyFailure();
                Logger.error("Bookmarks SyncCallback response: json is null or it's not a standard json ");
                return;
            }

            Message msg = messageHandler.obtainMessage(8, responseJson);
            messageHandler.sendMessage(msg);
        }

    }

    private class UploadCallback extends RawCallback {

        @Override
        public void onFailure(Request request, Exception e) {
            notifyFailure();
            Logger.error("CloudyBookmark error = %s",e.getMessage());
        }

        /**
         * Copies the body into the cache zip. Only a non-zero byte count updates the server
         * record, with pendingBean's version and Prev_need_bm_syn cleared.
         */
        @Override
        public void onResponse(Response response) {
            try {
                File localZip = getCacheZipFile();
                ResponseBody body = response.body();
                if (body != null) {
                    long write = copyStream(body.byteStream(), new FileOutputStream(localZip));
                    if (write > 0L) {
                        if (pendingBean != null) {
                            updateServerStatus(pendingBean.getVer(), false);
                        }
                    }
                }
            } catch (Exception ex) {
                notifyFailure();
                Logger.error("CloudyBookmark onResponse error = %s",ex.getMessage());
            }


        }

    }

    /**
     * Pulls from the server only when a user is logged in and Prev_need_bm_syn is set. The static
     * instance is created as a restoring sync and rebuilt when the current user changes.
     */
    public static void pullBookmarksFromServer(Context context) {
        final UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        com.orhanobut.logger.Logger.d("tryPullBookmarksFromServer ... " + ((user == null) ? "unLogin" : user.Prev_need_bm_syn));
        if (user != null && user.isLoggedIn() && user.Prev_need_bm_syn) {
            com.orhanobut.logger.Logger.d(" ...Bookmark Prev_need_bm_syn is true ");
            if (instance == null || !instance.isSameUser(user)) {
                instance = new BookmarkSync(context, null, user);
                instance.setRestoring(true);
            }
            // If this instance's earlier run still holds the permit, this call only logs and
            // returns.
            instance.startBackup();
        }
    }
}
