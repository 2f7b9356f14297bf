/*
 * Caches analytics rows from one SQLite table per Catalog, turns them into upload payloads, and
 * removes rows once the server accepts them. queryCounts tallies stored rows per eid, and
 * loadIgnoreCounts takes per-eid amounts from a server reply. prepareSync then either deletes rows
 * (amount zero) or reads the oldest rows and aggregates them through cacheLog into eventEntries or
 * timedEntries. buildPayload wraps those entries with device and app fields read from the first
 * cached logs. sendAll posts each payload and, on success, deleteCatalog deletes the delay_date
 * spans that sendRows recorded, so these calls must run in that order on the same instance.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsCache extends AnalyticsStore {

    public static final String TAG = "AnalyticsModule";
    private Catalog catalog;

    public AnalyticsCache(Catalog catalog) {
        this.catalog = catalog;
    }

    public AnalyticsCache(Catalog catalog, String appId) {
        this.catalog = catalog;
        // The appId field initializer runs before this body, so the value given here is kept; the
        // one-argument constructor leaves appId empty, and sendAll then returns without posting
        // anything for M11.
        this.appId = appId;
    }

    /**
     * Matches the ty column and the ty field of each log: 1 marks count events, and 2 (TYPE_TIMED)
     * marks key-value events.
     */
    public static final int TYPE_EVENT = 1;
    /**
     * Per-eid row totals from the last queryCounts call, null until that runs. An eid found under
     * both types keeps the type-2 count, since the second query writes over it.
     */
    public Map<String, Integer> storedCounts = null;
    /**
     * Per-eid amounts from loadIgnoreCounts: zero means drop the stored rows, a positive value
     * means read that many oldest rows for upload, and a negative value is passed over.
     */
    public Map<String, Integer> ignoreCounts = new HashMap<String, Integer>();
    /**
     * Inclusive delay_date span, first to last, of the type-1 rows that sendRows read per eid;
     * deleteCatalog uses it to remove only those rows after upload.
     */
    public Map<String, Pair<Long, Long>> eventRanges = new HashMap<String, Pair<Long, Long>>();
    /**
     * Same as eventRanges, but for type-2 rows.
     */
    public Map<String, Pair<Long, Long>> timedRanges = new HashMap<String, Pair<Long, Long>>();
    private String appKey = null;
    private String deviceId = null;
    private String channel = null;
    private String appVersion = null;
    private String appId = "";
    JSONObject pendingEventsPayload = null;
    JSONObject pendingTimedPayload = null;
    /**
     * Maps an eid, then its formatted time string, to the single aggregated entry for that pair.
     * The same object is also held in eventEntries or timedEntries, so merges show up in the
     * payload.
     */
    HashMap<String, HashMap<String, AnalyticsEvent>> cacheByIdAndTime =
            new HashMap<String, HashMap<String, AnalyticsEvent>>();
    final List<AnalyticsEvent> eventEntries = new ArrayList<AnalyticsEvent>();
    public static final int TYPE_TIMED = 2;
    final List<AnalyticsEvent> timedEntries = new ArrayList<AnalyticsEvent>();

    @Override
    public void prepareSync(SQLiteDatabase db, AnalyticsModule.SyncBeat syncBeat) {
        try {
            // Example: ignoreCounts {e1:0, e2:5} with storedCounts {e1:12} deletes the 12 oldest
            // e1 rows and reads up to 5 oldest e2 rows into the cache.
            for (Map.Entry<String, Integer> ignoreCount : ignoreCounts.entrySet()) {
                String catalogName = ignoreCount.getKey();
                int ignoreAmount = ignoreCount.getValue();
                Integer storeAmount;
                int sendAmount;
                if (ignoreAmount == 0) {
                    // storedCounts comes from queryCounts; if it is still null here, the exception
                    // is caught below and no payload is built.
                    storeAmount = storedCounts.get(catalogName);
                    sendAmount = storeAmount == null ? 0 : storeAmount;
                    if (sendAmount > 0) {
                        deleteIgnoredRows(db, catalog.catalogName, catalogName, sendAmount);
                    }
                    continue;
                }
                if (ignoreAmount > 0) {
                    sendRows(db, catalogName, ignoreAmount);
                }
            }
        } catch (Exception e) {
            // Any failure returns here, before payloads are built, so the pending payload fields
            // keep whatever they held.
            DroiLog.w(TAG, e);
            return;
        }
        // A null array means no entry produced JSON, and the pending payload is then left as it
        // was.
        JSONArray eventArray = collectEventEntries();
        if (eventArray != null) {
            pendingEventsPayload = buildPayload(eventArray, syncBeat);
        }
        JSONArray timedArray = collectTimedEntries();
        if (timedArray != null) {
            pendingTimedPayload = buildPayload(timedArray, syncBeat);
        }
    }

    @Override
    public void sendAll(SQLiteDatabase db) {
        // The M11 catalog is only uploaded when an app id is configured
        if (catalog == Catalog.M11 && TextUtils.isEmpty(appId)) {
            return;
        }
        // On success only the rows inside eventRanges are removed; on failure every row stays in
        // the table.
        if (pendingEventsPayload != null) {
            DroiError error = new DroiError();
            String payloadStr = pendingEventsPayload.toString();
            DroiLog.d(TAG, "send " + catalog.eventPath + ": " + payloadStr);
            // For Catalog.M5 this is /droianalytics/v2/data/m51.
            String url = catalog.eventUrl;
            DroiCloud.callRestApi(appId, url, DroiCloud.Method.POST, payloadStr, error);
            if (error.isOk()) {
                deleteCatalog(db, catalog.eventPath);
            } else {
                DroiLog.d(TAG, "send " + catalog.eventPath + " error: " + error.toString());
            }
        }
        if (pendingTimedPayload != null) {
            DroiError error = new DroiError();
            String timedStr = pendingTimedPayload.toString();
            DroiLog.d(TAG, "send " + catalog.timedPath + ": " + timedStr);
            String url = catalog.timedUrl;
            DroiCloud.callRestApi(appId, url, DroiCloud.Method.POST, timedStr, error);
            if (error.isOk()) {
                deleteCatalog(db, catalog.timedPath);
            } else {
                DroiLog.d(TAG, "send " + catalog.timedPath + " error: " + error.toString());
            }
        }
    }

    @Override
    public boolean deleteCatalog(SQLiteDatabase db, String catalogName) {
        if (db == null || TextUtils.isEmpty(catalogName)) {
            DroiLog.d(TAG, "Delete analytics logs failed: invalid parameter");
            return false;
        }

        DroiError error;
        // Any name other than the event path, including the timed path, selects timedRanges.
        if (catalog.eventPath.equals(catalogName)) {
            error = deleteRanges(db, eventRanges);
        } else {
            error = deleteRanges(db, timedRanges);
        }
        DroiLog.d(TAG, "deleteCatalog_" + catalogName + ": " + error.toString());
        // Reflects the DroiError that deleteRanges returns; failures of single deletes are only
        // logged there.
        return error.isOk();
    }

    @Override
    public JSONArray queryCounts(SQLiteDatabase db) {
        JSONArray query = new JSONArray();
        // Replaced on every call, so prepareSync sees only the counts from this query.
        storedCounts = new HashMap<String, Integer>();
        Cursor c = null;
        try {
            // Grouped per eid and capped at 100 eids per type; the table name comes from the enum
            // constant.
            c = db.rawQuery("SELECT eid, count(eid) from " + catalog.catalogName + " WHERE ty = 1 GROUP BY eid LIMIT 100", null);
            if (c != null && c.getCount() > 0) {
                JSONObject q = new JSONObject();
                while (c.moveToNext()) {
                    q.put(c.getString(0), c.getInt(1));
                    storedCounts.put(c.getString(0), c.getInt(1));
                }
                // Result shape for M5: [{catalog: m51, stored: {eid: count}}, {catalog: m52,
                // stored: {...}}]. A type with no rows adds no element.
                JSONObject catalog = new JSONObject();
                catalog.put("catalog", this.catalog.eventPath);
                catalog.put("stored", q);
                query.put(catalog);
            }
        } catch (Exception e) {
            DroiLog.w(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        try {
            // c is reused here; the finally block above has already closed the first cursor.
            c = db.rawQuery("SELECT eid, count(eid) from " + catalog.catalogName + " WHERE ty = 2 GROUP BY eid LIMIT 100", null);
            if (c != null && c.getCount() > 0) {
                JSONObject q = new JSONObject();
                while (c.moveToNext()) {
                    q.put(c.getString(0), c.getInt(1));
                    storedCounts.put(c.getString(0), c.getInt(1));
                }
                JSONObject catalog = new JSONObject();
                catalog.put("catalog", this.catalog.timedPath);
                catalog.put("stored", q);
                query.put(catalog);
            }
        } catch (Exception e) {
            DroiLog.w(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return query;
    }

    @Override
    public void loadIgnoreCounts(String path, JSONObject ignoreJson) {
        Iterator<String> keys = ignoreJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Keys whose value is not an int are skipped; a key seen again in a later call
                // overwrites the earlier amount.
                int ignoreAmount = ignoreJson.getInt(key);
                ignoreCounts.put(key, ignoreAmount);
            } catch (JSONException ignored) {
                continue;
            }
        }
    }

    public void cacheLog(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject j = new JSONObject(value);
            String eid = j.getString("eid");
            long time = j.getLong("t");
            int ty = j.getInt("ty");
            String timeStr = AnalyticsEvent.formatDate(time);
            // Header fields are taken from the first log that carries them. While any of them is
            // unset, a log lacking that key throws, and the catch below drops the log.
            if (appKey == null) {
                appKey = j.getString("a04");
            }
            if (deviceId == null) {
                deviceId = j.getString("did");
            }
            if (channel == null) {
                channel = j.getString("a03");
            }
            if (appVersion == null) {
                appVersion = j.getString("a05");
            }
            // Logs with the same eid and the same formatted time fold into one entry through
            // merge; a new pair gets a fresh entry, and nothing is stored if createEntry returns
            // null.
            HashMap<String, AnalyticsEvent> dateMap = cacheByIdAndTime.get(eid);
            if (dateMap == null) {
                AnalyticsEvent entry = createEntry(ty, j);
                if (entry != null) {
                    HashMap<String, AnalyticsEvent> entries = new HashMap<String, AnalyticsEvent>();
                    entries.put(timeStr, entry);
                    cacheByIdAndTime.put(eid, entries);
                }
            } else {
                AnalyticsEvent aggregatedEntry = dateMap.get(timeStr);
                if (aggregatedEntry == null) {
                    aggregatedEntry = createEntry(ty, j);
                    if (aggregatedEntry != null) {
                        dateMap.put(timeStr, aggregatedEntry);
                    }
                } else {
                    aggregatedEntry.merge(j);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private AnalyticsEvent createEntry(int type, JSONObject j) {
        if (j != null) {
            try {
                String eid = j.getString("eid");
                // An empty eid or a ty other than 1 or 2 yields null, so the log is not cached.
                // Each created entry is appended to the list for its type, which is the only place
                // the collect methods read from.
                if (!TextUtils.isEmpty(eid)) {
                    if (type == TYPE_EVENT) {
                        AnalyticsEvent event = CountEvent.create(j);
                        eventEntries.add(event);
                        return event;
                    }
                    if (type == TYPE_TIMED) {
                        AnalyticsEvent keyValueEvent = KeyValueEvent.create(j);
                        timedEntries.add(keyValueEvent);
                        return keyValueEvent;
                    }
                }
            } catch (JSONException ignord) {
            }
        }
        return null;
    }

    private JSONObject buildPayload(JSONArray datas, AnalyticsModule.SyncBeat syncBeat) {
        if (datas == null) {
            return null;
        }
        JSONObject payload = new JSONObject();
        try {
            // Header fields default to empty strings when no log supplied them; a JSONException
            // leaves the payload with the keys set before it.
            payload.put("os", 1);
            payload.put("version", "v2.0.0");
            payload.put("ipv6", syncBeat.mIPV6);
            payload.put("ipv4", syncBeat.mIPV4);
            payload.put("did", deviceId == null ? "" : deviceId);
            payload.put("a03", channel == null ? "" : channel);
            payload.put("a04", appKey == null ? "" : appKey);
            payload.put("a05", appVersion == null ? "" : appVersion);
            payload.put("datas", datas);
        } catch (JSONException ignored) {
        }
        return payload;
    }

    /**
     * Deletes the oldest rows of the eid, in ascending delay_date order.
     * execSQL runs the statement at once, without a cursor.
     */
    private void deleteIgnoredRows(SQLiteDatabase db, String tableName, String eid, int count) {
        DroiLog.d(TAG, "ignore_event " + "(" + eid + ":" + count + ")");
        try {
            String subQuery = "SELECT delay_date FROM " + tableName
                    + " WHERE eid = ?"
                    + " ORDER BY delay_date ASC LIMIT " + count;
            // The eid is bound twice, once for the outer WHERE and once for the subquery's; count
            // goes straight into LIMIT.
            db.execSQL("DELETE FROM " + tableName + " WHERE eid = ? AND delay_date IN (" + subQuery + ")", new Object[]{eid, eid});
        } catch (Exception e) {
            DroiLog.w(TAG, e);
        }
    }

    /**
     * Returns null rather than an empty array when no entry yields JSON, which tells prepareSync
     * to skip this payload.
     */
    public JSONArray collectEventEntries() {
        JSONArray jsonArray = null;
        for (AnalyticsEvent eventEntry : eventEntries) {
            if (eventEntry != null) {
                JSONObject eventJson = eventEntry.toJson();
                if (eventJson != null) {
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    jsonArray.put(eventJson);
                }
            }
        }
        return jsonArray;
    }

    public JSONArray collectTimedEntries() {
        // Same as collectEventEntries, but over the type-2 entries.
        JSONArray jsonArray = null;
        for (AnalyticsEvent timedEntry : timedEntries) {
            if (timedEntry != null) {
                JSONObject timedJson = timedEntry.toJson();
                if (timedJson != null) {
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    jsonArray.put(timedJson);
                }
            }
        }
        return jsonArray;
    }

    // Caches the oldest rows of an event id and remembers the delay_date range that was read
    private void sendRows(SQLiteDatabase db, String eid, int requested) {
        Cursor c = null;
        try {
            // Reads at most requested rows of the eid, oldest delay_date first, so the recorded
            // span starts at the first row.
            c = db.query(catalog.catalogName, null, "eid = " + "?", new String[]{eid},
                    null, null, "delay_date asc", requested + "");
            if (c != null && c.getCount() != 0) {
                DroiLog.d(TAG, "send" + "(" + eid + ":" + c.getCount() + ")");
                if (c.moveToFirst()) {
                    long minTime = c.getLong(c.getColumnIndex("delay_date"));
                    // The type of the first row decides which range map gets the span for the
                    // whole batch.
                    int ty = c.getInt(c.getColumnIndex("ty"));
                    do {
                        cacheLog(c.getString(c.getColumnIndex("content")));
                    } while (c.moveToNext());
                    // After the loop the cursor sits past the last row; stepping back once lands
                    // on the last row, whose delay_date ends the span. Example: rows with
                    // delay_date 100, 140 and 170 give the pair (100, 170).
                    c.moveToPrevious();
                    long maxTime = c.getLong(c.getColumnIndex("delay_date"));
                    if (ty == TYPE_EVENT) {
                        eventRanges.put(eid, new Pair<Long, Long>(minTime, maxTime));
                    } else if (ty == TYPE_TIMED) {
                        timedRanges.put(eid, new Pair<Long, Long>(minTime, maxTime));
                    }
                }
            }
        } catch (Exception e) {
            DroiLog.w(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public DroiError deleteRanges(SQLiteDatabase db, Map<String, Pair<Long, Long>> ranges) {
        if (db == null || ranges == null) {
            // Only null arguments give this error; otherwise the DroiError made below is returned
            // unchanged.
            return new DroiError(1070001, "invalid parameter");
        }
        DroiError droiError = new DroiError();
        try {
            for (Map.Entry<String, Pair<Long, Long>> rangeEntry : ranges.entrySet()) {
                String eId = rangeEntry.getKey();
                Pair<Long, Long> range = rangeEntry.getValue();
                // Blank ids or missing spans are skipped.
                if (TextUtils.isEmpty(eId) || range == null) {
                    continue;
                }
                long minTime = range.first;
                long maxTime = range.second;
                try {
                    // Bounds are inclusive and written in as numbers, while the eid goes through
                    // the LIKE parameter.
                    String whereClause = String.format("%s LIKE ? AND %s>=%d AND %s<=%d", "eid", "delay_date", minTime, "delay_date", maxTime);
                    db.delete(catalog.catalogName, whereClause, new String[]{eId});
                } catch (Exception e) {
                    DroiLog.w(TAG, e);
                }
            }
        } catch (Exception e) {
            DroiLog.w(TAG, e);
        }
        return droiError;
    }

    public enum Catalog {

        /**
         * Each constant names the table, the two upload paths and the URLs built from those paths.
         */
        M5("m05", "m51", "m52"), M11("m11", "m53", "m54");

        Catalog(String catalogName, String eventPath, String timedPath) {
            this.catalogName = catalogName;
            this.eventPath = eventPath;
            this.timedPath = timedPath;
            this.eventUrl = "/droianalytics/v2/data/" + eventPath;
            this.timedUrl = "/droianalytics/v2/data/" + timedPath;
        }

        public final String catalogName, eventPath, timedPath, eventUrl, timedUrl;
    }
}
