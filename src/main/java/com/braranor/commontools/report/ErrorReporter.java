package com.braranor.commontools.report;

import com.braranor.commontools.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports exceptions that were caught and handled, so they still reach the crash console.
 */
public class ErrorReporter {

    /**
     * Logs the exception with the message, then sends it to Bugly as a caught exception.
     */
    public static void report(Throwable e, String msg) {
        Logger.logException(e, msg);
        // Bugly gets only the throwable; msg appears in the local log alone.
        CrashReport.postCatchedException(e);
    }
}
