/*
 * Maps EAdSchedule objects to and from rows of the EAD_SCHEDULE SQLite table, providing the hooks
 * the greenDAO AbstractDao calls when it inserts, updates, loads and queries. Four things describe
 * the same eleven columns in the same order: the Properties ordinals, the column list in
 * createTable, the 1-based bind indexes and the 0-based cursor offsets. Adding or moving a column
 * means changing all four together. An entity may be inserted without an id; the row id SQLite
 * assigns is then written back into it.
 */
package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// * DAO for table "EAD_SCHEDULE". 广告
public class EAdScheduleDao extends AbstractDao<EAdSchedule, Long> {

    /**
     * Must match the quoted table name written out in createTable, dropTable and the index
     * statement, none of which read this constant.
     */
    public static final String TABLENAME = "EAD_SCHEDULE";

    /**
     * Properties of entity EAdSchedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key and maps to "_id". Each ordinal equals
         * the offset readEntity adds and is one less than the bind index, e.g. Rules has ordinal
         * 4, is read at offset + 4 and is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ad_type = new Property(1, Integer.class, "ad_type", false, "AD_TYPE");
        public final static Property Ad_source_type = new Property(2, Integer.class, "ad_source_type", false, "AD_SOURCE_TYPE");
        public final static Property Ad_source_url = new Property(3, String.class, "ad_source_url", false, "AD_SOURCE_URL");
        public final static Property Rules = new Property(4, String.class, "rules", false, "RULES");
        public final static Property Rules_params = new Property(5, String.class, "rules_params", false, "RULES_PARAMS");
        public final static Property Notes = new Property(6, String.class, "notes", false, "NOTES");
        public final static Property Extra_info = new Property(7, String.class, "extra_info", false, "EXTRA_INFO");
        /**
         * Display_type and UpdateTime are the only primitive-typed properties, and their columns
         * are NOT NULL, so they are always bound and are read without a null check.
         */
        public final static Property Display_type = new Property(8, int.class, "display_type", false, "DISPLAY_TYPE");
        public final static Property Page_list_str = new Property(9, String.class, "page_list_str", false, "PAGE_LIST_STR");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public EAdScheduleDao(DaoConfig config) {
        super(config);
    }
    
    public EAdScheduleDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted, and an
        // INTEGER PRIMARY KEY column holds the same value as the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"EAD_SCHEDULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AD_TYPE\" INTEGER," + // 1: ad_type
                "\"AD_SOURCE_TYPE\" INTEGER," + // 2: ad_source_type
                "\"AD_SOURCE_URL\" TEXT," + // 3: ad_source_url
                "\"RULES\" TEXT," + // 4: rules
                "\"RULES_PARAMS\" TEXT," + // 5: rules_params
                "\"NOTES\" TEXT," + // 6: notes
                "\"EXTRA_INFO\" TEXT," + // 7: extra_info
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 8: display_type
                "\"PAGE_LIST_STR\" TEXT," + // 9: page_list_str
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 10: updateTime
        // Reuses the same IF NOT EXISTS prefix, so calling createTable with ifNotExists on an
        // existing table skips both the table and its index without error.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EAD_SCHEDULE_UPDATE_TIME" + " ON \"EAD_SCHEDULE\"" + " (\"UPDATE_TIME\");"); // CREATE INDEX IDX_EAD_SCHEDULE_UPDATE_TIME ON EAD_SCHEDULE (UPDATE_TIME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is dropped by name; SQLite removes the UPDATE_TIME index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EAD_SCHEDULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EAdSchedule entity) {
        // The statement can be reused across entities, so the old bindings must be cleared.
        // Otherwise a null field here would keep the value bound for the previous entity instead
        // of being stored as NULL.
        stmt.clearBindings();
 
        // When id is null, index 1 stays unbound, the primary key goes in as NULL, and SQLite
        // picks the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer ad_type = entity.getAd_type();
        if (ad_type != null) {
            stmt.bindLong(2, ad_type);
        }
 
        Integer ad_source_type = entity.getAd_source_type();
        if (ad_source_type != null) {
            stmt.bindLong(3, ad_source_type);
        }
 
        String ad_source_url = entity.getAd_source_url();
        if (ad_source_url != null) {
            stmt.bindString(4, ad_source_url);
        }
 
        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(5, rules);
        }
 
        String rules_params = entity.getRules_params();
        if (rules_params != null) {
            stmt.bindString(6, rules_params);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }
 
        String extra_info = entity.getExtra_info();
        if (extra_info != null) {
            stmt.bindString(8, extra_info);
        }
        // display_type is a primitive int and is bound even when it was never set, so 0 is stored
        // rather than NULL.
        stmt.bindLong(9, entity.getDisplay_type());
 
        String page_list_str = entity.getPage_list_str();
        if (page_list_str != null) {
            stmt.bindString(10, page_list_str);
        }
        // updateTime is bound in the same way, so an unset value is stored as 0.
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EAdSchedule entity) {
        // Does the same binding as the DatabaseStatement overload, but for a raw Android
        // statement; the two must stay identical when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer ad_type = entity.getAd_type();
        if (ad_type != null) {
            stmt.bindLong(2, ad_type);
        }
 
        Integer ad_source_type = entity.getAd_source_type();
        if (ad_source_type != null) {
            stmt.bindLong(3, ad_source_type);
        }
 
        String ad_source_url = entity.getAd_source_url();
        if (ad_source_url != null) {
            stmt.bindString(4, ad_source_url);
        }
 
        String rules = entity.getRules();
        if (rules != null) {
            stmt.bindString(5, rules);
        }
 
        String rules_params = entity.getRules_params();
        if (rules_params != null) {
            stmt.bindString(6, rules_params);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(7, notes);
        }
 
        String extra_info = entity.getExtra_info();
        if (extra_info != null) {
            stmt.bindString(8, extra_info);
        }
        stmt.bindLong(9, entity.getDisplay_type());
 
        String page_list_str = entity.getPage_list_str();
        if (page_list_str != null) {
            stmt.bindString(10, page_list_str);
        }
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets the same code read
        // rows whose columns start further along a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EAdSchedule readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. Nullable columns turn into null, and the two NOT NULL columns are read
        // directly.
        EAdSchedule entity = new EAdSchedule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // ad_type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // ad_source_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ad_source_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rules
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rules_params
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // notes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extra_info
            cursor.getInt(offset + 8), // display_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // page_list_str
            cursor.getLong(offset + 10) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EAdSchedule entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAd_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAd_source_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAd_source_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRules(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRules_params(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNotes(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra_info(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDisplay_type(cursor.getInt(offset + 8));
        entity.setPage_list_str(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EAdSchedule entity, long rowId) {
        // Runs after an insert: the SQLite row id becomes the entity's id, the same value stored
        // in _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EAdSchedule entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EAdSchedule entity) {
        // An entity not yet inserted, whose id is still null, reports false here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
