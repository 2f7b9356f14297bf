package com.ixvirex.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvirex.sdk.analytics.priv.AnalyticsModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewsEventsTest {
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsModule.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsNamedAfterTheHostAreStoredAndTakenIntoOneBatch() throws Exception {
        NewsEvents.init(RuntimeEnvironment.getApplication(), "key");
        NewsEvents.onResume();
        NewsEvents.reportInitTab("top news", 5);
        NewsEvents.reportInitTab("top news", 5);

        // the events go out on NewsAnalytics' thread, then are batched on the module's thread
        long end = System.currentTimeMillis() + 5000;
        while (!logged("send(sumebrowser_infohub_init_tab:2)") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(logged("send(sumebrowser_infohub_init_tab:2)"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("droi_analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT content FROM m11 WHERE eid = ?", new String[]{"sumebrowser_infohub_init_tab"});
        assertTrue(c.moveToFirst());
        JSONObject event = new JSONObject(c.getString(0));
        c.close();
        db.close();
        JSONObject init = new JSONObject(event.getJSONArray("kv").getJSONObject(0).getString("init"));
        assertEquals(5, init.getInt("top*news"));
        assertEquals(32, init.getString("sessionid").length());
    }
}
