/*
 * Uploads stored exception records to the report server on a background thread, one run at a time,
 * and reports a result for each record type to a callback. getInstance hands out one shared
 * uploader. ensureRunning either answers BUSY at once or stores the callback, sets the static
 * running flag and starts a thread on this object. run collects records from one of two stores,
 * posts each through JsonPoster and deletes those whose upload counts as done. It then passes
 * resultMap to the stored callback and clears the flag.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.client.ApkInstaller;
import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.StatLog;
import com.talletia.feedback.exception.sdk.UploadCallback;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;
import com.talletia.feedback.exception.sdk.storage.DbExceptionStore;
import com.talletia.feedback.exception.sdk.storage.ExceptionStore;
import com.talletia.feedback.exception.sdk.storage.ProviderExceptionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A extensible uploader : upload log record to server.
 */
public class DataUploader implements Runnable {
    private static DataUploader instance = null;

    /**
     * Set inside the synchronized ensureRunning and cleared in run's finally block, so it stays
     * true from thread start until run ends, even when run throws.
     */
    private static boolean running = false;

    /**
     * Replaced only when a new run starts; callers arriving during a run get BUSY and never
     * overwrite the callback the running thread will use.
     */
    private static UploadCallback callback = null;

    /**
     * Cleared at the start of each run and handed to the callback as is; with the loop in run,
     * only the EXCEPTION key gets filled.
     */
    private Map<RecordType, RESULT> resultMap = new HashMap<RecordType, RESULT>();

    /** Exists only to defeat instantiation. **/
    private DataUploader() {

    }

    /**
     * get Instance.
     * 
     * @return DataUploader
     */
    public synchronized static DataUploader getInstance() {
        if (instance == null) {
            instance = new DataUploader();
        }
        return instance;
    }

    /**
     * ensure dataupload working.
     * @param cb UploadCallback
     */
    public synchronized void ensureRunning(UploadCallback cb) {
        StatLog.warn("ensureRunning = " + running);
        // Without a context or a callback nothing starts and nobody is told.
        if (SdkConfig.context == null || cb == null) {
            StatLog.warn("ensureRunning context or param is null ");
            return;
        }

        if (running) {
            // send a busy status
            Map<RecordType, RESULT> mp = new HashMap<RecordType, RESULT>();
            // Every record type gets BUSY, and the callback runs on the caller's thread, not on an
            // upload thread.
            for (RecordType rt : RecordType.values()) {
                mp.put(rt, RESULT.BUSY);
            }
            cb.onUploadResult(mp);
        } else {
            callback = cb;
            running = true;
            new Thread(this).start();
        }
    }

    private String typePrefix(ConstantDefine.RecordType item) {
        String head = "";
        switch (item) {
        case DEVICE:
            break;
        case LAUNCH:
            break;
        case PAGEVIEW:
            break;
        case EVENT:
            break;
        default:
            break;
        }
        return head;
    }

    private String typeSuffix(ConstantDefine.RecordType item) {
        String suffix = "";
        switch (item) {
        case DEVICE:
            suffix = "";
            break;
        case PAGEVIEW:
            suffix = "";
            break;
        default:
            break;
        }

        return suffix;
    }

    @Override
    public void run() {
        resultMap.clear();
        try {
            for (ConstantDefine.RecordType item : ConstantDefine.RecordType.values()) {
                if (item.equals(RecordType.EXCEPTION) && item.equals(RecordType.EXCEPTION)) {
                    collectExceptions(item);
                }
            }

            // Reached only when collecting did not throw; after an exception the error is logged
            // and the callback is not called.
            callback.onUploadResult(resultMap);
        } catch (Exception e) {
            StatLog.error(e.getMessage());
        } finally {
            // Clearing the flag in finally lets the next ensureRunning start a new thread even
            // after a failed run.
            running = false;
        }
        StatLog.warn("run() running = " + running);
    }

    private void collectExceptions(RecordType item) {
        ExceptionStore exStore = null;
        // The provider-backed store is used when the feedback package's app data is present;
        // otherwise the local database store is used.
        if (ApkInstaller.isAppDataPresent("com.talletia.feedback")) {
            exStore = new ProviderExceptionStore();
        } else {
            exStore = new DbExceptionStore();
        }
        ArrayList<Integer> idList = exStore.getAllIds();
        boolean result = true;
        // An empty store gives EMP. Otherwise the result is OK only if every upload counted as
        // done. For example, with ids 1, 2 and 3 where 2 gets a 404, records 1 and 3 are deleted,
        // 2 stays and the result is ERR.
        if (idList.size() != 0) {
            for (Integer id : idList) {
                boolean b = checkUploadResult(exStore.getContent(id), item);
                if (b) {
                    // A record is deleted only after a done upload, so a failed one is sent again
                    // on the next run.
                    exStore.delete2(id);
                } else {
                    result = false;
                }
            }
            if (result) {
                resultMap.put(item, RESULT.OK);
            } else {
                resultMap.put(item, RESULT.ERR);
            }
        } else {
            resultMap.put(item, RESULT.EMP);
        }
    }

    private void sendRecords(RecordType item) {
        String requestBody = typePrefix(item);
        if (requestBody.length() > 0) {
            if (checkUploadResult(requestBody, item)) {
                typeSuffix(item);
                resultMap.put(item, RESULT.OK);
            } else {
                resultMap.put(item, RESULT.ERR);
            }
        } else {
            resultMap.put(item, RESULT.EMP);
        }
    }

    private boolean checkUploadResult(String request_body, ConstantDefine.RecordType type) {
        JsonPoster poster = new JsonPoster();
        int http_result = poster.postJson(request_body);
        StatLog.info("http type = " + type.getTypeValue() + ", result =" + http_result);
        boolean successful = false;
        // A 2xx status such as 200 gives true. 403 or 404 gives false, so the record is kept. Any
        // other 4xx, such as 400, gives true and the record is dropped. Everything else gives
        // false, including 5xx and the -1 that JsonPoster returns on failure.
        if (http_result >= 200 && http_result < 300) {
            successful = true;
        } else if (http_result >= 400 && http_result < 500) {
            // 403 and 404 keep the record for a later upload
            if (http_result == 403 || http_result == 404) {
                successful = false;
            } else {
                StatLog.info("Server error 403,404");
                successful = true;
            }
        } else {
            StatLog.debug("Unable to send JSON.");
        }
        return successful;
    }

}
