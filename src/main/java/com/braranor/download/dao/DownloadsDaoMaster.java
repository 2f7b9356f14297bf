/*
 * Sets up the greenDAO schema for the download database, which has two tables: one for
 * EDownloadInfo and one for EWallpaper. The constructor registers both DAO classes, and
 * newSession() hands the resulting config map to a DownloadsDaoSession. OpenHelper creates the
 * tables when the database is first made. DevOpenHelper handles any version change by dropping
 * both tables and recreating them, so stored rows do not survive an upgrade. newDevSession()
 * chains these steps: it opens a writable database, wraps it in a master and returns a session.
 */
package com.braranor.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadsDaoMaster extends AbstractDaoMaster {
    /**
     * The master and both helpers receive this value, so changing it sends an existing database
     * through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 20170627;

    public DownloadsDaoMaster(SQLiteDatabase db){
        this(new StandardDatabase(db));
    }

    public DownloadsDaoMaster(Database db){
        super(db, SCHEMA_VERSION);
        // 注册dao
        registerDaoClass(EDownloadInfoDao.class);
        registerDaoClass(EWallpaperDao.class);
    }

    @Override
    public DownloadsDaoSession newSession(){
        // The default session caches entities per session (IdentityScopeType.Session).
        return new DownloadsDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DownloadsDaoSession newSession(IdentityScopeType type){
        return new DownloadsDaoSession(db, type, daoConfigMap);
    }

    public static void createAllTables(Database db, boolean ifNotExists){
        EDownloadInfoDao.createTable(db, ifNotExists);
        EWallpaperDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists){
        EDownloadInfoDao.dropTable(db, ifExists);
        EWallpaperDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper{
        public OpenHelper(Context context, String name){
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false omits IF NOT EXISTS, since onCreate runs only for a new database.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates tables that are already missing, and onCreate then rebuilds
            // both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DownloadsDaoSession newDevSession(Context context, String name){
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DownloadsDaoMaster daoMaster = new DownloadsDaoMaster(db);
        return daoMaster.newSession();
    }
}
