package com.braranor.sumebrowser.crashhandler;

import android.content.Context;
import android.os.Build;

import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.commontools.util.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records an uncaught exception in a file under StorageUtils.getErrorDir (crash-TIME.log, with the
 * app version and the device), then hands it on to the handler installed before, which reports it
 * (Bugly) and ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * There is one instance per process, so init and the installed handler share the same
     * previousHandler.
     */
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one; a second call keeps the first previous handler,
     * so a crash is not passed back to this handler again.
     */
    public void init(Context context) {
        // Keeps the application context so the handler does not hold an activity alive.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would record this handler as its own previous one and
        // pass each crash back to itself in a loop.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashFile(thread, ex);
        } catch (Throwable t) {
            // Recording must never hide the crash itself.
            Logger.logException(t, TAG + ": could not record the crash");
        }
        // With no earlier handler the crash is only recorded here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns the file written, or null when the error directory is not available.
     */
    File saveCrashFile(Thread thread, Throwable ex) throws Exception {
        String dir = StorageUtils.getErrorDir();
        File errorDir = dir == null ? null : new File(dir);
        // Returns null rather than throwing when the directory is missing and cannot be created.
        if (errorDir == null || (!errorDir.isDirectory() && !errorDir.mkdirs())) {
            return null;
        }
        Date now = new Date();
        // Milliseconds in the name stop two crashes within one second from overwriting each other.
        // The same now is used for the time line, so the name and the content agree.
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        File file = new File(errorDir, "crash-" + stamp + ".log");
        PrintWriter writer = new PrintWriter(new FileWriter(file));
        try {
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            // Before init the context is null and the version line is left out.
            if (context != null) {
                writer.println("version: " + AppVersionUtil.getVersionName(context));
            }
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " (SDK " + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + (thread == null ? "" : thread.getName()));
            writer.println();
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes what was written even when printing fails partway.
            writer.close();
        }
        return file;
    }
}
