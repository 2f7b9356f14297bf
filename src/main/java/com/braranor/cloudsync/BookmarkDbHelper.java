/*
 * Opens the bookmark.db SQLite database at schema version 53 and defines its single bookmarks
 * table.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "bookmark.db";
	private static final int DB_VERSION = 53;

	public BookmarkDbHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The table is dropped first, so onCreate always starts from an empty bookmarks table;
		// folder, deleted and dirty default to 0 and version defaults to 1.
		db.execSQL("DROP TABLE IF EXISTS bookmarks");
		db.execSQL("CREATE TABLE bookmarks ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+ "title TEXT ,"
				+ "url TEXT," + "url_hostname TEXT," + "folder INTEGER NOT NULL DEFAULT 0,"
				+ "parent TEXT," + "position INTEGER," + "deleted INTEGER NOT NULL DEFAULT 0,"
				+ "version INTEGER NOT NULL DEFAULT 1," + "created INTEGER,"
				+ "modified INTEGER," + "dirty INTEGER NOT NULL DEFAULT 0," + "sort INTEGER,"
				+ "favicon BLOB," + "depth INTEGER" + ");");
	}

	/**
	 * No statements run on upgrade, so an older database keeps its existing tables and columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
