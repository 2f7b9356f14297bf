package com.ixvirex.sdk.analytics.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsModuleTest {

    private static String packet(String eid, String value) throws Exception {
        JSONObject event = new JSONObject().put("did", "d1").put("ty", 1).put("t", 1700000000000L)
                .put("eid", eid).put("num", 1).put("ac", "")
                .put("kv", new JSONArray().put(new JSONObject().put("tab", value)))
                .put("a03", "app").put("a04", "channel").put("a05", "1.0");
        return new JSONObject().put("mt", "m11").put("mc", event).toString();
    }

    @Test
    public void eventsAreStoredAndSentAsOneMergedBatchAndKeptWhenTheSendFails() throws Exception {
        AnalyticsModule.setApiKeyForCatalog("m11", "key");
        AnalyticsModule module = new AnalyticsModule(RuntimeEnvironment.getApplication());
        module.send(1, "1|1|-1|DROINEWS", packet("open", "news"));
        module.send(1, "1|1|-1|DROINEWS", packet("open", "video"));
        AnalyticsModule.syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        String batch = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsModule.TAG)) {
            if (item.msg.startsWith("send m53: ")) {
                batch = item.msg.substring("send m53: ".length());
            }
        }
        assertNotNull(batch);
        JSONObject payload = new JSONObject(batch);
        assertEquals("d1", payload.getString("did"));
        JSONArray datas = payload.getJSONArray("datas");
        assertEquals(1, datas.length());
        assertEquals(2, datas.getJSONObject(0).getInt("evc"));
        assertEquals(1, datas.getJSONObject(0).getJSONObject("kv").getJSONObject("tab").getInt("video"));

        // The stand-in cloud answers "service unavailable", so both rows stay for the next sync.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(AnalyticsModule.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT count(*) FROM m11", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
        db.close();
    }

    @Test
    public void anIgnoreAmountOfZeroDropsThatEventsRowsAndTheOthersAreStillPrepared() throws Exception {
        AnalyticsModule.setApiKeyForCatalog("m11", "key");
        AnalyticsModule module = new AnalyticsModule(RuntimeEnvironment.getApplication());
        module.send(1, "1|1|-1|DROINEWS", packet("open", "news"));
        module.send(1, "1|1|-1|DROINEWS", packet("open", "video"));
        module.send(1, "1|1|-1|DROINEWS", packet("close", "news"));
        AnalyticsModule.syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(AnalyticsModule.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        AnalyticsCache cache = new AnalyticsCache(AnalyticsCache.Catalog.M11, "key");
        cache.queryCounts(db);
        // The server takes none of "open", one "close", and none of an id this device never stored.
        cache.loadIgnoreCounts("m53", new JSONObject().put("open", 0).put("close", 1).put("share", 0));
        cache.prepareSync(db, new AnalyticsModule.SyncBeat());

        assertNotNull(cache.pendingEventsPayload);
        JSONArray datas = cache.pendingEventsPayload.getJSONArray("datas");
        assertEquals(1, datas.length());
        assertEquals("close", datas.getJSONObject(0).getString("eid"));
        Cursor c = db.rawQuery("SELECT eid FROM m11", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("close", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void anIgnoreCountOfZeroDropsTheStoredRowsOfThatEvent() throws Exception {
        AnalyticsModule module = new AnalyticsModule(RuntimeEnvironment.getApplication());
        module.send(1, "1|1|-1|DROINEWS", new JSONObject(packet("open", "news")).put("mt", "m06").toString());
        // the rows are stored at different times, as events are
        Thread.sleep(5);
        module.send(1, "1|1|-1|DROINEWS", new JSONObject(packet("share", "news")).put("mt", "m06").toString());
        AnalyticsModule.syncExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(AnalyticsModule.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        DatabaseAnalyticsStore store = new DatabaseAnalyticsStore(DatabaseAnalyticsStore.AnalyticsCatalog.M6);
        store.queryCounts(db);
        store.loadIgnoreCounts("m61", new JSONObject().put("open", 0));
        store.prepareSync(db, new AnalyticsModule.SyncBeat());

        Cursor c = db.rawQuery("SELECT eid FROM m06", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("share", c.getString(0));
        c.close();
        db.close();
    }
}
