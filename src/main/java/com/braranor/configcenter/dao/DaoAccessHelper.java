package com.braranor.configcenter.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Open helper of the config center database. Unlike DevOpenHelper, a schema upgrade keeps the
 * stored rows: every table is copied aside, all tables are recreated, and the columns that the old
 * and the new table share are copied back. A failure throws out of getWritableDatabase, and the
 * caller then deletes the database and opens a fresh one.
 */
public class DaoAccessHelper extends UmeBrowserDaoMaster.OpenHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /** Every DAO the master registers; must match UmeBrowserDaoMaster.createAllTables. */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            ECommonConfDao.class,
            EAdScheduleDao.class,
            EAdContentDao.class,
            ECoolH5WebDao.class,
            ETopSiteDao.class,
            EDroiNewsConfigDao.class,
            ERulesInfoDao.class,
            EHomePageViewTypeDao.class,
            EWeatherConfigDao.class,
            ESearchEngineDao.class,
            EOnlineBookDao.class,
            EHotWordDao.class,
            ETodayRecommendExtraDao.class,
            ETodayRecommendDao.class,
            EContentTabDao.class,
            ESearchHistoryDao.class,
            ESuggestAppDao.class,
            ECoolWebEntityDao.class
    };

    public DaoAccessHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for upgrades, so a failure leaves the old
     * database untouched.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables");
        List<DaoConfig> configs = new ArrayList<>();
        List<List<String>> oldColumns = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            DaoConfig config = new DaoConfig(db, daoClass);
            List<String> columns = readColumns(db, config.tablename);
            // A table missing from the old schema has nothing to copy.
            if (!columns.isEmpty()) {
                String temp = quote(config.tablename + TEMP_SUFFIX);
                db.execSQL("DROP TABLE IF EXISTS " + temp);
                db.execSQL("CREATE TABLE " + temp + " AS SELECT * FROM " + quote(config.tablename));
            }
            configs.add(config);
            oldColumns.add(columns);
        }

        // Dropping also removes the old indexes, so onCreate can create tables and indexes anew.
        UmeBrowserDaoMaster.dropAllTables(db, true);
        onCreate(db);

        for (int i = 0; i < configs.size(); i++) {
            List<String> columns = oldColumns.get(i);
            if (columns.isEmpty()) {
                continue;
            }
            DaoConfig config = configs.get(i);
            StringBuilder shared = new StringBuilder();
            StringBuilder values = new StringBuilder();
            Map<String, String> notNullDefaults = readNotNullDefaults(db, config.tablename);
            for (String column : config.allColumns) {
                boolean existed = columns.contains(column);
                if (existed || notNullDefaults.containsKey(column)) {
                    if (shared.length() > 0) {
                        shared.append(',');
                        values.append(',');
                    }
                    shared.append(quote(column));
                    values.append(existed ? quote(column) : notNullDefaults.get(column));
                }
            }
            String temp = quote(config.tablename + TEMP_SUFFIX);
            if (shared.length() > 0) {
                db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + shared + ") SELECT "
                        + values + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    /** Column names of the table, empty when the table does not exist. */
    private static List<String> readColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** NOT NULL columns without a declared default, mapped to an empty value literal of their type. */
    private static Map<String, String> readNotNullDefaults(Database db, String table) {
        Map<String, String> defaults = new HashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                if (cursor.getInt(notNullIndex) != 0 && cursor.isNull(defaultIndex)) {
                    String type = cursor.getString(typeIndex);
                    boolean text = type != null && type.toUpperCase().contains("TEXT");
                    defaults.put(cursor.getString(nameIndex), text ? "''" : "0");
                }
            }
        } finally {
            cursor.close();
        }
        return defaults;
    }
}
