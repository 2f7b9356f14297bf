package com.ixvirex.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvirex.sdk.analytics.priv.AnalyticsModule;
import com.ixvirex.sdk.core.Core;
import com.ixvirex.sdk.core.DroiNewsCoreHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsEventsTest {
    /** The last batch of news events the module sent, or null. */
    private static JSONObject sentBatch() throws Exception {
        // Every call rescans the whole log and keeps the last match, so a later batch replaces an
        // earlier one. A batch holding only the first event (evc 1) can show up before the second
        // event is sent.
        JSONObject batch = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsModule.TAG)) {
            if (item.msg.startsWith("send m53: ")) {
                batch = new JSONObject(item.msg.substring("send m53: ".length()));
            }
        }
        return batch;
    }

    @Test
    public void eventsNamedAfterTheHostAreStoredAndSentInOneBatchWithTheDeviceId() throws Exception {
        Core.initialize(RuntimeEnvironment.getApplication());
        NewsEvents.init(RuntimeEnvironment.getApplication(), "key");
        NewsEvents.onResume();
        NewsEvents.reportInitTab("top news", 5);
        // Both reports name the same tab. The batch must hold them as one entry with evc 2, not as
        // two entries.
        NewsEvents.reportInitTab("top news", 5);

        // the events go out on NewsAnalytics' thread, then are batched on the module's thread
        long end = System.currentTimeMillis() + 5000;
        JSONObject batch = sentBatch();
        // Polling ends when evc reaches 2 or after 5 s. On timeout, batch may still be null, and
        // the asserts below then throw rather than report a mismatch.
        while ((batch == null || batch.getJSONArray("datas").getJSONObject(0).getInt("evc") < 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            batch = sentBatch();
        }
        assertEquals("sumebrowser_infohub_init_tab", batch.getJSONArray("datas").getJSONObject(0).getString("eid"));
        assertEquals(2, batch.getJSONArray("datas").getJSONObject(0).getInt("evc"));
        assertEquals(DroiNewsCoreHelper.getDeviceId(), batch.getString("did"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("droi_analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT content FROM m11 WHERE eid = ?", new String[]{"sumebrowser_infohub_init_tab"});
        assertTrue(c.moveToFirst());
        JSONObject event = new JSONObject(c.getString(0));
        c.close();
        db.close();
        JSONObject init = new JSONObject(event.getJSONArray("kv").getJSONObject(0).getString("init"));
        // The space in the tab name is stored as '*' in the key: "top news" becomes "top*news".
        assertEquals(5, init.getInt("top*news"));
        // The session id's value is not fixed, only its length of 32 characters.
        assertEquals(32, init.getString("sessionid").length());
    }
}
