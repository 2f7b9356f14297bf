/*
 * Uploads stored analytics rows from one SQLite table in batches. queryCounts reports how many
 * rows each event id has per type, and loadIgnoreCounts then takes an instruction per id.
 * prepareSync either deletes all stored rows of an id (instruction 0) or loads its oldest N rows,
 * groups them by id and day into CountEvent and KeyValueEvent objects, and builds one payload per
 * type. sendAll posts each payload and, on success, deletes exactly the delay_date ranges that
 * were loaded. The value-0 case relies on eventCounts from queryCounts, and deletion relies on the
 * ranges recorded during prepareSync.
 */
package com.ixvirex.sdk.analytics.priv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.internal.DroiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseAnalyticsStore extends AnalyticsStore {
	public static final String TAG = "AnalyticsModule";
	// value of the "ty" field for count events
	public static final int TYPE_COUNT = 1;
	// value of the "ty" field for key-value list events
	public static final int TYPE_LIST = 2;
	private AnalyticsCatalog catalog;
	/**
	 * Stored row count per event id from the last queryCounts, null before the first call; an id
	 * stored under both types keeps the list-type count, which is written second.
	 */
	public Map<String, Integer> eventCounts = null;
	/**
	 * Filled by loadIgnoreCounts: 0 means delete every stored row of the id, a positive N means
	 * load and send its oldest N rows, and negative values are skipped.
	 */
	public Map<String, Integer> ignoreCounts = new HashMap<String, Integer>();
	/**
	 * Event id to the first and last delay_date of the rows loadEvents read, per type;
	 * deleteRanges removes rows inside these inclusive bounds after a successful upload.
	 */
	public Map<String, Pair<Long, Long>> countRanges = new HashMap<String, Pair<Long, Long>>();
	public Map<String, Pair<Long, Long>> listRanges = new HashMap<String, Pair<Long, Long>>();
	
	/**
	 * Header values taken from the first stored row that carries them and sent with every payload,
	 * as empty strings while unset.
	 */
	private String field04 = null;
	private String deviceId = null;
	private String field03 = null;
	private String field05 = null;
	/**
	 * Base passed to DroiCloud.callRestApi; it stays empty unless given to the second constructor.
	 */
	private String restBase = "";

	public enum AnalyticsCatalog {
		M6("m06", "m61", "m62");

		public final String tableName;
		public final String countCatalog;
		public final String listCatalog;
		public final String countUrl;
		public final String listUrl;

		private AnalyticsCatalog(String tableName, String countCatalog, String listCatalog) {
			this.tableName = tableName;
			this.countCatalog = countCatalog;
			this.listCatalog = listCatalog;
			
			this.countUrl = "/droianalytics/v2/data" + "/" + this.countCatalog;
			this.listUrl = "/droianalytics/v2/data" + "/" + this.listCatalog;
		}
	}

	public DatabaseAnalyticsStore(AnalyticsCatalog catalog) {
		this.catalog = catalog;
	}
	
	public DatabaseAnalyticsStore(AnalyticsCatalog catalog, String region) {
		this.catalog = catalog;
		this.restBase = region;
	}

	/**
	 * Creates an event for the row type and adds it to countEvents or listEvents. Returns null
	 * when body is null, eid is empty, or type is neither 1 nor 2. A failed create still adds null
	 * to the list, which the collect methods skip.
	 */
	private AnalyticsEvent createEvent(int type, JSONObject body) {
		AnalyticsEvent evt = null;

		try {
			if (body == null || TextUtils.isEmpty(body.getString("eid"))) {
				return evt;
			}

			if (type == TYPE_COUNT) {
				evt = CountEvent.create(body);
				countEvents.add(evt);

			} else if (type == TYPE_LIST) {
				evt = KeyValueEvent.create(body);
				listEvents.add(evt);
			}
		} catch (JSONException e) {
		}
		return evt;
	}

	private JSONObject buildPayload(JSONArray array, AnalyticsModule.SyncBeat beat) {
		JSONObject result = null;

		if (array == null) {
			return result;
		}

		result = new JSONObject();

		try {
			// Fixed envelope fields; beat supplies the IP addresses and datas holds the serialized
			// events.
			result.put("os", 1);
			result.put("version", "v2.0.0");
			result.put("ipv6", beat.mIPV6);
			result.put("ipv4", beat.mIPV4);
			result.put("did", deviceId == null ? "" : deviceId);
			result.put("a03", field03 == null ? "" : field03);
			result.put("a04", field04 == null ? "" : field04);
			result.put("a05", field05 == null ? "" : field05);
			result.put("datas", array);
		
		} catch (JSONException e) {
		}
		
		return result;
	}

	/**
	 * Loads up to count rows of eventID, oldest delay_date first, and passes each content string
	 * to storeEvent. It records the delay_date range it read so that only those rows are deleted
	 * later.
	 */
	private void loadEvents(SQLiteDatabase db, String eventID, int count) {
		Cursor ec = null;

		try {
			// Select early events in count
			String selection = "eid = ?";
			String[] selectionArgs = { eventID };
			String limit = count + "";

			try {
				ec = db.query(
						catalog.tableName,
						null,
						selection,
						selectionArgs,
						null,
						null,
						"delay_date" + " asc",
						limit);

				if (ec != null && ec.getCount() != 0) {
					DroiLog.d(TAG, "send(" + eventID + ":" + ec.getCount() + ")");

					if (ec.moveToFirst()) {
						long from = ec.getLong(ec.getColumnIndex("delay_date"));
						// The type of the first row decides whether the range goes to countRanges
						// or listRanges.
						int typ = ec.getInt(ec.getColumnIndex("ty"));
						do {
							String body = ec.getString(ec.getColumnIndex("content"));
							storeEvent(body);
						} while (ec.moveToNext());

						// The do-while leaves the cursor past the last row, so stepping back reads
						// the last and largest delay_date; rows at 100, 105 and 110 give the range
						// (100, 110).
						ec.moveToPrevious();
						long to = ec.getLong(ec.getColumnIndex("delay_date"));

						if (typ == TYPE_COUNT) {
							countRanges.put(eventID, new Pair<Long, Long>(from, to));
						} else if (typ == TYPE_LIST) {
							listRanges.put(eventID, new Pair<Long, Long>(from, to));
						}
					}
				}
			} catch (Exception e) {
				DroiLog.w(TAG, e);
			}

		} finally {
			if (ec != null)
				ec.close();
		}
	}
	
	private void ignoreEvents(SQLiteDatabase database, String tableName, String eventID, int count) {
		Cursor c = null;
		DroiLog.d(TAG, "ignore_event (" + eventID + ":" + count + ")");

		try {
			// Removes the oldest count rows whose eid matches by LIKE, using their delay_date
			// values as the key.
			String delete = "DELETE FROM " + tableName + " WHERE " + "delay_date" + " IN " +
					"(SELECT " + "delay_date" + " FROM " + tableName +
					" WHERE " + "eid" + " LIKE ? ORDER BY " +
					"delay_date" + " ASC LIMIT " + count + ")";
			c = database.rawQuery(delete, new String[] { eventID });
			// rawQuery runs a statement lazily, so moving the cursor is what executes the DELETE.
			c.moveToFirst();

		} catch (Exception e) {
			DroiLog.w(TAG, e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Per event id, deletes rows whose delay_date lies in the recorded inclusive range. Entries
	 * with an empty key or no range are skipped, and per-entry failures are only logged. Null
	 * arguments return error 1070001; otherwise a new default DroiError is returned.
	 */
	public DroiError deleteRanges(SQLiteDatabase database, Map<String, Pair<Long, Long>> ranges) {
		DroiError error;
		
		if (database == null || ranges == null) {
			error = new DroiError(1070001, "invalid parameter");
			return error;
		}

		try {
			for (Map.Entry<String, Pair<Long, Long>> entry : ranges.entrySet()) {
				String key = entry.getKey();
				Pair<Long, Long> value = entry.getValue();

				if (TextUtils.isEmpty(key) || value == null)
					continue;

				long from = value.first;
				long to = value.second;

				try {
					// The bounds are longs formatted with Locale.US so the digits stay ASCII; only
					// the eid is bound as an argument.
					String whereClause = String.format(Locale.US, "%s LIKE ? AND %s>=%d AND %s<=%d", 
							"eid", "delay_date", from, "delay_date", to);
					database.delete(catalog.tableName, whereClause, new String[] { key });

				} catch (Exception e) {
					DroiLog.w(TAG, e);
				}
			}
		} catch (Exception e) {
			DroiLog.w(TAG, e);
		}
		
		error = new DroiError();
		return error;
	}

	JSONObject countPayload = null;
	JSONObject listPayload = null;

	HashMap<String, HashMap<String, AnalyticsEvent>> pendingEvents = new HashMap<String, HashMap<String, AnalyticsEvent>>();
	final List<AnalyticsEvent> countEvents = new ArrayList<AnalyticsEvent>();
	final List<AnalyticsEvent> listEvents = new ArrayList<AnalyticsEvent>();

	/**
	 * Returns null rather than an empty array when no count event yields JSON, and prepareSync
	 * then skips that payload.
	 */
	public JSONArray collectCountEvents() {
		JSONArray array = null;

		for (AnalyticsEvent evt : countEvents) {
			if (evt == null)
				continue;

			JSONObject json = evt.toJson();

			if (json == null)
				continue;

			if (array == null) {
				array = new JSONArray();
			}

			array.put(json);
		}

		return array;
	}

	/**
	 * Resets eventCounts and returns up to two entries, one for each type that has stored rows; a
	 * failing query is logged and adds no entry for its type.
	 */
	@Override
	public JSONArray queryCounts(SQLiteDatabase database) {
		Cursor c = null;
		JSONArray array = new JSONArray();

		// query count events
		eventCounts = new HashMap<String, Integer>();
		try {
			try {
				// Groups count-type rows by eid, at most 100 ids; three count rows for id a add
				// {"catalog": countCatalog, "stored": {"a": 3}}.
				c = database.rawQuery("SELECT eid, count(eid) from " + catalog.tableName + " WHERE " + 
						"ty" + " = " + TYPE_COUNT + " GROUP BY eid LIMIT 100", null);

				if (c != null && c.getCount() > 0) {
					JSONObject stored = new JSONObject();
					
					while (c.moveToNext()) {
						stored.put(c.getString(0), c.getInt(1));
						eventCounts.put(c.getString(0), c.getInt(1));
					}

					JSONObject entry = new JSONObject();
					entry.put("catalog", catalog.countCatalog);
					entry.put("stored", stored);

					array.put(entry);
				}
			} catch (Exception e) {
				DroiLog.w(TAG, e);
			}
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// query key-valued events
		try {
			try {
				c = database.rawQuery("SELECT eid, count(eid) from " + catalog.tableName + " WHERE " + 
						"ty" + " = " + TYPE_LIST + " GROUP BY eid LIMIT 100", null);

				if (c != null && c.getCount() > 0) {
					JSONObject stored = new JSONObject();
					
					while (c.moveToNext()) {
						stored.put(c.getString(0), c.getInt(1));
						eventCounts.put(c.getString(0), c.getInt(1));
					}

					JSONObject entry = new JSONObject();
					entry.put("catalog", catalog.listCatalog);
					entry.put("stored", stored);

					array.put(entry);
				}
			} catch (Exception e) {
				DroiLog.w(TAG, e);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return array;
	}

	/**
	 * Applies ignoreCounts, then builds countPayload and listPayload from every event gathered so
	 * far. An exception in the first phase returns before any payload is built, and a collector
	 * that returns null leaves that payload field as it was.
	 */
	@Override
	public void prepareSync(SQLiteDatabase db, AnalyticsModule.SyncBeat beat) {
		// first ignore count events
		try {
			for (Iterator<Map.Entry<String, Integer>> it = ignoreCounts.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Integer> entry = it.next();
				String key = entry.getKey();
				int value = entry.getValue();

				// Instruction 0 deletes as many rows as queryCounts reported; with eventCounts
				// a=7, the oldest 7 rows of a are deleted.
				if (value == 0) {
					// Ids that queryCounts has not seen are treated as having no stored rows.
					Integer stored = eventCounts == null ? null : eventCounts.get(key);
					value = stored == null ? 0 : stored;

					if (value > 0) {
						ignoreEvents(db, catalog.tableName, key, value);
					}
				} else if (value > 0) {
					// A positive value loads that many of the oldest rows into pending events
					// without deleting them yet.
					loadEvents(db, key, value);
				}
			}
		} catch (Exception e) {
			DroiLog.w(TAG, e);
			return;
		}

		JSONArray countsArray = collectCountEvents();
		if (countsArray != null) {
			countPayload = buildPayload(countsArray, beat);
		}

		JSONArray listsArray = collectListEvents();
		if (listsArray != null) {
			listPayload = buildPayload(listsArray, beat);
		}
	}

	/**
	 * Parses one stored row and folds it into pendingEvents, keyed by event id and then by day
	 * string. eid, t and ty are required, and any parse failure drops the row without notice.
	 */
	public void storeEvent(String json) {
		if (TextUtils.isEmpty(json))
			return;

		try {
			JSONObject body = new JSONObject(json);
			String eventID = body.getString("eid");
			long timestamp = body.getLong("t");
			int typ = body.getInt("ty");
			
			String date = AnalyticsEvent.formatDate(timestamp);
			
			// Each header key must be present while its field is still null; otherwise getString
			// throws and the row is dropped.
			if (field04 == null) field04 = body.getString("a04");
			if (this.deviceId == null) this.deviceId = body.getString("did");
			if (this.field03 == null) this.field03 = body.getString("a03");
			if (this.field05 == null) this.field05 = body.getString("a05");
			
			// The first row for an id and day creates the event, and later rows merge into it; two
			// count rows for e on one day with num 2 and 3 yield one CountEvent with count 5.
			HashMap<String, AnalyticsEvent> events = pendingEvents.get(eventID);

			if (events == null) {
				AnalyticsEvent evt = createEvent(typ, body);
				if (evt != null) {
					events = new HashMap<String, AnalyticsEvent>();
					events.put(date, evt);
					pendingEvents.put(eventID, events);
				}
			} else {
				AnalyticsEvent evt = events.get(date);
				
				if (evt == null) {
					evt = createEvent(typ, body);
					if (evt != null) {
						events.put(date, evt);
					}
				} else {
					evt.merge(body);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void loadIgnoreCounts(String modelName, JSONObject payload) {
		String key;
		int count;

		Iterator<String> keys = payload.keys();

		for (; keys.hasNext();) {
			key = keys.next();

			try {
				count = payload.getInt(key);
				ignoreCounts.put(key, count);

			} catch (JSONException e1) {
			}
		}
	}

	@Override
	public boolean deleteCatalog(SQLiteDatabase database, String catalog) {
		if (database == null || TextUtils.isEmpty(catalog)) {
			DroiLog.d(TAG, "Delete analytics logs failed: invalid parameter");
			return false;
		}

		DroiError error;
		// Any catalog other than the count catalog deletes the list ranges.
		if (this.catalog.countCatalog.equals(catalog)) {
			error = deleteRanges(database, countRanges);
		} else {
			error = deleteRanges(database, listRanges);
		}

		DroiLog.d(TAG, "deleteCatalog_" + catalog + ": " + error.toString());
		return error.isOk();
	}

	public JSONArray collectListEvents() {
		JSONArray array = null;

		for (AnalyticsEvent evt : listEvents) {
			if (evt == null)
				continue;

			JSONObject json = evt.toJson();

			if (json == null)
				continue;

			if (array == null) {
				array = new JSONArray();
			}

			array.put(json);
		}

		return array;
	}

	@Override
	public void sendAll(SQLiteDatabase database) {
		// send count events
		if (countPayload != null) {
			DroiError error = new DroiError();
			String body = countPayload.toString();
			DroiLog.d(TAG, "send " + catalog.countCatalog + ": " + body);
			// callRestApi reports failure through error; rows are deleted only when it is ok, so a
			// failed upload leaves them for a later sync.
			DroiCloud.callRestApi(restBase, catalog.countUrl, DroiCloud.Method.POST, body, error);
			if (error.isOk()) {
				deleteCatalog(database, catalog.countCatalog);
			} else {
				DroiLog.d(TAG, "send " + catalog.countCatalog + " error: " + error.toString());
			}
		}
		
		// send list events
		if (listPayload != null) {
			DroiError error = new DroiError();
			String body = listPayload.toString();
			DroiLog.d(TAG, "send " + catalog.listCatalog + ": " + body);
			DroiCloud.callRestApi(restBase, catalog.listUrl, DroiCloud.Method.POST, body, error);
			if (error.isOk()) {
				deleteCatalog(database, catalog.listCatalog);
			} else {
				DroiLog.d(TAG, "send " + catalog.listCatalog + " error: " + error.toString());
			}
		}
	}
}
