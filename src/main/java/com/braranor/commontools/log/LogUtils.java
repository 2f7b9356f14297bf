package com.braranor.commontools.log;

/**
 * Older name of {@link Logger#log(String, Object...)}, kept for its callers.
 */
public class LogUtils {

    /**
     * Same tag-or-format rules as Logger.log, at debug priority.
     */
    public static void log(String msg, Object... args) {
        Logger.log(msg, args);
    }
}
