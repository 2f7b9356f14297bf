package com.braranor.cloudsync;

import android.os.Handler;
import android.os.Message;

import junit.framework.Assert;

/**
 * Forwards start, error, finished and cancelled as Messages with what 0, 7, 9 and 11; every other
 * callback is ignored.
 */
public class HandlerSyncCallback implements SyncCallback {

	private Handler handler = null;
	
	public HandlerSyncCallback(Handler handler){
		this.handler = handler;
		// A null handler fails the assertion here instead of failing later on the first send.
		Assert.assertNotNull(this.handler);
	}
	
	@Override
	public void notifyStart(int type) {
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	public void notifyStepStarted(int type) {
	}

	@Override
	public void notifyProgress(int type, int progress) {
	
	}

	@Override
	public void notifyStepFinished(int type) {
	}

	@Override
	public void notifyWaiting() {
	}

	@Override
	public void notifyResult(int code) {
	}

	@Override
	public void notifyWarning(int code) {
	}

	@Override
	public void notifyInfo(int code) {
	}

	@Override
	public void notifyFinished() {
		Message message = new Message();
		message.what = 9;
		handler.sendMessage(message);
	}

	@Override
	public void notifyError(int code) {
		Message message = new Message();
		message.what = 7;
		handler.sendMessage(message);
	}

	@Override
	public void notifyStepCancelled(int type) {
	}

	@Override
	public void notifyCancelled() {
		Message message = new Message();
		message.what = 11;
		handler.sendMessage(message);
	}

}
