/*
 * Static logging facade that writes messages to the Android log under one fixed tag and first
 * passes each record, with any stack trace appended, to the synchronized writeRecord. Every public
 * entry point first asks isLoggable, which admits only INFO and above. So debug, debugAll and the
 * Throwable debug calls return -1 without logging. warn and error log the message and return what
 * android.util.Log returns.
 */
package com.fenvezo.sdk.util;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public final class AdLog {

    private static final SimpleDateFormat  timeFormat= new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    static {
        AdLog.init();
    }

    public static void init() {
    }

    private static synchronized void writeRecord(String type, String content) {
    }

    /**
     * Renders the throwable's stack trace into a string and passes content, a newline and that
     * trace to writeRecord as one record. The writers are closed afterwards; StringWriter.close
     * has no effect, so the catch only exists to satisfy its declared IOException.
     */
    private static void writeRecordWithTrace(String type, String content,
                                             Throwable thrown) {
        StringWriter buff = new StringWriter();
        PrintWriter pw = new PrintWriter(buff);
        thrown.printStackTrace(pw);
        String msg = null;
        writeRecord(type, msg = new StringBuilder(content).append("\n")
                .append(buff.toString()).toString());
        pw.close();
        try {
            buff.close();
        } catch (IOException e) {
            // 此段代码不需要处理
            Log.w("Log.debug", "", e);
        }
    }

    /**
     * The type argument is ignored and only the level counts, compared with Log's constants: WARN
     * (5) passes, while DEBUG (3) fails against INFO (4).
     */
    public static boolean isLoggable(String type, int level) {
        return level >= Log.INFO;
    }

    public static boolean isLoggable(int level) {
        return isLoggable("adroicore", level);
    }

    /**
     * Appends each argument's String.valueOf form followed by a space, so (1, null) yields "1 null
     * " with a trailing space; a null array itself throws.
     */
    private static String joinArgs(Object[] objs) {
        StringBuilder builder = new StringBuilder();
        for (Object obj : objs) {
            builder.append(obj).append(' ');
        }
        return builder.toString();
    }

    public static int debugAll(Object... objs) {
        if (!isLoggable(Log.DEBUG))
            return -1;
        return debug(joinArgs(objs));
    }

    public static int debug(String msg) {
        if (!isLoggable(Log.DEBUG))
            return -1;
        writeRecord("adroicore", msg);
        return Log.d("adroicore", msg);
    }

    /**
     * Throwable-only overloads log an empty message with the trace, under the same level check as
     * their message variants.
     */
    public static int debug(Throwable tr) {
        return debug("", tr);
    }

    public static int debug(String msg, Throwable tr) {
        if (!isLoggable(Log.DEBUG))
            return -1;
        writeRecordWithTrace("adroicore", msg, tr);
        return Log.d("adroicore", msg, tr);
    }

    public static int warn(String msg) {
        if (!isLoggable(Log.WARN))
            return -1;
        writeRecord("adroicore", msg);
        return Log.w("adroicore", msg);
    }

    public static int warn(String msg, Throwable tr) {
        if (!isLoggable(Log.WARN))
            return -1;
        writeRecordWithTrace("adroicore", msg, tr);
        return Log.w("adroicore", msg, tr);
    }

    public static int warn(Throwable tr) {
        return warn("", tr);
    }

    public static int error(String msg) {
        if (!isLoggable(Log.ERROR))
            return -1;
        writeRecord("adroicore", msg);
        return Log.e("adroicore", msg);
    }

    public static int error(Throwable tr) {
        return error("", tr);
    }

    public static int error(String msg, Throwable tr) {
        if (!isLoggable(Log.ERROR))
            return -1;
        writeRecordWithTrace("adroicore", msg, tr);
        return Log.e("adroicore", msg, tr);
    }
}
