/*
 * Lazily created, process-wide SQLiteOpenHelper for feedback.db, holding one exceptions table with
 * an autoincrement id and text content. Creation reads SdkConfig.context, so it must follow SDK
 * initialization. Any version change drops and recreates the table, losing stored records.
 */
package com.talletia.feedback.exception.sdk.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.feedback.exception.sdk.SdkConfig;

public class ExceptionDbHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "feedback.db";
	private static final int DB_VERSION = 1;
	private static ExceptionDbHelper instance;

	public static synchronized ExceptionDbHelper getInstance()
	{
		if (instance == null)
		{
			instance = new ExceptionDbHelper();
		}
		return instance;
	}

	private ExceptionDbHelper()
	{
		super(SdkConfig.context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS exceptions (id INTEGER primary key autoincrement,content text)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS exceptions");
		onCreate(db);
	}

	protected void finalize() throws Throwable
	{
		if (instance != null)
		{
			instance.close();
		}
		super.finalize();
	}
}
