package com.ixvirex.sdk.analytics.priv;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvirex.sdk.internal.DroiLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores analytics packets ({"mt": catalog table, "mc": event}) in one row each and sends the
 * stored rows in batches, one payload per upload catalog, through the stores; rows stay until
 * their payload is accepted.
 */
public class AnalyticsModule {
    public static final String TAG = "AnalyticsModule";
    static final String DB_NAME = "droi_analytics.db";
    /**
     * Only these tables are created. A packet whose "mt" names any other table cannot be stored.
     */
    static final String[] TABLES = {"m05", "m06", "m11"};

    private static final Map<String, String> apiKeys = new HashMap<String, String>();
    /**
     * There is one thread, so syncs never overlap and run in the order they were submitted.
     */
    static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    private final SQLiteOpenHelper helper;

    /** The network addresses reported with each payload; "" when not known. */
    public static class SyncBeat {
        public String mIPV4 = "";
        public String mIPV6 = "";
    }

    public AnalyticsModule(Context context) {
        // Schema version 1 with an empty onUpgrade: the tables are only created on a fresh
        // database.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " ty INTEGER, eid TEXT, header TEXT, content TEXT, delay_date INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The key the payloads of a catalog table are sent with. */
    public static synchronized void setApiKeyForCatalog(String catalog, String apiKey) {
        apiKeys.put(catalog, apiKey);
    }

    /**
     * This is synchronized with the setter, so syncs on the worker thread see keys set elsewhere.
     * A catalog without a key gives null.
     */
    private static synchronized String apiKeyOf(String catalog) {
        return apiKeys.get(catalog);
    }

    /** Stores the packet, then sends what is stored on the module's thread. */
    public void send(int priority, String tag, String content) {
        try {
            // Content that is not JSON, or that lacks "mc" or "mt", ends in the catch below. It is
            // logged, nothing is stored, and no sync is queued.
            JSONObject packet = new JSONObject(content);
            JSONObject event = packet.getJSONObject("mc");
            ContentValues values = new ContentValues();
            // A missing "ty" is stored as 0, and a missing "eid" as "".
            values.put("ty", event.optInt("ty"));
            values.put("eid", event.optString("eid"));
            values.put("header", tag);
            values.put("content", event.toString());
            values.put("delay_date", System.currentTimeMillis());
            // sync holds the same lock for its whole run, so an insert waits until every store has
            // finished, and the reverse.
            synchronized (helper) {
                helper.getWritableDatabase().insert(packet.getString("mt"), null, values);
            }
        } catch (Exception e) {
            DroiLog.w(TAG, e);
            return;
        }
        // Each stored packet queues its own sync. A burst of sends therefore runs several syncs
        // back to back.
        syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        });
    }

    /** Sends every stored row: each store is asked for all it holds, then sends its payloads. */
    void sync() {
        List<AnalyticsStore> stores = new ArrayList<AnalyticsStore>();
        // Keys are read at every sync, so a key set after packets were stored is still used when
        // they are sent.
        stores.add(new AnalyticsCache(AnalyticsCache.Catalog.M5, apiKeyOf("m05")));
        stores.add(new AnalyticsCache(AnalyticsCache.Catalog.M11, apiKeyOf("m11")));
        stores.add(new DatabaseAnalyticsStore(DatabaseAnalyticsStore.AnalyticsCatalog.M6));
        // One beat is shared by all stores in this sync.
        SyncBeat beat = new SyncBeat();
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            for (AnalyticsStore store : stores) {
                // Each store has its own try block, so one failing store does not stop the stores
                // after it (order m05, m11, m06).
                try {
                    JSONArray counts = store.queryCounts(db);
                    for (int i = 0; i < counts.length(); i++) {
                        JSONObject entry = counts.getJSONObject(i);
                        store.loadIgnoreCounts(entry.getString("catalog"), entry.getJSONObject("stored"));
                    }
                    store.prepareSync(db, beat);
                    store.sendAll(db);
                } catch (Exception e) {
                    DroiLog.w(TAG, e);
                }
            }
        }
    }
}
