package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ECOMMON_CONF".
 * Holds the single common config row, stored under id 0.
*/
public class ECommonConfDao extends AbstractDao<ECommonConf, Long> {

    /**
     * Table name as referenced by other code. createTable and dropTable use their own literal, so
     * a rename must change both places.
     */
    public static final String TABLENAME = "ECOMMON_CONF";

    /**
     * Properties of entity ECommonConf.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are cursor offsets and sit one below the bind index in bindValues (id: ordinal
         * 0, bind 1). A new column takes the next ordinal and must be appended in the same slot in
         * createTable, both bindValues and both readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VersionName = new Property(1, String.class, "versionName", false, "VERSION_NAME");
        public final static Property ProductChannel = new Property(2, String.class, "productChannel", false, "PRODUCT_CHANNEL");
        public final static Property Operator = new Property(3, String.class, "operator", false, "OPERATOR");
        public final static Property CustomId = new Property(4, String.class, "customId", false, "CUSTOM_ID");
        public final static Property Model = new Property(5, String.class, "model", false, "MODEL");
        /**
         * From here on the properties are primitive long over NOT NULL columns, so an unset value
         * is stored as 0 and is never NULL.
         */
        public final static Property HomepageUt = new Property(6, long.class, "homepageUt", false, "HOMEPAGE_UT");
        public final static Property WeatherUt = new Property(7, long.class, "weatherUt", false, "WEATHER_UT");
        public final static Property UmeAdUt = new Property(8, long.class, "umeAdUt", false, "UME_AD_UT");
        public final static Property SearchengineUt = new Property(9, long.class, "searchengineUt", false, "SEARCHENGINE_UT");
        public final static Property HotwordsUt = new Property(10, long.class, "hotwordsUt", false, "HOTWORDS_UT");
        public final static Property TopsitesUt = new Property(11, long.class, "topsitesUt", false, "TOPSITES_UT");
        public final static Property NovelUt = new Property(12, long.class, "novelUt", false, "NOVEL_UT");
        public final static Property MarqueeUt = new Property(13, long.class, "marqueeUt", false, "MARQUEE_UT");
        public final static Property TabsUt = new Property(14, long.class, "tabsUt", false, "TABS_UT");
        public final static Property DroiAdUt = new Property(15, long.class, "droiAdUt", false, "DROI_AD_UT");
        public final static Property AdblockUt = new Property(16, long.class, "adblockUt", false, "ADBLOCK_UT");
        public final static Property NightmodeUt = new Property(17, long.class, "nightmodeUt", false, "NIGHTMODE_UT");
        public final static Property SettingsUt = new Property(18, long.class, "settingsUt", false, "SETTINGS_UT");
        public final static Property SuggestappsUt = new Property(19, long.class, "suggestappsUt", false, "SUGGESTAPPS_UT");
        public final static Property AdmanagerUt = new Property(20, long.class, "admanagerUt", false, "ADMANAGER_UT");
        public final static Property Last_check_time = new Property(21, long.class, "last_check_time", false, "LAST_CHECK_TIME");
    }


    public ECommonConfDao(DaoConfig config) {
        super(config);
    }
    
    public ECommonConfDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as it is, even if its columns differ
        // from the ones below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ECOMMON_CONF\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION_NAME\" TEXT," + // 1: versionName
                "\"PRODUCT_CHANNEL\" TEXT," + // 2: productChannel
                "\"OPERATOR\" TEXT," + // 3: operator
                "\"CUSTOM_ID\" TEXT," + // 4: customId
                "\"MODEL\" TEXT," + // 5: model
                "\"HOMEPAGE_UT\" INTEGER NOT NULL ," + // 6: homepageUt
                "\"WEATHER_UT\" INTEGER NOT NULL ," + // 7: weatherUt
                "\"UME_AD_UT\" INTEGER NOT NULL ," + // 8: umeAdUt
                "\"SEARCHENGINE_UT\" INTEGER NOT NULL ," + // 9: searchengineUt
                "\"HOTWORDS_UT\" INTEGER NOT NULL ," + // 10: hotwordsUt
                "\"TOPSITES_UT\" INTEGER NOT NULL ," + // 11: topsitesUt
                "\"NOVEL_UT\" INTEGER NOT NULL ," + // 12: novelUt
                "\"MARQUEE_UT\" INTEGER NOT NULL ," + // 13: marqueeUt
                "\"TABS_UT\" INTEGER NOT NULL ," + // 14: tabsUt
                "\"DROI_AD_UT\" INTEGER NOT NULL ," + // 15: droiAdUt
                "\"ADBLOCK_UT\" INTEGER NOT NULL ," + // 16: adblockUt
                "\"NIGHTMODE_UT\" INTEGER NOT NULL ," + // 17: nightmodeUt
                "\"SETTINGS_UT\" INTEGER NOT NULL ," + // 18: settingsUt
                "\"SUGGESTAPPS_UT\" INTEGER NOT NULL ," + // 19: suggestappsUt
                "\"ADMANAGER_UT\" INTEGER NOT NULL ," + // 20: admanagerUt
                "\"LAST_CHECK_TIME\" INTEGER NOT NULL );"); // 21: last_check_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops the stored config row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECOMMON_CONF\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ECommonConf entity) {
        // Clears earlier bindings, so a null field skipped below goes in as SQL NULL rather than a
        // value left from a previous use of the statement.
        stmt.clearBindings();
 
        // A null id is left unbound and SQLite assigns the INTEGER PRIMARY KEY itself. A set id,
        // including 0, is stored as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(2, versionName);
        }
 
        String productChannel = entity.getProductChannel();
        if (productChannel != null) {
            stmt.bindString(3, productChannel);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(4, operator);
        }
 
        String customId = entity.getCustomId();
        if (customId != null) {
            stmt.bindString(5, customId);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        // Primitive getters cannot be null, so these are bound without checks. Index is ordinal
        // plus one: homepageUt has ordinal 6 and binds at 7, last_check_time has 21 and binds at
        // 22.
        stmt.bindLong(7, entity.getHomepageUt());
        stmt.bindLong(8, entity.getWeatherUt());
        stmt.bindLong(9, entity.getUmeAdUt());
        stmt.bindLong(10, entity.getSearchengineUt());
        stmt.bindLong(11, entity.getHotwordsUt());
        stmt.bindLong(12, entity.getTopsitesUt());
        stmt.bindLong(13, entity.getNovelUt());
        stmt.bindLong(14, entity.getMarqueeUt());
        stmt.bindLong(15, entity.getTabsUt());
        stmt.bindLong(16, entity.getDroiAdUt());
        stmt.bindLong(17, entity.getAdblockUt());
        stmt.bindLong(18, entity.getNightmodeUt());
        stmt.bindLong(19, entity.getSettingsUt());
        stmt.bindLong(20, entity.getSuggestappsUt());
        stmt.bindLong(21, entity.getAdmanagerUt());
        stmt.bindLong(22, entity.getLast_check_time());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ECommonConf entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement. The two
        // must stay identical in order and indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(2, versionName);
        }
 
        String productChannel = entity.getProductChannel();
        if (productChannel != null) {
            stmt.bindString(3, productChannel);
        }
 
        String operator = entity.getOperator();
        if (operator != null) {
            stmt.bindString(4, operator);
        }
 
        String customId = entity.getCustomId();
        if (customId != null) {
            stmt.bindString(5, customId);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        stmt.bindLong(7, entity.getHomepageUt());
        stmt.bindLong(8, entity.getWeatherUt());
        stmt.bindLong(9, entity.getUmeAdUt());
        stmt.bindLong(10, entity.getSearchengineUt());
        stmt.bindLong(11, entity.getHotwordsUt());
        stmt.bindLong(12, entity.getTopsitesUt());
        stmt.bindLong(13, entity.getNovelUt());
        stmt.bindLong(14, entity.getMarqueeUt());
        stmt.bindLong(15, entity.getTabsUt());
        stmt.bindLong(16, entity.getDroiAdUt());
        stmt.bindLong(17, entity.getAdblockUt());
        stmt.bindLong(18, entity.getNightmodeUt());
        stmt.bindLong(19, entity.getSettingsUt());
        stmt.bindLong(20, entity.getSuggestappsUt());
        stmt.bindLong(21, entity.getAdmanagerUt());
        stmt.bindLong(22, entity.getLast_check_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ECommonConf readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order. A
        // NULL TEXT column becomes null, while the NOT NULL columns are read straight into long.
        ECommonConf entity = new ECommonConf( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // versionName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productChannel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // operator
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // model
            cursor.getLong(offset + 6), // homepageUt
            cursor.getLong(offset + 7), // weatherUt
            cursor.getLong(offset + 8), // umeAdUt
            cursor.getLong(offset + 9), // searchengineUt
            cursor.getLong(offset + 10), // hotwordsUt
            cursor.getLong(offset + 11), // topsitesUt
            cursor.getLong(offset + 12), // novelUt
            cursor.getLong(offset + 13), // marqueeUt
            cursor.getLong(offset + 14), // tabsUt
            cursor.getLong(offset + 15), // droiAdUt
            cursor.getLong(offset + 16), // adblockUt
            cursor.getLong(offset + 17), // nightmodeUt
            cursor.getLong(offset + 18), // settingsUt
            cursor.getLong(offset + 19), // suggestappsUt
            cursor.getLong(offset + 20), // admanagerUt
            cursor.getLong(offset + 21) // last_check_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ECommonConf entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductChannel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOperator(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHomepageUt(cursor.getLong(offset + 6));
        entity.setWeatherUt(cursor.getLong(offset + 7));
        entity.setUmeAdUt(cursor.getLong(offset + 8));
        entity.setSearchengineUt(cursor.getLong(offset + 9));
        entity.setHotwordsUt(cursor.getLong(offset + 10));
        entity.setTopsitesUt(cursor.getLong(offset + 11));
        entity.setNovelUt(cursor.getLong(offset + 12));
        entity.setMarqueeUt(cursor.getLong(offset + 13));
        entity.setTabsUt(cursor.getLong(offset + 14));
        entity.setDroiAdUt(cursor.getLong(offset + 15));
        entity.setAdblockUt(cursor.getLong(offset + 16));
        entity.setNightmodeUt(cursor.getLong(offset + 17));
        entity.setSettingsUt(cursor.getLong(offset + 18));
        entity.setSuggestappsUt(cursor.getLong(offset + 19));
        entity.setAdmanagerUt(cursor.getLong(offset + 20));
        entity.setLast_check_time(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ECommonConf entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so later updates and deletes
        // reach the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ECommonConf entity) {
        // A null entity yields a null key here. hasKey below dereferences the entity and needs it
        // non-null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ECommonConf entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that the entity has setters, so the base DAO may write keys and column values
        // back into existing instances.
        return true;
    }
    
}
