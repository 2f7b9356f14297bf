/*
 * Records exceptions as JSON strings and, for uncaught ones, asks the user whether to upload them
 * before the process ends. Both paths format the exception the same way, wrap it in an
 * ExceptionRecord flagged "1" for uncaught or "0" for handled, and insert it through
 * ProviderExceptionStore when ApkInstaller reports data for the feedback package, otherwise
 * through the local DbExceptionStore. init must run first, because it stores the context used by
 * the dialogs and the home intent and installs or restores the process-wide default handler.
 */
package com.talletia.feedback.exception.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talletia.feedback.client.ApkInstaller;
import com.talletia.feedback.exception.sdk.record.ExceptionRecord;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.storage.DbExceptionStore;
import com.talletia.feedback.exception.sdk.storage.ProviderExceptionStore;

import java.util.Map;

public class CrashHandler {
	private static String exceptionPrompt = "应用出现异常，是否上报?(建议wifi环境下上报)";
	private static String dialogTitle = "应用异常信息";
	private static String reportButtonText = "上报异常";
	private static String cancelButtonText = "取消";

	private static CrashHandler instance = new CrashHandler();
	/**
	 * Captured once when the class loads, before init installs UncaughtHandler, so it holds
	 * whatever default handler existed then (possibly null) and is what init(false, ...) restores.
	 */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	private Context context;

	/**
	 * Persists the crash before showing the dialog, so the record exists even if the user never
	 * answers.
	 */
	private class UncaughtHandler implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(Thread thread, Throwable ex) {
			StackTraceElement firstStackElement = ex.getStackTrace()[0];
			StringBuffer stackObjects = buildStackTrace(ex);
			String exceptionType = ex.toString();
			String majorProperty = String.format("[%s]:%s[%s](%s) {%s}",
					exceptionType, firstStackElement.getFileName(),
					firstStackElement.getLineNumber(),
					firstStackElement.getMethodName(), stackObjects);
			ExceptionRecord uncaughtEx = new ExceptionRecord("1",majorProperty);
			String crashData = uncaughtEx.toJsonString();
			System.out.println("crash data=" + crashData);
			if(ApkInstaller.isAppDataPresent("com.talletia.feedback")){
				new ProviderExceptionStore().insert(crashData);
			}else{
				new DbExceptionStore().insert(crashData);
			}
		
			// Fall back to the previous handler only when no report dialog was shown
			if (showReportDialog(ex))
				return;
			// showReportDialog returns false only for a null throwable, so the previous handler is
			// reached only then.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	private CrashHandler() {
	}

	protected synchronized static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * With shouldEnable false the handler captured at class load is put back.
	 */
	protected void init(boolean shouldEnable, Context context) {
		this.context = context;
		if (shouldEnable) {
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
		} else {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	/**
	 * Uses the same formatting and store choice as the uncaught path, but flags the record "0" and
	 * shows no dialog, so the process keeps running.
	 */
	protected void reportException(Throwable ex) {
		StackTraceElement firstStackElement = ex.getStackTrace()[0];
		StringBuffer stackObjects = buildStackTrace(ex);
		String exceptionType = ex.toString();
		String majorProperty = String.format("[%s]:%s[%s](%s) {%s}",
				exceptionType, firstStackElement.getFileName(),
				firstStackElement.getLineNumber(),
				firstStackElement.getMethodName(), stackObjects);
		ExceptionRecord handledEx = new ExceptionRecord("0", majorProperty);
		String crashData = handledEx.toJsonString();
		if(ApkInstaller.isAppDataPresent("com.talletia.feedback")){
			new ProviderExceptionStore().insert(crashData);
		}else{
			new DbExceptionStore().insert(crashData);
		}	
	}

	private boolean showReportDialog(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The dialog needs a thread with its own Looper to show and receive clicks; Looper.loop
		// blocks this new thread while the crashing thread returns.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				// Not cancelable, so the user must pick report or cancel, and both choices end in
				// exitApp.
				new AlertDialog.Builder(context)
						.setCancelable(false)
						.setMessage(exceptionPrompt)
						.setPositiveButton(reportButtonText,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										goHome();
										uploadReportAndExit();
									}
								})
						.setNegativeButton(cancelButtonText,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										exitApp();
									}
								}).show();
				Looper.loop();
			}
		}.start();
		return true;
	}

	/**
	 * System.exit runs only if killProcess has not already ended the process.
	 */
	private void exitApp() {
		goHome();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	private void goHome() {
		Intent homeActivity = new Intent("android.intent.action.MAIN");
		homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeActivity.addCategory("android.intent.category.HOME");
		context.startActivity(homeActivity);
	}

	/**
	 * Shows an indeterminate, non-cancelable progress dialog, then starts the pending upload; when
	 * the callback fires, the process exits whatever the result map holds.
	 */
	private void uploadReportAndExit() {
		final ProgressDialog progressDialog = ProgressDialog.show(context,
				null, "正在上报，请稍等...", true, false);
		SdkInitializer.uploadPending(new UploadCallback() {
			@Override
			public void onUploadResult(Map<ConstantDefine.RecordType, ConstantDefine.RESULT> r) {
				System.out.println("send successfully!");
				exitApp();
				progressDialog.cancel();
			}
		});
	}

	/**
	 * Each frame is preceded by a space, so two frames give " a.B.c(B.java:3) a.B.d(B.java:9)".
	 */
	protected StringBuffer buildStackTrace(Throwable ex) {
		StringBuffer stackObjects = new StringBuffer();
		for (StackTraceElement element : ex.getStackTrace()) {
			stackObjects.append(" ");
			stackObjects.append(element);
		}
		return stackObjects;
	}
}
