/*
 * Copies bookmarks once from the older browser2.db database into the current bookmark store.
 * migrate checks a preference flag and, if it is unset, runs the copy on a pooled thread.
 * hasQueryRows confirms that the old file exists and returns a row. readBookmarks turns every row
 * into a Bookmarks object, and saveBookmarks clears the store, inserts them and sets the flag. The
 * flag is set only by saveBookmarks, so a missing old file or a failed copy leaves migrate to try
 * again on its next call.
 */
package com.braranor.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.db.Bookmarks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkMigrator {
    private static BookmarkMigrator instance;
    /**
     * Static, so each constructor call replaces the context used by every instance.
     */
    private static Context appContext;

    private BookmarksController bookmarkDb;

    /**
     * Lazily creates the shared migrator with the first context passed in; contexts passed on
     * later calls are ignored.
     */
    public static BookmarkMigrator getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarkMigrator.class) {
                if (instance == null) {
                    instance = new BookmarkMigrator(context);
                }
            }
        }

        return instance;
    }

    public BookmarkMigrator(Context context) {
        appContext = context;
        bookmarkDb = BookmarksController.getInstance(context);
    }

    /**
     * Returns at once when the flag is already set. Otherwise the work runs off the calling
     * thread, so the copy may not be finished when this returns.
     */
    public void migrate() {
        boolean migrated = PreferenceHelper.getBoolean(appContext, "migration_bookmark", false);
        if (migrated) return;
        ExecutorManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                startMigration();
            }
        });
    }

    /**
     * Reads every row of the old bookmarks table. If the read fails it yields null, and nothing is
     * written.
     */
    private void startMigration() {
        String oldSyncFileName = "browser2.db";
        String oldSyncString = "select * from bookmarks";
        if (hasQueryRows(oldSyncFileName, oldSyncString)) {
            List<Bookmarks> bookmarks = readBookmarks(oldSyncFileName, oldSyncString);
            if (bookmarks != null) {
                saveBookmarks(bookmarks);
            }
        }
    }

    /**
     * A null or empty list only marks the migration as done. Otherwise the existing bookmarks are
     * cleared before the new ones are inserted in list order. Any exception is logged and leaves
     * the flag unset, so a later migrate repeats the whole copy, clearing again first.
     */
    public void saveBookmarks(List<Bookmarks> bookmarks) {
        try {
            if (null == bookmarks || bookmarks.isEmpty()) {
                PreferenceHelper.putBoolean(appContext, "migration_bookmark", true);
                return;
            }
            bookmarkDb.clearAll();
            for (int i = 0; i < bookmarks.size(); i++) {
                Bookmarks bookmark = bookmarks.get(i);
                bookmarkDb.insertBookmark(bookmark);
            }
            PreferenceHelper.putBoolean(appContext, "migration_bookmark", true);
        } catch (Exception e) {
            Logger.logException(e, "");
            e.printStackTrace();
        }
    }

    private List<Bookmarks> readBookmarks(String databaseFileName, String sql) {
        // Opens the old file by name and closes it in finally, whether the query returns or
        // throws.
        SQLiteDatabase db = appContext.openOrCreateDatabase(databaseFileName, Context.MODE_PRIVATE, null);
        try {
            final List<Bookmarks> bookmarks = queryBookmarks(db, sql);
            if (bookmarks != null) {
                return bookmarks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return null;
    }

    /**
     * Builds one Bookmarks per row, looking each column up by name. A missing column gives index
     * -1, so the first read from a row throws and the method returns null.
     */
    private List<Bookmarks> queryBookmarks(SQLiteDatabase db, String sql) {
        if (db == null)
            return null;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                Logger.logError("error = %s", new Object[]{"cursor == null"});
                return null;
            }
            List<Bookmarks> list = new ArrayList<>();
            int indexId = cursor.getColumnIndex("_id");
            int indexTitle = cursor.getColumnIndex("title");
            int indexUrl = cursor.getColumnIndex("url");
            int indexFolder = cursor.getColumnIndex("folder");
            int indexParent = cursor.getColumnIndex("parent");
            int indexVersion = cursor.getColumnIndex("version");
            int indexCreated = cursor.getColumnIndex("created");
            int indexModified = cursor.getColumnIndex("modified");
            int indexPosition = cursor.getColumnIndex("position");
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(indexId);
                    String title = cursor.getString(indexTitle);
                    String url = cursor.getString(indexUrl);
                    int folder = cursor.getInt(indexFolder);
                    long parent = cursor.getLong(indexParent);
                    // A parent of 1 is stored as 0; for example, parent 1 becomes 0 while parent 7
                    // is kept as is.
                    if (parent == 1) {
                        parent = 0;
                    }
                    int version = cursor.getInt(indexVersion);
                    long created = cursor.getLong(indexCreated);
                    long modified = cursor.getLong(indexModified);
                    int position = cursor.getInt(indexPosition);
                    Bookmarks bookmarks = new Bookmarks();
                    bookmarks.setId(id);
                    bookmarks.setTitle(title);
                    bookmarks.setUrl(url);
                    bookmarks.setFolder(folder);
                    bookmarks.setParent(parent);
                    bookmarks.setVersion(version);
                    bookmarks.setCreated(created);
                    bookmarks.setModified(modified);
                    bookmarks.setPosition(position);
                    list.add(bookmarks);
                } while (cursor.moveToNext());
            }
            // A table with no rows gives an empty list, not null.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Returns true only when the file exists, the query yields a first row and that row's first
     * column, read as an int, is at least 0. An exception while querying gives false.
     */
    public boolean hasQueryRows(String fileName, String sql) {
        boolean has = false;
        Cursor cursor = null;
        // Checks the file first because openOrCreateDatabase would otherwise create an empty
        // browser2.db.
        // The same file openOrCreateDatabase opens (not a fixed /data/data path, which is only
        // the first user's).
        File file = appContext.getDatabasePath(fileName);
        if (file.exists()) {
            android.database.sqlite.SQLiteDatabase db =
                    appContext.openOrCreateDatabase(fileName,
                            android.content.Context.MODE_PRIVATE, null);
            if (db != null) {
                try {
                    cursor = db.rawQuery(sql, null);
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        has = count >= 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return has;
    }
}
