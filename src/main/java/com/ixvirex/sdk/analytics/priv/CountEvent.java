/*
 * Aggregates raw count rows for one event id and day. create builds the event from the first row,
 * merge adds each later row's num to count and tallies its key-value pairs, and toJson emits the
 * total with per-key value counts.
 */
package com.ixvirex.sdk.analytics.priv;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountEvent extends AnalyticsEvent {
	public int count;
	private JSONObject kvCounts = null;
	private String sdkVersion;

	private CountEvent(String eventID, int count, long timestamp, String sdk) {
		super(eventID, timestamp);
		this.count = count;
		this.sdkVersion = sdk;
	}

	/**
	 * Returns null when body is null or lacks eid, num or t of the right type; sdk is optional.
	 */
	public static CountEvent create(JSONObject body) {
		CountEvent evt = null;

		if (body != null) {
			try {
				String eventID = body.getString("eid");
				int count = body.getInt("num");
				long timestamp = body.getLong("t");
				String sdk = body.optString("sdk");
				
				evt = new CountEvent(eventID, count, timestamp, sdk);
				evt.addKeyValues(body.optJSONArray("kv"));

			} catch (JSONException e) {
			}
		}
		
		return evt;
	}

	private void addKeyValues(JSONArray kvs) {
		if (kvs == null) {
			return;
		}

		for (int i = 0; i < kvs.length(); i++) {
			JSONObject kv;
			try {
				kv = kvs.getJSONObject(i);
				if (kv == null)
					continue;

				// Only the first key of each kv entry is tallied because of the break below, and
				// an entry that is not an object is skipped through the catch.
				for (Iterator<String> it = kv.keys(); it.hasNext();) {
					String key = it.next();
					String value = kv.getString(key);
					
					if (kvCounts == null) {
						kvCounts = new JSONObject();
					}

					// kvCounts maps each key to a value-to-occurrences object; kv
					// [{"a":"x"},{"a":"x"},{"b":"y"}] gives {"a":{"x":2},"b":{"y":1}}.
					if (kvCounts.isNull(key)) {
						JSONObject valueCounts = new JSONObject();
						valueCounts.put(value, 1);
						kvCounts.put(key, valueCounts);

					} else {
						JSONObject valueCounts = kvCounts.getJSONObject(key);
						if (valueCounts.isNull(value)) {
							valueCounts.put(value, 1);
						} else {
							int count = valueCounts.getInt(value);
							valueCounts.put(value, count + 1);
						}
					}

					break;
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("eid", this.eventId);
			result.put("t", timestamp);
			result.put("evc", count);
			result.put("dt", this.date);
			
			if (!TextUtils.isEmpty(this.sdkVersion)) {
				result.put("sdk", this.sdkVersion);
			}
			
			// kv is left out when no pair was ever tallied.
			if (this.kvCounts != null) {
				result.put("kv", kvCounts);
			}
		} catch (JSONException e) {
		}
		
		return result;
	}

	@Override
	public void merge(JSONObject evt) {
		if (evt == null) {
			return;
		}
		
		JSONArray kvs;
		int count;

		// If eid or num is missing, the whole row is ignored; eid is read but not compared with
		// this event's id.
		try {
			String eventID = evt.getString("eid");
			count = evt.getInt("num");
			kvs = evt.optJSONArray("kv");

			addKeyValues(kvs);

			this.count += count;
			
		} catch (JSONException e) {
		}
	}

}
