/*
 * Forwards sync callbacks to an Android Handler as Messages whose what field carries a code.
 * onProgress and onFinished pass the caller's code through, while the notify methods send fixed
 * codes and ignore their arguments. Of the notify methods, only start, finished, error and
 * cancelled send anything.
 */
package com.braranor.cloudsync;

import android.os.Handler;
import android.os.Message;

import junit.framework.Assert;

public class HandlerSyncCallback implements SyncCallback {

	private Handler handler = null;
	
	public HandlerSyncCallback(Handler handler){
		this.handler = handler;
		// A null handler fails here with an AssertionFailedError.
		Assert.assertNotNull(this.handler);
	}
	
	@Override
	public void onProgress(int code) {
		sendMessage(code);
	}

	@Override
	public void onFinished(int code) {
		sendMessage(code);
	}

	/** 11 is the failure code of SlideMenuWindow's handler. */
	@Override
	public void onFailed() {
		sendMessage(11);
	}

	private void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	public void notifyStart(int type) {
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	public void notifyStepStarted(int type) {
	}

	public void notifyProgress(int type, int progress) {
	
	}

	public void notifyStepFinished(int type) {
	}

	public void notifyWaiting() {
	}

	public void notifyResult(int code) {
	}

	public void notifyWarning(int code) {
	}

	public void notifyInfo(int code) {
	}

	public void notifyFinished() {
		Message message = new Message();
		message.what = 9;
		handler.sendMessage(message);
	}

	/**
	 * The error code argument is dropped, so the handler only sees 7.
	 */
	public void notifyError(int code) {
		Message message = new Message();
		message.what = 7;
		handler.sendMessage(message);
	}

	public void notifyStepCancelled(int type) {
	}

	/**
	 * Sends the same 11 as onFailed, so the handler cannot tell a cancel from a failure.
	 */
	public void notifyCancelled() {
		Message message = new Message();
		message.what = 11;
		handler.sendMessage(message);
	}

}
