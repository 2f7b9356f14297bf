package com.braranor.commontools.log;

import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;

import java.util.IllegalFormatException;

/**
 * The app's logging front end; everything goes to android.util.Log.
 * <p>
 * Callers use two shapes with the same signature: a printf format with its arguments
 * ({@code log("url=%s", url)}) and a tag with one message ({@code log("DailyOpen", "result=" + s)}).
 * A first string holding a '%' is taken as a format; a first string without one, followed by
 * exactly one argument, is taken as the tag of that message. Anything else is written under
 * {@link #TAG}.
 */
public class Logger {

    private static final String TAG = "UmeBrowser";

    /**
     * Installs the logcat adapter of the orhanobut logger, which the app also calls directly and
     * which prints nothing until an adapter is added.
     */
    public static void init() {
        // Call once: each call adds another adapter, and each adapter prints every line.
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static void v(String msg, Object... args) {
        println(Log.VERBOSE, msg, args);
    }

    public static void log(String msg, Object... args) {
        println(Log.DEBUG, msg, args);
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void debug(String msg, Object... args) {
        log(msg, args);
    }

    public static void warn(String msg, Object... args) {
        println(Log.WARN, msg, args);
    }

    public static void error(String msg, Object... args) {
        println(Log.ERROR, msg, args);
    }

    public static void logError(String msg, Object... args) {
        error(msg, args);
    }

    public static void logException(Throwable e, String msg) {
        // Goes straight to Log.e: msg is neither formatted nor used as a tag.
        Log.e(TAG, msg, e);
    }

    private static void println(int priority, String msg, Object... args) {
        String tag = TAG;
        // valueOf turns a null msg into "null" rather than throwing.
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            // Example: log("url=%s", u) formats; log("DailyOpen", "x") tags "x" with DailyOpen;
            // log("a", 1, 2) writes "a 1 2".
            if (text.indexOf('%') >= 0) {
                try {
                    text = String.format(text, args);
                } catch (IllegalFormatException e) {
                    // A bad format falls back to the raw text plus the arguments, so a format
                    // error does not throw.
                    text = text + " " + join(args);
                }
            } else if (args.length == 1) {
                tag = text;
                text = String.valueOf(args[0]);
            } else {
                text = text + " " + join(args);
            }
        }
        Log.println(priority, tag, text);
    }

    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
