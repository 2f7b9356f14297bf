/*
 * Background writer that drains log strings from LogQueue every half second and appends them to a
 * per-day reqRes file under the SDK log directory. It uses external storage when mounted,
 * otherwise the app's files directory. It is a process-wide singleton made by getInstance, whose
 * constructor also deletes day files older than three days. run must execute on its own thread;
 * stop ends that loop and clears the singleton, so the next getInstance builds a fresh writer.
 * pendingLogs holds the batch being written and is reset after each write.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class LogWriter implements Runnable {

    private static LogWriter instance = null;
    private LinkedList<String> pendingLogs;
    /**
     * Static and reassigned by each new instance; shared by cleanOldLogs and writeLogs to format
     * and parse day strings.
     */
    private static SimpleDateFormat dayFormat;
    /**
     * Checked once per loop pass, so a stop takes effect after the current sleep and write finish.
     */
    private boolean stopped = false;

    private static Context appContext;

    /**
     * Cleanup failures, such as a file name that does not parse as a day, are printed and do not
     * prevent the writer from being built.
     */
    private LogWriter(Context context) {
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        appContext = context;
        try {
            cleanOldLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * Does not interrupt the sleeping thread; run exits at its next loop check.
     */
    public void stop() {
        stopped = true;
        instance = null;
    }

    /**
     * Keeps the application context rather than the caller's, since it is held in a static field.
     * The null check is repeated under the class lock so two racing callers build only one writer.
     */
    public static LogWriter getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter(context);
                }
            }
        }
        return instance;
    }

    private void cleanOldLogs() throws ParseException {
        String logDirPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + appContext.getPackageName();
        else {
            logDirPath = appContext.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + appContext.getPackageName();
        }

        File logDir = new File(logDirPath);
        if ((!logDir.exists()) || (logDir.isFile())) {
            return;
        }
        File[] logList = logDir.listFiles();
        long now = System.currentTimeMillis();
        for (File log : logList) {
            String filename = log.getName();
            // For a name shaped reqRes<day>.txt, the first lowercase s is the last letter of
            // reqRes (index 5), so the substring from index 6 up to the last dot is the day. A
            // name without that shape throws ParseException and ends the whole pass.
            int start = filename.indexOf("s");
            int end = filename.lastIndexOf(".");
            String dayStr = filename.substring(start + 1, end);
            // Parsing yields the start of that day, so a file is deleted once more than three days
            // have passed since its day began.
            Date logDay = dayFormat.parse(dayStr);
            long time = logDay.getTime();

            if (now - time > 259200000l) { // 3 days
                AdLog.warn("delete old req&rs cache" + dayFormat.format(logDay));
                log.delete();
            }
        }
        return;
    }

    public boolean isQueueEmpty() {
        boolean empty = false;
        if (this.pendingLogs == null || this.pendingLogs.size() == 0) {
            empty = true;
        }
        return empty;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                this.sleep(500);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The whole batch returned here replaces the field; an empty or null batch makes
            // writeLogs return at once.
            this.pendingLogs = LogQueue.getInstance().takeAll();
            this.writeLogs(this.pendingLogs);
        }
    }

    private void writeLogs(LinkedList<String> logs) {
        if (logs == null || logs.size() == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // The file is chosen by the day the batch is written, not the day its entries were queued.
        String dayStr = dayFormat.format(new Date(now));
        if (appContext != null) {
            AdUtil.createAdLogFile(appContext);
        }
        String logDirPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + appContext.getPackageName();
        else {
            logDirPath = appContext.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + appContext.getPackageName();
        }

        File logDirClass = new File(logDirPath);
        if (!logDirClass.exists()) {
            logDirClass.mkdirs();
        } else if ((logDirClass.exists()) && logDirClass.isFile()) {
            logDirClass.delete();
            logDirClass.mkdirs();
        }

        File logFile = new File(logDirPath + File.separator + "reqRes" + dayStr + ".txt");
        if ((logFile == null) || !(logFile.exists())) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter bw = null;
        try {
            FileOutputStream fos = new FileOutputStream(logFile, true);
            OutputStreamWriter fw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(fw);
            // Each entry is followed by three CRLF pairs, leaving blank lines between entries.
            // Each is flushed on its own, so earlier entries reach the file even if a later write
            // fails.
            for (String log : logs) {
                bw.write(log);
                bw.write("\r\n");
                bw.write("\r\n");
                bw.write("\r\n");
                bw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared in finally so isQueueEmpty reports true after every batch, whether it was
            // written or failed.
            pendingLogs = null;
        }
    }

    private void sleep(int millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
