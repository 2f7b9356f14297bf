/*
 * Downloads the file described by a stored download record over HTTP with OkHttp. It writes into a
 * cache file under the public Downloads directory, then renames or copies that file to the save
 * path. start stores the context and notifier and runs the worker on a shared pool; run holds a
 * partial wake lock, checks the network, may probe the server, then splits the remaining bytes
 * among one to three SegmentTasks that write into the same cache file and count down a latch.
 * Progress, status, retry counts and per-segment offsets live in the record, which is re-read with
 * loadInfo and written with saveInfo. StopException carries the status code that the catch blocks
 * store.
 */
package com.braranor.download;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.orhanobut.logger.Logger;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.notify.DownloadNotifier;
import com.braranor.download.util.SystemServiceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DownloadWorker implements Runnable {

    /**
     * Runs both the workers and their SegmentTasks. A cached pool creates a new thread whenever
     * none is idle, so a worker blocked on its latch never keeps its own segments from starting.
     */
    private static ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Record given at construction. prepareDownload and the segments also set thread count, total
     * bytes and mime type on it directly, and downloadInParallel and SegmentTask read their sizes
     * and offsets from it.
     */
    private EDownloadInfo info;

    private Context context;
    private DownloadNotifier notifier;

    /**
     * One client per worker, used by both the probe request and every segment request.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(50, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();

    /**
     * Set by any segment that fails or sees a user action; every segment checks it after each
     * chunk and returns early. handleRetry(true) uses it so only the first failing segment goes on
     * to count a retry.
     */
    private volatile boolean stopped = false;

    DownloadWorker(EDownloadInfo info) {
        this.info = info;
    }

    /**
     * Must be called before run, because run reads context and notifier without null checks.
     */
    void start(Context context, DownloadNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
        pool.execute(this);
    }

    @Override
    public void run() {
        // Outer catch only logs, so no exception leaves the pool thread.
        try {
            PowerManager pm;
            pm = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
            notifier.show(context, info.getDownloadId());
            PowerManager.WakeLock wl = null;
            try {
                // A partial wake lock keeps the CPU running while the screen is off; the finally
                // block releases it on every path out of the download.
                wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "download");
                wl.acquire();
                // A result of zero or less stores status 103 through the StopException catch
                // below.
                if (SystemServiceHelper.checkNetworkAllowed(context, info) <= 0) {
                    throw new StopException(103, "wifi not available");
                }
                Logger.d("check pre download target url %s ", info.getLink_url());
                Logger.d("check pre download thread count %s ", info.getThread_count());
                // A count above 1 is taken as already known, so the probe is skipped and the
                // download continues from the stored offsets.
                if (info.getThread_count() <= 1) {
                    Logger.d("downloading run, ping check");
                    pingServer();
                    Logger.d("downloading run, ping done");
                }
                Logger.d("downloading run, go up with thread " + info.getThread_count());
                // A total of zero or less means the length is unknown, so the download always
                // runs; with total 1000 and progress 1000 it is skipped.
                if (info.getTotal_bytes() <= 0 || info.getTotal_bytes() > info.getCurrentProgress()) {
                    Logger.d("downloading run, downloading start");
                    downloadInParallel(info.getThread_count());
                    Logger.d("downloading run, downloading done");
                }
            } catch (StopException ex) {
                ex.printStackTrace();
                Logger.d("downloading end with StopException " + ex.getMessage());
                // Status 0 comes from a user delete or a task already waiting for network, where
                // the record is left as it is.
                if (ex.getErrorStatus() != 0) {
                    EDownloadInfo info = loadInfo();
                    info.setCurrent_status(ex.getErrorStatus());
                    saveInfo(info);
                }
            } catch (Exception ex) {
                // Any exception other than StopException stores status 120, unless the record is
                // gone.
                ex.printStackTrace();
                Logger.d("downloading end with other Exception " + ex.getMessage());
                EDownloadInfo info = loadInfo();
                if (info != null) {
                    info.setCurrent_status(120);
                    saveInfo(info);
                }
            } finally {
                if (wl != null) {
                    wl.release();
                }
            }
            // check again
            EDownloadInfo info = loadInfo();

            // The status is read again after the segments have finished, because they and the
            // user's pause or delete write it. A null record ends the task with no notification
            // change.
            if (info == null) {
                return;
            }

            // For a deleted task, the flag is cleared, the system notification is cancelled and
            // the notifier's entry is removed.
            if (info.isDeleted()) {
                info.setIs_notification_shown(false);
                DownloadManager.getInstance().getDownloadInfoDao().update(info);
                SystemServiceHelper.getNotificationManager(context).cancel(info.getDownloadId());
                DownloadManager.getInstance().getNotificationHelper().remove(info.getDownloadId());
            } else {
                //download completed
                if (info.getCurrent_status() == 130) {
                    // Finishes a completed download. The outcome is 160 on success, 121 when space
                    // is short, 122 when external storage is not mounted, and 123 on any
                    // IOException, including a failed rename.
                    try {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File temp;
                            File target;
                            // File.renameTo cannot move a file across filesystems. A save path
                            // under external storage, where the cache also lives, is renamed in
                            // place; any other path is checked for space and then copied.
                            if (info.getSave_path().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                temp = getCacheFile();
                                target = new File(this.info.getSave_path(), this.info.getFile_name());
                                File parent = target.getParentFile();
                                if (!parent.exists()) {
                                    parent.mkdirs();
                                }
                                // When the name is taken, a suffix like "(1)" is added. The new
                                // name goes on the record and is saved with status 160 below.
                                if (target.exists()) {
                                    String newName = uniqueFileName(target);
                                    target = new File(target.getParent(), newName);
                                    info.setFile_name(newName);
                                }
                                if (!temp.renameTo(target)) {
                                    throw new IOException("rename failed");
                                }
                                info.setCurrent_status(160);
                                saveInfo(info);
                            } else {
                                if (!hasEnoughSpace(info.getSave_path(), info.getTotal_bytes())) {
                                    info.setCurrent_status(121);
                                    saveInfo(info);
                                } else {
                                    copyCacheToTarget();
                                    // copyCacheToTarget saves any renamed file name to the stored
                                    // record itself, so that name is read back before this record
                                    // is saved.
                                    info.setFile_name(loadInfo().getFile_name());
                                    info.setCurrent_status(160);
                                    saveInfo(info);
                                }
                            }
                        } else {
                            info.setCurrent_status(122);
                            saveInfo(info);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        info.setCurrent_status(123);
                        saveInfo(info);
                    }
                }
                // Only these three statuses get the finished notification; any other status
                // refreshes the ongoing one.
                if (info.getCurrent_status() == 144
                        || info.getCurrent_status() == 143
                        || info.getCurrent_status() == 160) {
                    notifier.showFinished(context, this.info.getDownloadId());
                    if (info.getCurrent_status() == 160
                            && info.getIs_show_notify() && !info.getIs_hide_from_list()) {
                        // A finished package is opened only when it has notifications on and is
                        // not hidden from the list; it is recognised by mime type or by the ".apk"
                        // name ending.
                        if ("application/vnd.android.package-archive".equalsIgnoreCase(info.getMime_type())
                                || info.getFile_name().endsWith(".apk")) {
                            File file = new File(info.getSave_path(), info.getFile_name());
                            SystemServiceHelper.openFile(context, file, info.getMime_type());
                        }
                    }
                } else {
                    notifier.show(context, this.info.getDownloadId());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.d("downloading end with exception %s ", ex.getMessage());
        }
    }

    /**
     * Probes with a two-byte range request, so the response headers reveal the total size and
     * whether ranges are accepted.
     */
    private void pingServer() {
        prepareDownload(false);
    }

    /**
     * With breakPointGlobe false, the request asks only for bytes 0-1. With true, no Range header
     * is sent, which is the fallback when no length came back. The result sets mime type, total
     * bytes and thread count on both the field and the stored record.
     */
    private void prepareDownload(boolean breakPointGlobe) {
        Request.Builder reqBuilder = new Request.Builder();
        if (info.getCookie_data() != null) {
            reqBuilder.addHeader("cookie", info.getCookie_data());
        }
        if (info.getUser_agent() != null) {
            reqBuilder.addHeader("User-Agent", info.getUser_agent());
        }
        if (info.getReferer() != null) {
            reqBuilder.addHeader("Referer", info.getReferer());
        }
        // The body is never read and the call is cancelled once the headers are parsed, so the
        // server is asked to close the connection.
        reqBuilder.addHeader("connection", "close");
        if (!breakPointGlobe) {
            reqBuilder.addHeader("range", "bytes=0-1");
        }
        reqBuilder.url(info.getLink_url());

        Request pingRequest = reqBuilder.build();
        Call call = client.newCall(pingRequest);
        Response pingResponse = null;
        try {
            pingResponse = call.execute();
        } catch (IOException ex) {
            call.cancel();
            Logger.d("download response io exception during pingpong is %s ", ex.getMessage());
            // handleRetry always throws here unless it returns early, in which case the task stops
            // with its stored status left as it is.
            handleRetry(false);
            throw new StopException(0, "waiting for network");
        }
        // handleRetry throws or returns before this point, so pingResponse is never null here.
        int pingStatus = pingResponse.code();

        Logger.d("download ping pong with HEAD method response status %s ", pingStatus);
        boolean returnFailed = false;
        // A 416 keeps the headers but forces a single thread below. Any other error code sets one
        // thread, clears the offsets and the cache, and returns without recording a length, so the
        // segment request reports that error itself.
        if (pingStatus >= 400) {
            switch (pingStatus) {
                case 416:
                    returnFailed = true;
                    break;
                default:
                    call.cancel();
                    info.setThread_count(1);
                    EDownloadInfo interInfo = loadInfo();
                    interInfo.setThread_count(1);
                    interInfo.setThread_no1(0);
                    interInfo.setThread_no2(0);
                    interInfo.setThread_no3(0);
                    getCacheFile().delete();
                    saveInfo(interInfo);
                    return;
            }
        }

        String contentType = normalizeMimeType(pingResponse.header("Content-Type"));
        // For a two-byte range response, Content-Length is only 2. The total comes from
        // Content-Range: "bytes 0-1/5000" gives 5000, and max(2, 5000) keeps 5000.
        String transferEncoding = pingResponse.header("Content-Length");
        Long length = 0L;
        if (transferEncoding != null && transferEncoding.length() > 0) {
            length = Long.parseLong(transferEncoding);
        }

        String rangeShip = pingResponse.header("Accept-Ranges");
        //in case of o that headers not correctly reported for ACCEPT_RANGES
        boolean supportBreakPoints = "bytes".equalsIgnoreCase(rangeShip);
        String contentRange = null;
        contentRange = pingResponse.header("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) {
            long r = 0;
            try {
                r = parseRangeLength(contentRange);
            } catch (Exception ex) {
                Logger.d("download ping pong can't get range max length for head value { %s } with exception :", contentRange, ex.toString());
                r = 0;
            }
            if (r > 0) {
                length = Math.max(length, r);
                supportBreakPoints = true;
            }
        }
        Logger.d("download ping pong acceptAllRange %b with length : %s ", breakPointGlobe, length);
        // When no length is found after the ranged probe, the probe is repeated once without a
        // range. The repeat cannot recurse again, because breakPointGlobe is then true.
        if (length != null && length <= 0 && !breakPointGlobe) {
            call.cancel();
            prepareDownload(true);
            return;
        }
        if (returnFailed) {
            supportBreakPoints = false;
        } else if ("application/octet-stream".equalsIgnoreCase(contentType)) {
            String file = info.getFile_name();
            String ext = "";
            // pos is 0 when the name has no dot; a trailing dot, as in "a.", leaves pos equal to
            // the length and the extension empty.
            int pos = file.lastIndexOf('.') + 1;
            if (pos > 0 && file.length() > pos) {
                ext = file.substring(pos, file.length());
            }
            if (!"".equals(ext)) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                contentType = mime;
                supportBreakPoints = false;
            } else {
                supportBreakPoints = false;
            }
        }
        length = length == null ? 0 : length;
        // One thread when ranges are unsupported or the size is under 1 MiB, two when it is under
        // 100 MiB, three otherwise. For example, 512 KiB gives 1, exactly 1 MiB gives 2, 50 MiB
        // gives 2, and 200 MiB gives 3.
        int threadSize = !supportBreakPoints ? 1 : (length - 1024 * 1024 < 0 ? 1 : (length - 1024 * 1024 * 100 < 0 ? 2 : 3));
        Logger.d("supportBreakPoints %b download %s with mimeType %s, size %d and threads %d",
                supportBreakPoints, info.getFile_name(), contentType, length, threadSize);
        info.setMime_type(contentType);
        info.setTotal_bytes(length);
        info.setThread_count(threadSize);
        EDownloadInfo interInfo = loadInfo();
        interInfo.setMime_type(contentType);
        interInfo.setTotal_bytes(length);
        interInfo.setThread_count(threadSize);
        // Without ranges a partial file cannot be resumed, so the offsets are zeroed and the cache
        // is deleted, and the single segment then rewrites the file from byte 0.
        if (!supportBreakPoints) {
            interInfo.setThread_no1(0);
            interInfo.setThread_no2(0);
            interInfo.setThread_no3(0);
            getCacheFile().delete();
        }
        saveInfo(interInfo);
        call.cancel();
    }

    /**
     * Returns the number after "/". A header with no "/" gives 0; a non-numeric total such as "*"
     * throws NumberFormatException, which both callers turn into 0.
     */
    private Long parseRangeLength(String str) {
        long r = 0;
        if (TextUtils.isEmpty(str)) {
            return 0L;
        } else {
            String[] d = str.split("/");
            if (d.length > 1) {
                r = Long.parseLong(d[1]);
            }
        }
        return r;
    }

    /**
     * Free space is block size times available blocks and must be strictly greater than the whole
     * file size, not just the remaining bytes. For example, 4096 × 1000 free against a
     * 4,096,000-byte target gives false. Any failure, such as a path StatFs cannot read, leaves
     * the result true.
     */
    private boolean hasEnoughSpace(String path, long targetSize) {
        boolean result = true;
        try {
            StatFs fs = new StatFs(path);
            result = (long) fs.getBlockSize() * (long) fs.getAvailableBlocks() - targetSize > 0;
        } catch (Exception es) {
            es.printStackTrace();
        }
        return result;
    }

    /**
     * Segment i covers [i*perSize, (i+1)*perSize), and the last segment gets end 0, meaning it
     * runs to the end of the file. For 10,000,001 bytes on 3 threads, perSize is 3,333,333 and the
     * last segment starts at 6,666,666. With an unknown total and one thread, one open-ended
     * segment starts at 0.
     */
    private void downloadInParallel(int threadNums) {
        if (threadNums <= 0) {
            throw new IllegalArgumentException("thread nums invalid");
        }
        final CountDownLatch countDownLatch = new CountDownLatch(threadNums);
        long perSize = info.getTotal_bytes() / threadNums;
        if (perSize == 0 && threadNums != 1) {
            throw new IllegalArgumentException("thread nums invalid since 0 count");
        }
        // A missing cache file means the stored offsets point at data that no longer exists, so
        // they are reset before the segments read them.
        if (!getCacheFile().exists()) {
            EDownloadInfo interInfo = loadInfo();
            interInfo.setThread_no1(0);
            interInfo.setThread_no2(0);
            interInfo.setThread_no3(0);
            saveInfo(interInfo);
        }
        for (int i = 0; i < threadNums; i++) {
            long starts = i * perSize;
            long ens = (i == threadNums - 1) ? 0 : (i + 1) * perSize;
            pool.execute(new SegmentTask(i, starts, ens, countDownLatch));
        }
        try {
            // Blocks until each segment has counted down; an interrupt ends the wait early and run
            // goes straight on to its status check.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.d("check all thread done as countDownLatch reached");
    }

    /**
     * Every path ends in a StopException except the two early returns. Status 104 means no active
     * network, 121 means short of space, 144 means retries are used up, and 106 means a retry was
     * counted. A retry_count of 4 becomes 5 and throws 106; the next failure sees 5 and throws
     * 144.
     */
    private void handleRetry(boolean fromThread) throws StopException {
        // This check runs before the lock, so every failing segment can throw 104 on its own.
        if (SystemServiceHelper.getActiveNetworkType(context) == null) {
            throw new StopException(104, "error when send request");
        }
        // The lock serializes concurrent segment failures. With fromThread true, only the first
        // caller sets stopped and continues, and later callers return at once.
        synchronized (this) {
            if (fromThread) {
                if (stopped) {
                    return;
                } else {
                    stopped = true;
                }
            }
            if (!hasEnoughSpace(info.getSave_path(), info.getTotal_bytes())) {
                throw new StopException(121, "error not enough space");
            } else {
                EDownloadInfo info = loadInfo();
                // A task already waiting for network with retry on is left alone, so one outage is
                // not counted twice.
                if (DownloadConstants.isWaitingNetwork(info.getCurrent_status()) && info.getIs_retry_on()) {
                    return;
                }
                int currentRetry = info.getRetry_count();
                if (currentRetry >= 5) {
                    throw new StopException(144, "error when send request");
                }
                currentRetry++;
                info.setRetry_count(currentRetry);
                info.setIs_retry_on(true);
                if (info.getLast_modification_time() <= 0) {
                    info.setLast_modification_time(System.currentTimeMillis());
                }
                saveInfo(info);
                throw new StopException(106, "error when send request");
            }
        }
    }

    /**
     * Ends a download with the status that the catching code stores. A status of 0 tells the catch
     * blocks to leave the stored status as it is.
     */
    private class StopException extends RuntimeException {
        int errorStatus;

        StopException(int status, String message) {
            super(message);
            errorStatus = status;
        }

        public int getErrorStatus() {
            return errorStatus;
        }

        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }

    /**
     * Copies the cache file to save_path with a single channel transfer, then deletes the cache.
     * An exception from the copy propagates before the delete, so the cache survives for a later
     * attempt.
     */
    private void copyCacheToTarget() throws IOException {
        FileInputStream inputStream = null;
        FileChannel inputChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outputChannel = null;
        File temp = getCacheFile();
        File target = new File(info.getSave_path(), info.getFile_name());
        File parent = target.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The collision-free name is saved to the stored record here; run reads it back before
        // setting status 160.
        if (target.exists()) {
            String newName = uniqueFileName(target);
            target = new File(target.getParent(), newName);
            EDownloadInfo info = loadInfo();
            info.setFile_name(newName);
            saveInfo(info);
        }
        try {
            inputStream = new FileInputStream(temp);
            inputChannel = inputStream.getChannel();
            outputStream = new FileOutputStream(target);
            outputChannel = outputStream.getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                }
            }
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                }
            }
        }
        if (temp.exists()) {
            temp.delete();
        }
    }

    /**
     * Inserts "(n)" before the last dot and raises n until the name is free. For example,
     * "report.pdf" gives "report(1).pdf" and then "report(2).pdf", "archive.tar.gz" gives
     * "archive.tar(1).gz", and "README" gives "README(1)".
     */
    private String uniqueFileName(File targetFile) {
        String name = targetFile.getName();
        int index = 1;
        while (true) {
            String newName = "";
            if (name.contains(".")) {
                int separatorIndex = name.lastIndexOf(".");
                newName = name.substring(0, separatorIndex);
                newName = newName + "(" + String.valueOf(index) + ")" + name.substring(separatorIndex);
            } else {
                newName = name + "(" + String.valueOf(index) + ")";
            }
            File file = new File(targetFile.getParent(), newName);
            if (!file.exists()) {
                return newName;
            }
            index++;
        }
    }

    /**
     * Downloads the byte range [rangeStart, rangeEnd) into the shared cache file, or everything
     * from rangeStart on when rangeEnd is 0, and counts down the latch when it finishes.
     */
    private class SegmentTask implements Runnable {
        private long rangeStart;
        private long rangeEnd;
        private int index;
        private boolean aborted = false;
        private CountDownLatch latch;
        /**
         * Each segment has its own pool for the database saves and notifications from
         * updateProgress, so slow saves do not hold up reading; run shuts it down.
         */
        private ExecutorService updater = Executors.newFixedThreadPool(6);

        public SegmentTask(int index, long start, long end, CountDownLatch latch) {
            this.index = index;
            this.latch = latch;
            // True when the latch still counted more than one segment or a cache file already
            // exists. It decides whether a Range header is sent and whether Content-Range is read.
            this.aborted = latch.getCount() > 1 || getCacheFile().exists();
            rangeStart = start;
            rangeEnd = end;
            // Adds the bytes this segment stored before to its start. For example, segment 1
            // starting at 3,333,333 with 1,000,000 stored resumes at 4,333,333.
            switch (index) {
                case 0:
                    if (info.getThread_no1() > 0) {
                        rangeStart += info.getThread_no1();
                    }
                    break;
                case 1:
                    if (info.getThread_no2() > 0) {
                        rangeStart += info.getThread_no2();
                    }
                    break;
                case 2:
                    if (info.getThread_no3() > 0) {
                        rangeStart += info.getThread_no3();
                    }
                    break;
                default:
            }
        }

        @Override
        public void run() {
            Logger.d("thread run with index %d, start by %d, end by %d", index, rangeStart, rangeEnd);
            try {
                // A segment whose resumed start has reached its end only counts down. Open-ended
                // segments always run.
                if (rangeEnd <= 0 || (rangeStart - rangeEnd) < 0) {
                    try {
                        downloadSegment();
                    } catch (StopException ex) {
                        ex.printStackTrace();
                        // Status 0, from a delete, leaves the record as it is. Any other status is
                        // stored and also stops the sibling segments.
                        if (ex.getErrorStatus() != 0) {
                            EDownloadInfo info = loadInfo();
                            info.setCurrent_status(ex.getErrorStatus());
                            saveInfo(info);
                            stopped = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        EDownloadInfo info = loadInfo();
                        if (info != null) {
                            info.setCurrent_status(120);
                            saveInfo(info);
                        }
                        stopped = true;
                    }
                    Logger.d("thread %d done", index);
                    latch.countDown();
                    updater.shutdown();
                } else {
                    latch.countDown();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void downloadSegment() throws Exception {
            InputStream inputStream = null;
            RandomAccessFile tempFile = null;
            Request.Builder reqBuilder = new Request.Builder();
            if (info.getCookie_data() != null) {
                reqBuilder.addHeader("cookie", info.getCookie_data());
            }
            if (info.getUser_agent() != null) {
                reqBuilder.addHeader("User-Agent", info.getUser_agent());
            }
            if (info.getReferer() != null) {
                reqBuilder.addHeader("Referer", info.getReferer());
            }
            if (aborted) {
                if (rangeEnd > 0) {
                    // The end is exclusive here but inclusive in HTTP, so [0, 3,333,333) asks for
                    // "bytes=0-3333332".
                    reqBuilder.addHeader("Range", "bytes=" + rangeStart + "-" + (rangeEnd - 1));
                } else {
                    reqBuilder.addHeader("Range", "bytes=" + rangeStart + "-");
                }
            }
            reqBuilder.url(info.getLink_url());
            Request request = reqBuilder.build();
            Call call = client.newCall(request);
            Response response = null;
            try {
                response = call.execute();
            } catch (IOException ex) {
                Logger.d("response io exception during execute is %s ", ex.getMessage());
                call.cancel();
                // handleRetry either throws, which run stores, or returns when another segment
                // already failed, and then this segment ends quietly.
                handleRetry(true);
                return;
            }
            int responseCode = response.code();
            Logger.d(" download response status code is %d ", responseCode);
            // Below 400 the body is streamed. A 416 ends the segment without an error, and any
            // other code stops every segment with status 144.
            if (responseCode < 400) {
                try {
                    inputStream = response.body().byteStream();
                    //update as if possible
                    if (info.getTotal_bytes() <= 0) {
                        String contentType = normalizeMimeType(response.header("Content-Type"));
                        info.setMime_type(contentType);
                        EDownloadInfo interInfo = loadInfo();
                        String transferEncoding = response.header("Content-Length");
                        Long cl = 0L;
                        if (!TextUtils.isEmpty(transferEncoding)) {
                            cl = Long.parseLong(transferEncoding);
                            interInfo.setTotal_bytes(cl);
                        }
                        if (aborted) {
                            String contentRange = response.header("Content-Range");
                            if (!TextUtils.isEmpty(contentRange)) {
                                long r = 0;
                                try {
                                    r = parseRangeLength(contentRange);
                                } catch (Exception ex) {
                                    r = 0;
                                }
                                if (r > 0) {
                                    cl = Math.max(cl, r);
                                }
                            }
                        }
                        if (cl > 0) {
                            info.setTotal_bytes(cl);
                        }
                        interInfo.setMime_type(contentType);
                        saveInfo(interInfo);
                    }
                    // Each segment opens its own RandomAccessFile and seeks to its start, so
                    // segments write to separate parts of the same file.
                    tempFile = new RandomAccessFile(getCacheFile(), "rw");
                    tempFile.seek(rangeStart);
                    byte[] buf = new byte[16 * 1024];
                    int len = 0;
                    EDownloadInfo interInfo = null;
                    // For each 16 KiB chunk: the record is checked for user actions, the bytes are
                    // written, the segment's stored offset is advanced, and progress is reported.
                    // The record is reloaded after each scheduled save, and the loop exits as soon
                    // as another segment has set stopped.
                    while ((len = inputStream.read(buf)) != -1) {
                        checkUserAction();
                        tempFile.write(buf, 0, len);
                        if (interInfo == null) {
                            interInfo = loadInfo();
                        }
                        switch (index) {
                            case 0:
                                interInfo.setThread_no1(interInfo.getThread_no1() + len);
                                break;
                            case 1:
                                interInfo.setThread_no2(interInfo.getThread_no2() + len);
                                break;
                            case 2:
                                interInfo.setThread_no3(interInfo.getThread_no3() + len);
                                break;
                        }
                        if (updateProgress(interInfo)) {
                            interInfo = null;
                        }
                        if (stopped) {
                            return;
                        }
                    }

                    // With no length known up front, the total and mime type are settled in the
                    // record only once the whole body has arrived.
                    if (info.getTotal_bytes() <= 0) {
                        EDownloadInfo dinfo = loadInfo();
                        dinfo.syncTotalBytes();
                        String mimeType = normalizeMimeType(response.header("Content-Type"));
                        dinfo.setMime_type(mimeType);
                        saveInfo(dinfo);
                    }
                } catch (IOException ex) {
                    Logger.d("response io exception on receive data is %s ", ex.getMessage());
                    handleRetry(true);
                } finally {
                    // The call is cancelled and the file and stream are closed on every exit,
                    // including the early return when stopped.
                    call.cancel();
                    if (tempFile != null) {
                        try {
                            tempFile.close();
                        } catch (IOException ex) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            } else {
                call.cancel();
                if (responseCode != 416) {
                    stopped = true;
                    throw new StopException(144, "error with status code " + responseCode);
                }
            }
        }

        /**
         * Throws when the stored record shows a delete (status 0), a pause (143) or an error state
         * (120), and sets stopped so sibling segments exit too.
         */
        private void checkUserAction() {
            int status = 0;
            EDownloadInfo info = loadInfo();
            if (info == null || info.isDeleted()) {
                stopped = true;
                throw new StopException(status, "delete by user action");
            }
            status = info.getCurrent_status();
            if (DownloadConstants.isPaused(status)) {
                stopped = true;
                status = 143;
                throw new StopException(status, "cancel by user action");
            } else if (DownloadConstants.isError(status)) {
                stopped = true;
                status = 120;
                throw new StopException(status, "pause by user action");
            }
        }

        /**
         * update db and notification progress info at most every 500ms
         *
         * @param info  db info
         * @return whether an update was scheduled
         */
        private boolean updateProgress(EDownloadInfo info) {
            final long now = System.currentTimeMillis();
            long dt = now - info.getLast_sample_time();
            final long sofarBytes = info.getCurrentProgress();
            final EDownloadInfo interInfo = info;
            //speed
            if (Math.abs(dt) > 500 && sofarBytes > info.getLast_sample_bytes()) {
                long last = sofarBytes - info.getLast_sample_bytes();
                final long speed = last * 1000 / dt;
                final long previousSpeed = info.getSpeed_bytes();
                if (info.getSpeed_bytes() == 0) {
                    info.setSpeed_bytes(speed);
                } else {
                    info.setSpeed_bytes((previousSpeed * 3 + speed) / 4);
                }
                info.setLast_sample_time(now);
                info.setLast_sample_bytes(sofarBytes);
                info.setLast_modification_time(now);
                // Any progress resets the retry count, so the five-retry limit in handleRetry
                // counts only failures with no progress between them.
                info.setRetry_count(0);
                try {
                    updater.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveInfo(interInfo);
                            // The notification is refreshed only when the speed changed or is
                            // above zero.
                            if ((previousSpeed - speed) != 0 || speed > 0) {
                                try {
                                    notifier.show(context, DownloadWorker.this.info.getDownloadId());
                                } catch (OutOfMemoryError ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            } else if (info.getCurrentProgress() > 0 && (info.getCurrentProgress() - info.getTotal_bytes()) == 0) {
                try {
                    updater.execute(new Runnable() {
                        @Override
                        public void run() {
                            info.setLast_modification_time(now);
                            saveInfo(interInfo);
                            try {
                                notifier.show(context, DownloadWorker.this.info.getDownloadId());
                            } catch (OutOfMemoryError ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }

    private File getCacheFile() {
        // cache_path is relative to the public Downloads directory; missing parent directories are
        // created on each call.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), info.getCache_path());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * Lower-cases the type and drops any parameters: "Text/HTML; charset=UTF-8" gives "text/html".
     * A null header hits the NullPointerException catch and gives null.
     */
    private String normalizeMimeType(String type) {
        String trimmedType = null;
        try {
            trimmedType = type.trim().toLowerCase(Locale.ENGLISH);
            final int semicolonIndex = trimmedType.indexOf(';');
            if (semicolonIndex != -1) {
                trimmedType = trimmedType.substring(0, semicolonIndex);
            }
        } catch (NullPointerException ex) {
            trimmedType = null;
        }
        return trimmedType;
    }

    /**
     * The session's identity scope hands back the one record object that this worker, its
     * segments and the pause and delete paths all share, so their changes are seen here. It may
     * return null after a delete.
     */
    private EDownloadInfo loadInfo() {
        return DownloadManager.getInstance().getDownloadInfoDao().load(info.getId());
    }

    /**
     * Updates the existing row; it never inserts one.
     */
    private void saveInfo(EDownloadInfo saveInfo) {
        DownloadManager.getInstance().getDownloadInfoDao().update(saveInfo);
    }
}
