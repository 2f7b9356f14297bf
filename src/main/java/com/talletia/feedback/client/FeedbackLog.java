package com.talletia.feedback.client;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Every method except e() logs under the fixed FeedbackSDK
 * tag.
 */
public class FeedbackLog {
	private static final String TAG = "FeedbackSDK";
	
	/**
	 * 使用ANDROID提供的LOG系统输出一个信息级别的日志
	 * <p>TAG的关键字为FeedbackSDK，可以通过此关键字来过滤出SDK中的所有日志消息。
	 * @param msg 将要输出日志的信息
	 */
	public static void info(String msg) {
		Log.i(TAG, msg);
	}
	
	/**
	 * 使用ANDROID提供的LOG系统输出一个错误级别的日志<p>
	 * 此LOG的级别为{@link android.util.Log#ERROR android.util.Log.ERROR}，TAG
	 * 的关键字为FeedbackSDK，可以通过此关键字来过滤出SDK中的所有日志消息。
	 * @param msg 将要输出日志的错误消息
	 */
	public static void error(String msg) {
		Log.e(TAG, msg);
	}
	
	/**
	 * 使用ANDROID提供的LOG系统输出一个错误级别的日志<p>
	 * 此LOG的级别为{@link android.util.Log#ERROR android.util.Log.ERROR}，TAG
	 * 的关键字为FeedbackSDK，可以通过此关键字来过滤出SDK中的所有日志消息。
	 * <p>
	 * 日志内容将会把<code>info</code>和<code>e</code>中的消息组合起来。
	 * @param info 日志以及异常发生时的自定义描述信息
	 * @param e 发生的异常
	 */
	/** An error-level log under the caller's own tag. */
	public static void e(String tag, String msg) {
		// Uses the caller's tag, so these lines do not appear under a FeedbackSDK filter.
		Log.e(tag, msg);
	}

	public static void errorWithException(String info, Exception e) {
		// Joins info, the exception's toString (class plus message) and the message again. No
		// stack trace is logged.
		String msg = info + ", " + e + ", " + e.getMessage();
		Log.e(TAG, msg);
	}
}
