/*
 * Aggregates raw key-value rows for one event id and day by keeping each row as its own data set
 * rather than summing. create and every merge append one set, and toJson emits all of them under
 * ds.
 */
package com.ixvirex.sdk.analytics.priv;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueEvent extends AnalyticsEvent {
	private JSONArray dataSets = null;
	private String sdkVersion = null;

	private KeyValueEvent(String eventID, long timestamp, String sdkVersion) {
		super(eventID, timestamp);
		this.sdkVersion = sdkVersion;
	}

	public static KeyValueEvent create(JSONObject body) {
		KeyValueEvent evt = null;

		if (body != null) {
			try {
				String eventID = body.getString("eid");
				int count = body.getInt("num");
				long timestamp = body.getLong("t");
				String sdk = body.optString("sdk");

				evt = new KeyValueEvent(eventID, timestamp, sdk);
				// Unlike in CountEvent, num is required here, and it is stored only as the _cnt of
				// this row's data set.
				evt.addKeyValues(body.optJSONArray("kv"), count);

			} catch (JSONException e) {
			}
		}

		return evt;
	}

	/*
	 * Appends one data set holding the first key-value of each entry
	 * plus the count under "_cnt".
	 */
	private void addKeyValues(JSONArray kvs, int count) {
		if (dataSets == null) {
			dataSets = new JSONArray();
		}

		JSONObject data = new JSONObject();

		if (kvs != null) {
			for (int i = 0; i < kvs.length(); i++) {
				JSONObject kv;
				try {
					kv = kvs.getJSONObject(i);

					// An entry that is not an object is skipped, and later entries with the same
					// key overwrite earlier ones; kv [{"k":"v"},{"m":"n"}] with num 2 appends
					// {"k":"v","m":"n","_cnt":2}.
					for (Iterator<String> it = kv.keys(); it.hasNext();) {
						String key = it.next();
						String value = kv.getString(key);
						data.put(key, value);
						break;
					}
				} catch (JSONException e) {
				}
			}
		}

		try {
			data.put("_cnt", count);
		} catch (JSONException e) {
		}

		dataSets.put(data);
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = null;

		// Null is returned only while no data set has been added.
		if (dataSets == null)
			return result;

		result = new JSONObject();

		try {
			result.put("eid", this.eventId);
			result.put("t", timestamp);
			result.put("dt", this.date);
			result.put("ds", dataSets);
			
			if (!TextUtils.isEmpty(this.sdkVersion)) {
				result.put("sdk", this.sdkVersion);
			}
		} catch (JSONException e) {
		}
		return result;
	}

	@Override
	public void merge(JSONObject existed) {
		if (existed == null) {
			return;
		}

		int count;
		JSONArray kvs;

		try {
			// eid and num must both be present or nothing is appended; eid is not compared with
			// this event's id.
			String eventID = existed.getString("eid");
			count = existed.getInt("num");
			kvs = existed.optJSONArray("kv");

			addKeyValues(kvs, count);

		} catch (JSONException e) {
		}

	}

}
