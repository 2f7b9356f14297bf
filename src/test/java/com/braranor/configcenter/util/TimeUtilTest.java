package com.braranor.configcenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Checks TimeUtil's date-string helpers, its chunked logging and its check of the browser
 * database, all under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * Builds the "yyyy-MM-dd HH:mm:ss" strings the TimeUtil checks take, in the JVM's default
     * zone.
     */
    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void isExpiredAfterSixtySecondsAndIsSameDayComparesDates() {
        long now = System.currentTimeMillis();
        // 120,000 ms is twice the 60 seconds the test name gives, so a slow run cannot flip either
        // side of the check.
        assertTrue(TimeUtil.isExpired(format(now - 120000)));
        assertFalse(TimeUtil.isExpired(format(now)));

        assertTrue(TimeUtil.isSameDay(format(now)));
        // Two days back (2 × 86,400,000 = 172,800,000 ms) is a different date even across a
        // 25-hour day; one day back would not always be.
        assertFalse(TimeUtil.isSameDay(format(now - 2 * 86400000L)));
        // An unparseable string must give false rather than throw.
        assertFalse(TimeUtil.isSameDay("not a date"));
    }

    @Test
    public void hongKongTimeFormatsTheClockInHongKong() {
        // Robolectric's clock: 2021-06-01 00:00:00 UTC is 08:00 in Hong Kong
        assertTrue(SystemClock.setCurrentTimeMillis(1622505600000L));
        assertEquals("2021-06-01 08:00:00", TimeUtil.getHongKongTime());
    }

    @Test
    public void logLongSplitsTextIntoNumberedChunksOf2000() {
        StringBuilder text = new StringBuilder();
        // 4,500 characters split into 2,000s gives 2,000 + 2,000 + 500, so the short last chunk is
        // checked too.
        for (int i = 0; i < 4500; i++) {
            text.append((char) ('a' + i % 26));
        }
        // Clears earlier entries so only this call's chunks are counted.
        ShadowLog.clear();
        TimeUtil.logLong(text.toString());

        List<String> tags = new ArrayList<>();
        StringBuilder joined = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("LongLog")) {
                tags.add(item.tag + ":" + item.msg.length());
                joined.append(item.msg);
            }
        }
        assertEquals(Arrays.asList("LongLog0:2000", "LongLog1:2000", "LongLog2:500"), tags);
        // Joined back in log order, the chunks must equal the input, so no character is lost,
        // repeated or reordered.
        assertEquals(text.toString(), joined.toString());
    }

    @Test
    public void hasCoolWebDataOnlyWhenTheTableHasARow() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(TimeUtil.hasCoolWebData(app));

        // First a database without the table, then the table with no rows; both must read as no
        // data.
        SQLiteDatabase db = app.openOrCreateDatabase("Browser_Ormlite.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table coolwebentity (_id integer primary key, url text)");
        assertFalse(TimeUtil.hasCoolWebData(app));

        db.execSQL("insert into coolwebentity (url) values (?)", new Object[] {"http://a.example"});
        assertTrue(TimeUtil.hasCoolWebData(app));
        db.close();
    }
}
