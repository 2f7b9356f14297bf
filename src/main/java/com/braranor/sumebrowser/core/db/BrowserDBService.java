package com.braranor.sumebrowser.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The browser's own database ("browser.db"): visited pages, pages saved offline, and the user's
 * remembered answers for geolocation and SSL errors. Every value reaches SQL as a parameter.
 * init must run first (WebEngine does it).
 */
public class BrowserDBService {
    /** Stored answer for a geolocation origin or an SSL authority. */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ALLOW = 1;
    public static final int STATUS_DENY = 2;

    private static final BrowserDBService instance = new BrowserDBService();

    private SQLiteOpenHelper helper;

    public static BrowserDBService getInstance() {
        return instance;
    }

    private BrowserDBService() {
    }

    /**
     * Opens the database once; later calls keep the first one.
     */
    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
    }

    private SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("BrowserDBService.init has not run");
        }
        return helper.getWritableDatabase();
    }

    // history

    /**
     * Newest visit first.
     */
    public ArrayList<Bookmark> getAllHistory() {
        ArrayList<Bookmark> list = new ArrayList<>();
        Cursor c = db().query("history", new String[]{"_id", "title", "url", "date", "favicon"},
                null, null, null, null, "date DESC");
        try {
            while (c.moveToNext()) {
                list.add(new Bookmark(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getBlob(4)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Records a visit: a known URL gets the new title and time, an unknown one a new row.
     */
    public void updateHistory(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", System.currentTimeMillis());
        if (db().update("history", values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            db().insert("history", null, values);
        }
    }

    /**
     * Sets the icon of the history rows of this URL; a URL not in the history is left out.
     */
    public void updateHistory(String url, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("favicon", favicon);
        db().update("history", values, "url = ?", new String[]{url});
    }

    /**
     * Keeps only the newest maxEntries visits.
     */
    public void truncateHistory(int maxEntries) {
        db().delete("history", "_id NOT IN (SELECT _id FROM history ORDER BY date DESC LIMIT ?)",
                new String[]{String.valueOf(maxEntries)});
    }

    public void deleteHistory(Bookmark bookmark) {
        db().delete("history", "_id = ?", new String[]{String.valueOf(bookmark.getId())});
    }

    /**
     * Deletes the visits made since todayStartMillis.
     */
    public void deleteTodayHistory(long todayStartMillis) {
        db().delete("history", "date >= ?", new String[]{String.valueOf(todayStartMillis)});
    }

    public void deleteAllHistory() {
        db().delete("history", null, null);
    }

    // offline pages

    /**
     * Newest first.
     */
    public ArrayList<OfflinePage> queryAllOfflines() {
        ArrayList<OfflinePage> list = new ArrayList<>();
        Cursor c = db().query("offline", new String[]{"_id", "title", "url", "savepath", "date", "favicon"},
                null, null, null, null, "date DESC");
        try {
            while (c.moveToNext()) {
                list.add(new OfflinePage(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getLong(4), c.getBlob(5)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public int getSameTitleOfflineCnts(String title) {
        return (int) DatabaseUtils.queryNumEntries(db(), "offline", "title = ?", new String[]{title});
    }

    /**
     * A null id lets the database pick one.
     */
    public void addOfflinesEntity(Long id, String title, String url, String savepath, long date, byte[] favicon) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put("_id", id);
        }
        values.put("title", title);
        values.put("url", url);
        values.put("savepath", savepath);
        values.put("date", date);
        values.put("favicon", favicon);
        db().insert("offline", null, values);
    }

    /**
     * Removes the row and its saved archive.
     */
    public void deleteItemOffline(OfflinePage page) {
        db().delete("offline", "_id = ?", new String[]{String.valueOf(page.getId())});
        deleteFile(page.getSavepath());
    }

    public void deleteAllOfflines() {
        for (OfflinePage page : queryAllOfflines()) {
            deleteFile(page.getSavepath());
        }
        db().delete("offline", null, null);
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    // geolocation and SSL exceptions

    /**
     * STATUS_ALLOW, STATUS_DENY, or STATUS_NONE when the user was never asked to remember.
     */
    public int getStatusForGeolocation(String origin) {
        return getStatus("geolocation", "origin", origin);
    }

    public void updateGeolocation(String origin, boolean allow) {
        ContentValues values = new ContentValues();
        values.put("origin", origin);
        values.put("status", allow ? STATUS_ALLOW : STATUS_DENY);
        db().insertWithOnConflict("geolocation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same values as getStatusForGeolocation, for the authority (host[:port]) of a page with an
     * SSL error. A stored answer counts only when each of the error's flags was among those it
     * was given for.
     */
    public int getStatusForAuthority(String authority, int flags) {
        if (authority == null) {
            return STATUS_NONE;
        }
        Cursor c = db().query("ssl_exception", new String[]{"status", "flags"}, "authority = ?",
                new String[]{authority}, null, null, null);
        try {
            return c.moveToFirst() && (c.getInt(1) & flags) == flags ? c.getInt(0) : STATUS_NONE;
        } finally {
            c.close();
        }
    }

    /**
     * flags are the SSL error bits the answer was given for.
     */
    public void updateSslException(String authority, int flags, boolean allow) {
        ContentValues values = new ContentValues();
        values.put("authority", authority);
        values.put("flags", flags);
        values.put("status", allow ? STATUS_ALLOW : STATUS_DENY);
        db().insertWithOnConflict("ssl_exception", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int getStatus(String table, String keyColumn, String key) {
        if (key == null) {
            return STATUS_NONE;
        }
        Cursor c = db().query(table, new String[]{"status"}, keyColumn + " = ?", new String[]{key},
                null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : STATUS_NONE;
        } finally {
            c.close();
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "browser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " url TEXT NOT NULL, date INTEGER, favicon BLOB)");
            db.execSQL("CREATE INDEX history_url ON history (url)");
            db.execSQL("CREATE TABLE offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " url TEXT, savepath TEXT, date INTEGER, favicon BLOB)");
            db.execSQL("CREATE TABLE geolocation (origin TEXT PRIMARY KEY, status INTEGER)");
            db.execSQL("CREATE TABLE ssl_exception (authority TEXT PRIMARY KEY, flags INTEGER,"
                    + " status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
