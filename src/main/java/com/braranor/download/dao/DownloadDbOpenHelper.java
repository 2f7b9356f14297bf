/*
 * Handles schema upgrades for the download database by calling the DAO master's dropAllTables with
 * ifExists true and then rerunning onCreate, so an upgrade rebuilds the tables instead of
 * migrating their rows.
 */
package com.braranor.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDbOpenHelper extends DownloadsDaoMaster.OpenHelper {
    public DownloadDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DownloadsDaoMaster.dropAllTables(wrap(db), true);
        onCreate(db);
    }
}
