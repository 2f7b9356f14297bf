/*
 * Reads or drops stored analytics rows and posts them to a REST endpoint, deleting the sent rows
 * once the post succeeds. queryCounts records how many rows the m01 and m02 tables hold, and
 * loadExtra records how many rows are requested per catalog. prepareSync uses both: a zero request
 * deletes that catalog's rows, while a positive one reads that many oldest rows into
 * pendingPayload and notes their delay_date range. sendAll posts pendingPayload and, on success,
 * calls deleteCatalog to remove rows inside the noted ranges. The three maps and pendingPayload
 * are instance state that carries over from one sync cycle to the next.
 */
package com.ixvirex.sdk.analytics.priv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.Core;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.internal.DroiLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsDbSender extends AnalyticsStore {

    public static final String MODULE_NAME = "AnalyticsModule";

    /**
     * Row count per catalog from the latest queryCounts, zero included.
     */
    private Map<String, Integer> storedCounts = new HashMap<>();
    /**
     * Requested row count per catalog from loadExtra; an entry stays until a later request for the
     * same catalog overwrites it.
     */
    private Map<String, Integer> sendCounts = new HashMap<>();
    /**
     * Smallest and largest delay_date among the rows last read per catalog, which deleteCatalog
     * uses to remove exactly those rows after a successful post.
     */
    private Map<String, Pair<Long, Long>> delayDateRanges = new HashMap<>();

    /**
     * Batch built by prepareSync and posted by sendAll; it is reset to null only after a
     * successful post.
     */
    private JSONObject pendingPayload;

    /**
     * Deletes rows whose delay_date is among the limit oldest values. Rows that share one of those
     * values go too: with limit 2 and dates 5,5,5,9, the subquery yields 5,5 and all three rows
     * dated 5 are removed. Errors are logged, not thrown.
     */
    private void deleteRecords(SQLiteDatabase db, String catalog, int limit) {
        DroiLog.d(MODULE_NAME, "ignore (" + catalog + ":" + limit + ")");
        String sql = "DELETE FROM " + catalog + " WHERE delay_date IN " +
                "(SELECT delay_date FROM " + catalog + " ORDER BY delay_date ASC LIMIT "
                + limit + ")";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            DroiLog.w(MODULE_NAME, e);
        }
    }

    /**
     * Returns {"catalog":..,"records":[..]}, oldest first. Each row's content column is parsed as
     * JSON, and its header column is added as "hd". Rows that fail to parse are left out. If the
     * query throws before the array exists, an empty object is returned.
     */
    private JSONObject readRecords(SQLiteDatabase db, String catalog, int limit) {
        JSONObject response = new JSONObject();
        JSONArray records = null;
        try {
            Cursor cursor = db.query(catalog, null, null, null, null, null,
                    "delay_date" + " asc", "" + limit);
            if (cursor != null) {
                DroiLog.d(MODULE_NAME, "send(" + catalog + ":" + cursor.getCount() + ")");
                records = new JSONArray();
                if (cursor.moveToFirst()) {
                    Long minDelayDate = cursor.getLong(cursor.getColumnIndex("delay_date"));
                    Long maxDelayDate = minDelayDate;
                    do {
                        String header = cursor.getString(cursor.getColumnIndex(
                                "header"));
                        String content = cursor.getString(cursor.getColumnIndex(
                                "content"));
                        Long delayDate = cursor.getLong(cursor.getColumnIndex(
                                "delay_date"));
                        // Tracks the delay_date span of the rows actually read, so deleteCatalog
                        // later removes those rows and no newer ones.
                        if (delayDate < minDelayDate) {
                            minDelayDate = delayDate;
                        } else if (delayDate > maxDelayDate) {
                            maxDelayDate = delayDate;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                            try {
                                jsonObject.put("hd", header);
                            } catch (Exception e) {
                                // skip
                            }
                        } catch (Exception e) {
                            // skip
                        }
                        if (jsonObject != null) {
                            records.put(jsonObject);
                        }
                    } while (cursor.moveToNext());
                    // Recorded only when at least one row was read, so an empty table keeps any
                    // earlier range.
                    this.delayDateRanges.put(catalog, new Pair<>(minDelayDate, maxDelayDate));
                }
                cursor.close();
            }
        } catch (Exception e) {
            DroiLog.w(MODULE_NAME, e);
        }
        if (records != null) {
            try {
                response.put("catalog", catalog);
                response.put("records", records);
            } catch (JSONException e) {
                DroiLog.w(MODULE_NAME, e);
            }
        }
        return response;
    }

    /**
     * Counts the rows of m01 and m02 separately, and each table's failure is only logged. Every
     * count is stored, but only positive ones are reported. With 3 rows in m01 and none in m02,
     * storedCounts becomes {m01:3, m02:0} and the array holds one object.
     */
    @Override
    public JSONArray queryCounts(SQLiteDatabase db) {
        JSONArray offsetArray = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = db.query("m01", null, null, null, null, null, null);
            if (cursor != null) {
                storedCounts.put("m01", cursor.getCount());
                if (cursor.getCount() > 0) {
                    JSONObject offsetObj = new JSONObject();
                    offsetObj.put("catalog", "m01");
                    offsetObj.put("storedCounts", cursor.getCount());
                    offsetArray.put(offsetObj);
                    DroiLog.d(MODULE_NAME, "q_m01: " + cursor.getCount());
                }
            }
        } catch (Exception e) {
            DroiLog.w(MODULE_NAME, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            cursor = db.query("m02", null, null, null, null, null, null);
            if (cursor != null) {
                storedCounts.put("m02", cursor.getCount());
                if (cursor.getCount() > 0) {
                    JSONObject offsetObj = new JSONObject();
                    offsetObj.put("catalog", "m02");
                    offsetObj.put("storedCounts", cursor.getCount());
                    offsetArray.put(offsetObj);
                    DroiLog.d(MODULE_NAME, "q_m02: " + cursor.getCount());
                }
            }
        } catch (Exception e) {
            DroiLog.w(MODULE_NAME, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return offsetArray;
    }

    /**
     * Uses counts queued by loadExtra and stored counts from queryCounts; for a zero request, a
     * catalog that queryCounts has not counted is treated as having no stored rows.
     */
    @Override
    public void prepareSync(SQLiteDatabase db, AnalyticsModule.SyncBeat beat) {
        JSONArray records = new JSONArray();
        try {
            for (Map.Entry<String, Integer> countEntry : sendCounts.entrySet()) {
                String catalog = countEntry.getKey();
                int count = countEntry.getValue();
                // Only m01 and m02 are handled; other catalogs in sendCounts are skipped.
                if (("m01".equals(catalog) || "m02".equals(catalog)) && count >= 0) {
                    if (count == 0) {
                        // nothing requested: drop the stored records instead
                        Integer storedCount = storedCounts.get(catalog);
                        if (storedCount != null && storedCount > 0) {
                            // The whole stored count is deleted, oldest first, and only when
                            // queryCounts saw at least one row.
                            deleteRecords(db, catalog, storedCount);
                        }
                    } else {
                        // The count limits how many rows are read, not how many exist; asking for
                        // 50 from a table of 3 reads 3.
                        records.put(readRecords(db, catalog, count));
                    }
                }
            }
            // pendingPayload keeps its previous value when nothing is read, so sendAll may retry
            // a batch whose post failed.
            if (records.length() != 0) {
                pendingPayload = new JSONObject();
                pendingPayload.put("os", 1);
                pendingPayload.put("ipv6", beat.mIPV6);
                pendingPayload.put("ipv4", beat.mIPV4);
                pendingPayload.put("version", "v2.0.0");
                pendingPayload.put("datas", records);
            }
        } catch (JSONException e) {
            DroiLog.w(MODULE_NAME, e);
        }
    }

    /**
     * Expects "catalog" as a string and "sendCounts" as an int. If either is missing or the wrong
     * type, the JSONException is ignored and nothing is recorded. The superclass sees the extra
     * data first.
     */
    @Override
    public void loadExtra(JSONObject extra) {
        super.loadExtra(extra);
        if (extra != null) {
            try {
                String catalog = extra.getString("catalog");
                int count = extra.getInt("sendCounts");
                DroiLog.d(MODULE_NAME, "need(" + catalog +":" + count + ")");
                if (!TextUtils.isEmpty(catalog) && count >= 0) {
                    sendCounts.put(catalog, count);
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The catalog argument is not used. Every table with a recorded range loses its rows inside
     * that range, ends included: a range (100, 250) gives "delay_date>=100 AND delay_date<=250".
     * Locale.US keeps the numbers in ASCII digits, and a failed delete on one table does not stop
     * the others.
     */
    @Override
    public boolean deleteCatalog(SQLiteDatabase db, String catalog) {
        DroiError error = new DroiError();
        try {
            if (this.delayDateRanges != null) {
                for (Map.Entry<String, Pair<Long, Long>> entry : this.delayDateRanges.entrySet()) {
                    String tableName = entry.getKey();
                    Pair<Long, Long> range = entry.getValue();
                    if (TextUtils.isEmpty(tableName) || range == null) {
                        continue;
                    }
                    long minDate = range.first;
                    long maxDate = range.second;
                    String delayDate = "delay_date";
                    String whereClause = String.format(Locale.US, "%s>=%d AND %s<=%d",
                            delayDate, minDate, delayDate, maxDate);
                    try {
                        db.delete(tableName, whereClause, null);
                    } catch (Exception e) {
                        DroiLog.w(MODULE_NAME, e);
                    }
                }
            }
        } catch (Exception e) {
            DroiLog.w(MODULE_NAME, e);
        }
        return error.isOk();
    }

    /**
     * Before posting, each m01 record gets "a08" and "a09" fields. Any error while adding them is
     * swallowed, and the payload is sent as it stands.
     */
    @Override
    public void sendAll(SQLiteDatabase db) {
        if (pendingPayload != null) {
            try {
                JSONArray activeArray = pendingPayload.optJSONArray("datas");
                if (activeArray != null) {
                    for (int i = 0; i < activeArray.length(); i++) {
                        JSONObject activeObj = activeArray.getJSONObject(i);
                        String catalog = activeObj.optString("catalog", "");
                        if (catalog.equals("m01")) {
                            JSONArray recordArray = activeObj.optJSONArray("records");
                            // The fields are written into pendingPayload itself, so a retry after
                            // a failed post overwrites them with the same keys.
                            for (int j = 0; j < recordArray.length(); j++) {
                                JSONObject recordObj = recordArray.getJSONObject(j);
                                recordObj.put("a08", Core.getCoreServiceVersion());  //core版本号
                                recordObj.put("a09", 12);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // skip
            }

            DroiLog.i(MODULE_NAME, "send_active: " + pendingPayload.toString());
            DroiError error = new DroiError();
            DroiCloud.callRestApi("",  "/droianalytics/v2/data", DroiCloud.Method.POST,
                    pendingPayload.toString(), error);
            // On success, the sent rows are removed and the batch is cleared. On failure, the
            // batch is kept so that a later sendAll can post it again.
            if (error.isOk()) {
                deleteCatalog(db, null);
                pendingPayload = null;
            } else {
                DroiLog.d(MODULE_NAME, "send active failed: " + error.toString());
            }
        }
    }
}
