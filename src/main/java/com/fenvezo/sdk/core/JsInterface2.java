package com.fenvezo.sdk.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdUtil;

import org.json.JSONObject;

/** The JS bridge ("FENVEZO") of AdWebView2, the ad pages shown without an AdView. */
public class JsInterface2 {
	AdWebView2 webView;
	Handler handler;

	public JsInterface2(AdWebView2 webView, Handler handler) {
		this.webView = webView;
		this.handler = handler;
	}

	/**
	 * Called on the WebView's JavaScript thread. The action is posted so it runs on the handler's
	 * thread.
	 */
	@JavascriptInterface
	public void doAction(final String json) {
		AdLog.debug("JsInterface2.doAction," + json);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// A string that is not valid JSON is only logged.
					AdUtil.handleActionUrlArray(webView.getContext(), new JSONObject(json), "", "");
				} catch (Exception e) {
					AdLog.error(e);
				}
			}
		});
	}
}
