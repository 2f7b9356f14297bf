/*
 * Thin wrapper over android.util.Log that writes every message under one tag, formats it with
 * String.format when arguments are given, and appends the throwable's message and stack trace.
 * Each public method passes a fixed level to printLog, which drops VERBOSE (2) and DEBUG (3), so
 * verbose and debug calls never produce output.
 */
package com.talletia.feedback.exception.sdk;

import android.util.Log;

import java.util.IllegalFormatException;

public class StatLog
{
	public static final int LEVEL_VERBOSE = Log.VERBOSE;
	public static final int LEVEL_DEBUG = Log.DEBUG;
	public static final int LEVEL_INFO = Log.INFO;
	public static final int LEVEL_WARN = Log.WARN;
	public static final int LEVEL_ERROR = Log.ERROR;
	public static final int LEVEL_ASSERT = Log.ASSERT;
	private static final String TAG = "ZTE_Statistics";

	private static void printLog(int level, Throwable throwable, String format, Object... args){
		// Only levels above DEBUG are written
		boolean won = level > LEVEL_DEBUG;
		// A null format is dropped silently, even when a throwable is given.
		if (!won || format == null){
			return;
		}
		String message = format;
		// With no arguments the format is not parsed, so a plain message containing % prints
		// unchanged.
		if (args.length > 0){
			try{
				message = String.format(format, args);
			}catch (IllegalFormatException e){
				// A bad format, for example "%d" given a String, raises the level to ERROR and
				// logs the raw format instead of throwing to the caller.
				message = "Error formatting log message [level=" + level + "]: " + format;
				level = LEVEL_ERROR;
			}
		}
		Log.println(level, TAG, message);
		// The message line is skipped when the throwable has none, but the stack trace is always
		// written.
		if (throwable != null){
			if (throwable.getMessage() != null){
				Log.println(level, TAG, throwable.getMessage());
			}
			Log.println(level, TAG, Log.getStackTraceString(throwable));
		}
	}

	public static void verbose(String format, Object... args){
		printLog(LEVEL_VERBOSE, null, format, args);
	}

	/**
	 * Overloads taking a Throwable put it second, so it is never read as a format argument.
	 */
	public static void verbose(String format, Throwable throwable, Object... args){
		printLog(LEVEL_VERBOSE, throwable, format, args);
	}

	public static void debug(String format, Object... args){
		printLog(LEVEL_DEBUG, null, format, args);
	}

	public static void debug(String format, Throwable throwable, Object... args){
		printLog(LEVEL_DEBUG, throwable, format, args);
	}

	public static void info(String format, Object... args){
		printLog(LEVEL_INFO, null, format, args);
	}

	public static void info(String format, Throwable throwable, Object... args){
		printLog(LEVEL_INFO, throwable, format, args);
	}

	public static void warn(String format, Object... args){
		printLog(LEVEL_WARN, null, format, args);
	}

	public static void warn(String format, Throwable throwable, Object... args){
		printLog(LEVEL_WARN, throwable, format, args);
	}

	public static void error(String format, Object... args){
		printLog(LEVEL_ERROR, null, format, args);
	}

	public static void error(String format, Throwable throwable, Object... args){
		printLog(LEVEL_ERROR, throwable, format, args);
	}

	public static void wtf(String format, Object... args){
		printLog(LEVEL_ASSERT, null, format, args);
	}

	public static void wtf(String format, Throwable throwable, Object... args){
		printLog(LEVEL_ASSERT, throwable, format, args);
	}
}
