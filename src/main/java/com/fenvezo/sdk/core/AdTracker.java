/*
 * Holds the tracking data for one ad. parseAdData copies the click URL and the app fields into a
 * click object and keeps the impression URL array. reportImpression later sends a GET to each
 * impression URL from a new background thread. Until parseAdData runs, both getters return the
 * empty objects built by the constructor.
 */
package com.fenvezo.sdk.core;

import android.content.Context;

import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTracker {
	private JSONArray impressionUrls;
	private JSONObject clickData;

	public AdTracker() {
		this.impressionUrls = new JSONArray();
		this.clickData = new JSONObject();
	}

	public void parseAdData(JSONObject data) {
		try {
			// 构建点击数据
			clickData.put("url", data.optString("click_url"));
			// Server fields are renamed here; for example, interaction_type becomes act. A missing
			// field gives null, and JSONObject.put drops a key whose value is null.
			JSONObject extra = new JSONObject()
					.put("act", data.opt("interaction_type"))
					.put("title", data.optString("app_name"))
					.put("pkg", data.opt("app_pkg"))
					.put("adid", data.opt("id"))
					.put("durl", data.optJSONArray("app_download"))
					.put("iurl", data.optJSONArray("app_install"))
					.put("cmurl", data.optJSONArray("click_monitor_url"))
					.put("aurl", data.optJSONArray("app_active"));
			clickData.put("extra", extra);
		} catch (JSONException e) {
			AdLog.error(e);
		}

		// 构建展示数据
		impressionUrls = data.optJSONArray("impression_log_url");
		// A missing or non-array field falls back to an empty array, so reportImpression can loop
		// without a null check.
		if (impressionUrls == null) {
			impressionUrls = new JSONArray();
		}
	}

	public JSONObject getClickData() {
		return clickData;
	}

	public JSONArray getImpressionUrls() {
		return impressionUrls;
	}

	public void reportImpression(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdLog.debug("set show Impressed!!!!  show monitor array:  " + String.valueOf(impressionUrls));
				for (int i = 0; i < impressionUrls.length(); i++) {
					try {
						AdUtil.httpGetAsync(context,impressionUrls.get(i).toString());
					} catch (JSONException e) {
						AdLog.error(e);
					}
				}
			}
		}).start();
	}

}
