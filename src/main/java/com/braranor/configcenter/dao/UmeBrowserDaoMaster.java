/*
 * Defines the database schema as a whole: one version number, static methods that create or drop
 * every table by calling each DAO in turn, and a master that registers every DAO class so that
 * sessions can be built from the resulting configs. OpenHelper creates all tables when the
 * database is first created and also sets the "newicon" preference. DevOpenHelper answers a
 * version change by dropping every table and running onCreate again, which discards all stored
 * rows. newDevSession chains the steps: open a writable database through DevOpenHelper, wrap it in
 * a master, then open a session.
 */
package com.braranor.configcenter.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braranor.commontools.util.PreferenceUtils;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UmeBrowserDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper, so a database stored with a lower version goes through onUpgrade
     * the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 21080605;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new DAO must be added here, to dropAllTables and to the constructor's registrations,
        // or its table or its session config will be missing.
        ECommonConfDao.createTable(db, ifNotExists);
        EAdScheduleDao.createTable(db, ifNotExists);
        EAdContentDao.createTable(db, ifNotExists);
        ECoolH5WebDao.createTable(db, ifNotExists);
        ETopSiteDao.createTable(db, ifNotExists);
        EDroiNewsConfigDao.createTable(db, ifNotExists);
        ERulesInfoDao.createTable(db, ifNotExists);
        EHomePageViewTypeDao.createTable(db, ifNotExists);
        EWeatherConfigDao.createTable(db, ifNotExists);
        ESearchEngineDao.createTable(db, ifNotExists);
        EOnlineBookDao.createTable(db, ifNotExists);
        EHotWordDao.createTable(db, ifNotExists);
        ETodayRecommendExtraDao.createTable(db, ifNotExists);
        ETodayRecommendDao.createTable(db, ifNotExists);
        EContentTabDao.createTable(db, ifNotExists);
        ESearchHistoryDao.createTable(db, ifNotExists);
        ESuggestAppDao.createTable(db, ifNotExists);
        ECoolWebEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists is passed unchanged to every DAO's dropTable.
        ECommonConfDao.dropTable(db, ifExists);
        EAdScheduleDao.dropTable(db, ifExists);
        EAdContentDao.dropTable(db, ifExists);
        ECoolH5WebDao.dropTable(db, ifExists);
        ETopSiteDao.dropTable(db, ifExists);
        EDroiNewsConfigDao.dropTable(db, ifExists);
        ERulesInfoDao.dropTable(db, ifExists);
        EHomePageViewTypeDao.dropTable(db, ifExists);
        EWeatherConfigDao.dropTable(db, ifExists);
        ESearchEngineDao.dropTable(db, ifExists);
        EOnlineBookDao.dropTable(db, ifExists);
        EHotWordDao.dropTable(db, ifExists);
        ETodayRecommendExtraDao.dropTable(db, ifExists);
        ETodayRecommendDao.dropTable(db, ifExists);
        EContentTabDao.dropTable(db, ifExists);
        ESearchHistoryDao.dropTable(db, ifExists);
        ESuggestAppDao.dropTable(db, ifExists);
        ECoolWebEntityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Kept only for the preference write in onCreate.
         */
        private Context mContext;
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
            mContext = context;
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because onCreate runs on a database that has no tables yet; an existing
            // table would make CREATE TABLE fail.
            createAllTables(db, false);
            // Set after the tables exist. Because DevOpenHelper.onUpgrade calls onCreate, the flag
            // is also set again after each upgrade.
            PreferenceUtils.put(mContext, "newicon", true);
        }
    }

    /** Drops all tables on upgrade. */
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
            // Uses true so that a table absent from the older schema does not stop the drop.
            dropAllTables(db, true);
            // Rebuilds every table, leaving the database empty, and sets the newicon preference
            // again.
            onCreate(db);
        }
    }

    public UmeBrowserDaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase and delegates to the Database
        // constructor.
        this(new StandardDatabase(db));
    }

    public UmeBrowserDaoMaster(Database db) {
        // Each registration adds that DAO's config to daoConfigMap, which newSession hands to
        // UmeBrowserDaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ECommonConfDao.class);
        registerDaoClass(EAdScheduleDao.class);
        registerDaoClass(EAdContentDao.class);
        registerDaoClass(ECoolH5WebDao.class);
        registerDaoClass(ETopSiteDao.class);
        registerDaoClass(EDroiNewsConfigDao.class);
        registerDaoClass(ERulesInfoDao.class);
        registerDaoClass(EHomePageViewTypeDao.class);
        registerDaoClass(EWeatherConfigDao.class);
        registerDaoClass(ESearchEngineDao.class);
        registerDaoClass(EOnlineBookDao.class);
        registerDaoClass(EHotWordDao.class);
        registerDaoClass(ETodayRecommendExtraDao.class);
        registerDaoClass(ETodayRecommendDao.class);
        registerDaoClass(EContentTabDao.class);
        registerDaoClass(ESearchHistoryDao.class);
        registerDaoClass(ESuggestAppDao.class);
        registerDaoClass(ECoolWebEntityDao.class);
    }

    @Override
    public UmeBrowserDaoSession newSession() {
        // The default session uses the Session identity scope, so within one session an entity
        // loaded twice is returned as the same instance.
        return new UmeBrowserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public UmeBrowserDaoSession newSession(IdentityScopeType type) {
        return new UmeBrowserDaoSession(db, type, daoConfigMap);
    }

    public static UmeBrowserDaoSession newDevSession(Context context, String name) {
        // Every call builds a fresh helper and opens the database, so onCreate or onUpgrade may
        // run here before the session exists.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        UmeBrowserDaoMaster daoMaster = new UmeBrowserDaoMaster(db);
        return daoMaster.newSession();
    }

}
