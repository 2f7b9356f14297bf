/*
 * Stores exception JSON strings in the local SQLite exceptions table, using the shared
 * ExceptionDbHelper. Each method opens the writable database, runs one insert, query or delete,
 * and closes it in finally. Errors are logged and turned into a sentinel result (-1, an empty
 * string or an empty list) instead of being thrown.
 */
package com.talletia.feedback.exception.sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.feedback.exception.sdk.StatLog;

import java.util.ArrayList;

public class DbExceptionStore implements ExceptionStore
{
	private String TABLE_NAME = "exceptions";
	private ExceptionDbHelper helper;

	public DbExceptionStore()
	{
		helper = ExceptionDbHelper.getInstance();
	}

	public long insert(String content)
	{
		long ret = -1L;
		SQLiteDatabase db = null;
		try
		{
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("content", content);

			// Returns the new row id, or -1 when SQLite rejects the row.
			ret = db.insert(TABLE_NAME, null, values);
		}
		catch (Exception e)
		{
			StatLog.error(e.toString());
		}
		finally
		{
			if ((db != null) && (db.isOpen()))
			{
				db.close();
			}
		}
		return ret;
	}

	public String getContent(Integer id)
	{
		String ret = "";
		SQLiteDatabase db = null;
		try
		{
			db = helper.getWritableDatabase();

			Cursor cursor = db.query(TABLE_NAME, new String[] { "content" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
			if (cursor != null)
			{
				// id is the primary key, so at most one row matches; an unknown id leaves the
				// empty string.
				while (cursor.moveToNext())
				{
					ret = cursor.getString(cursor.getColumnIndex("content"));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			StatLog.error(e.toString());
		}
		finally
		{
			if ((db != null) && (db.isOpen()))
			{
				db.close();
			}
		}
		return ret;
	}

	public ArrayList<Integer> getAllIds()
	{
		SQLiteDatabase db = null;
		ArrayList<Integer> ids = new ArrayList(0);
		try
		{
			db = helper.getWritableDatabase();

			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					// Ids are collected in the order the cursor returns the rows.
					ids.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			StatLog.error(e.toString());
		}
		finally
		{
			if ((db != null) && (db.isOpen()))
			{
				db.close();
			}
		}
		return ids;
	}

	public int delete2(Integer id)
	{
		int ret = -1;
		SQLiteDatabase db = null;
		try
		{
			db = helper.getWritableDatabase();
			String[] args = { String.valueOf(id) };
			// Returns the number of rows removed: 1 for an existing id, 0 for an unknown one, -1
			// on error.
			ret = db.delete(TABLE_NAME, "id=?", args);
		}
		catch (Exception e)
		{
			StatLog.error(e.toString());
		}
		finally
		{
			if ((db != null) && (db.isOpen()))
			{
				db.close();
			}
		}
		return ret;
	}
}
