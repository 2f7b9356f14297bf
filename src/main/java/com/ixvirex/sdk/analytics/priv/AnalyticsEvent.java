/*
 * Base of one aggregated analytics record. It holds an event id, a timestamp and a day string, and
 * subclasses render it as JSON and fold later raw rows into it through merge.
 */
package com.ixvirex.sdk.analytics.priv;

import com.ixvirex.sdk.core.Core;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class AnalyticsEvent {
	public String date;
	public long timestamp;
	public String eventId;

	public AnalyticsEvent(String eventID, long timestamp) {
		this.eventId = eventID;

		// The stored timestamp is the Core time divided by 1000, while date below is formatted
		// from the timestamp argument, which new Date reads as milliseconds.
		this.timestamp = Core.getTimestamp().getTime();
		this.timestamp /= 1000;
		
		this.date = formatDate(timestamp);
	}

	public abstract JSONObject toJson();

	public abstract void merge(JSONObject evt);

	public static String formatDate(long timestamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(timestamp);
		String output = formatter.format(date);
		return output;
	}
}
