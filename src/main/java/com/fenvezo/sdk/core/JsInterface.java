/*
 * Bridges JavaScript in the ad web view to native click handling. doAction runs on the bridge
 * thread and posts its work to the handler. That work parses the JSON, passes it to AdUtil with
 * the ad view's touch coordinates, then reports the click.
 */
package com.fenvezo.sdk.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenvezo.sdk.AdView;
import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdUtil;

import org.json.JSONObject;

public class JsInterface {
	AdWebView webView = null;
	Handler handler;
	AdView adView;

	public JsInterface(AdWebView webView, Handler handler,AdView view) {
		this.webView = webView;
		this.handler = handler;
		this.adView = view ;
	}

	@JavascriptInterface
	public void doAction(final String json) {
		AdLog.debug("JsInterface.doAction," + json + " thread:" + Thread.currentThread());
		
		// java Dom executed in UI Thread,using post!
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Malformed JSON or any failure in the action is only logged, and onAdClick is
				// then skipped.
				try {
					//创建jsonobject以便做点击跳转
					JSONObject jsoObj=new JSONObject(json);
					//处理点击跳转
					AdUtil.handleActionUrlArray(webView.getContext(), jsoObj, adView.getAbsoluteCoord(), adView.getRelativeCoord());
					//广告被点击
					webView.adView.getListener().onAdClick();
				} catch (Exception e) {
					AdLog.error(e);
				}
			}
		});
	}
}
