package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ECONTENT_TAB".
*/
public class EContentTabDao extends AbstractDao<EContentTab, Long> {

    public static final String TABLENAME = "ECONTENT_TAB";

    /**
     * Properties of entity EContentTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are cursor offsets and bind indexes minus one. Keep them aligned with
         * createTable, both bindValues and both readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Integer properties map to nullable INTEGER columns, so both channel ids may be absent.
         */
        public final static Property PageTabsTop = new Property(3, Integer.class, "pageTabsTop", false, "PAGE_TABS_TOP");
        public final static Property PageTabsBottom = new Property(4, Integer.class, "pageTabsBottom", false, "PAGE_TABS_BOTTOM");
    }


    public EContentTabDao(DaoConfig config) {
        super(config);
    }
    
    public EContentTabDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key is constrained. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ECONTENT_TAB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"PAGE_TABS_TOP\" INTEGER," + // 3: pageTabsTop
                "\"PAGE_TABS_BOTTOM\" INTEGER);"); // 4: pageTabsBottom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECONTENT_TAB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EContentTab entity) {
        // Clears earlier bindings, so any null field skipped below is written as NULL, not a value
        // from an earlier bind.
        stmt.clearBindings();
 
        // A null id stays unbound and SQLite picks the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        // The Integer is widened to long for binding. A null value leaves index 4 unbound, and
        // therefore NULL.
        Integer pageTabsTop = entity.getPageTabsTop();
        if (pageTabsTop != null) {
            stmt.bindLong(4, pageTabsTop);
        }
 
        Integer pageTabsBottom = entity.getPageTabsBottom();
        if (pageTabsBottom != null) {
            stmt.bindLong(5, pageTabsBottom);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EContentTab entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        Integer pageTabsTop = entity.getPageTabsTop();
        if (pageTabsTop != null) {
            stmt.bindLong(4, pageTabsTop);
        }
 
        Integer pageTabsBottom = entity.getPageTabsBottom();
        if (pageTabsBottom != null) {
            stmt.bindLong(5, pageTabsBottom);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EContentTab readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL channel ids as null. Plain getInt would turn them into 0.
        EContentTab entity = new EContentTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // pageTabsTop
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // pageTabsBottom
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EContentTab entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageTabsTop(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPageTabsBottom(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EContentTab entity, long rowId) {
        // Stores the generated rowid in the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EContentTab entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EContentTab entity) {
        // Dereferences entity, so callers must not pass null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
