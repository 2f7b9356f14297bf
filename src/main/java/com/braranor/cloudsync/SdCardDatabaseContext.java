/*
 * Redirects database files to the browser folder on external storage by overriding
 * getDatabasePath. Both openOrCreateDatabase overloads open databases there. When storage is not
 * mounted or the file cannot be created, opening falls back to a fixed test.db path inside the
 * app's data folder.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.braranor.commontools.util.StorageUtils;

import java.io.File;

/** 
 * Context that keeps databases on the external storage (SD card).
 */
public class SdCardDatabaseContext extends ContextWrapper {
	public SdCardDatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		String dbDir = "";
		String dbFile = "";
		File iFile = null;
		File pFile = null;
		// When storage is not mounted, nothing is created and null is returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dbDir = StorageUtils.getBrowserDir();
			dbFile = dbDir + File.separator + name;
			pFile = new File(dbDir);
			if (!pFile.exists()) {
                pFile.mkdirs();
			}
			pFile = null;

			pFile = new File(dbFile);
			// The file is created empty up front; if that fails or throws, iFile stays null and
			// the caller falls back.
			if (!pFile.exists()) {
				try {
					if (pFile.createNewFile()) {
						iFile = pFile;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				iFile = pFile;
			}
			pFile = null;
		}
		return iFile;
	}

	/**
	 * 重载方法
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// Delegates with a null error handler, so both overloads share one path.
		return openOrCreateDatabase(name, mode, factory, null);
	}

	/**
	 * 重载方法
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		File dbfile = getDatabasePath(name);
		if (dbfile == null) {
			dbfile = new File("/data/data/" + getApplicationContext().getPackageName() + File.separator + "databases" + File.separator
					+ "test.db");
		}
		// The database is opened directly by file, with no cursor factory.
		return SQLiteDatabase.openOrCreateDatabase(dbfile, null);

	}

}
