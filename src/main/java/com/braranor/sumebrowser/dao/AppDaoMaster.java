package com.braranor.sumebrowser.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the recommended-apps database (AppRecommendManager): one table, APP_DBINFO.
 */
public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Raise this when APP_DBINFO changes. With DropAllOpenHelper, any raise deletes all stored
     * rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AppDBInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AppDBInfoDao.dropTable(db, ifExists);
    }

    /** Creates the table if missing; a schema change drops it and starts again empty. */
    public static class DropAllOpenHelper extends DatabaseOpenHelper {
        public DropAllOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, true);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading app schema from " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every recommendation and its trial state is lost here. IF EXISTS lets the upgrade
            // run even when the table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public AppDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration the sessions have no DAO config for APP_DBINFO.
        registerDaoClass(AppDBInfoDao.class);
    }

    @Override
    public AppDaoSession newSession() {
        // The Session scope returns the same object for the same id within one session.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

    /** A session with the default (per-session) identity scope. */
    public AppDaoSession newSessionDefault() {
        return newSession();
    }
}
