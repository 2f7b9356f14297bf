/*
 * WebView download listener that hands the download URL to AdUtil.openUrl with the argument 2 when
 * a page starts a download, then sends message 0 to the handler. The ad configuration given at
 * construction is read for title, package, ad id and three URL lists. A malformed list string is
 * only logged through AdLog and stops neither the open nor the message.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.DownloadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStartListener implements DownloadListener {
	Context context;
	JSONObject config = new JSONObject();
	private Handler handler;
	public DownloadStartListener(Context context, JSONObject config, Handler handler) {
		this.context = context;
		// A null config keeps the empty object, so every optString below falls back to its
		// default.
		if (config != null) {
			this.config = config;
		}
		this.handler = handler;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
		String contentDisposition, String mimetype, long contentLength) {
		String title = config.optString("title", "");
		String pkg = config.optString("pkg", "");
		String adid = config.optString("adid", "");
		if (!title.equals("")) {
		}

		try {
			JSONArray durlArray = new JSONArray(config.optString("durl", "[]"));
			JSONArray iurlArray = new JSONArray(config.optString("iurl", "[]"));
			JSONArray aurlArray = new JSONArray(config.optString("aurl", "[]"));
		} catch (Exception e) {
			AdLog.error(e);
		}
		AdUtil.openUrl(context, url, 2, null);
		// The handler must be non-null; this runs after openUrl returns.
		this.handler.sendEmptyMessage(0);
	}
}
