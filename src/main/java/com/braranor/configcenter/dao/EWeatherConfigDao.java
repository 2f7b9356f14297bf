/*
 * Persists EWeatherConfig entities in the three-column EWEATHER_CONFIG table through greenDAO's
 * AbstractDao. Property ordinal, CREATE TABLE position and cursor offset all name the same column,
 * and the bind index is that number plus one. The key column is "_id", declared INTEGER PRIMARY
 * KEY without AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row. A null id on
 * insert lets SQLite assign one, and updateKeyAfterInsert then writes it back into the entity.
 */
package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EWEATHER_CONFIG".
*/
public class EWeatherConfigDao extends AbstractDao<EWeatherConfig, Long> {

    public static final String TABLENAME = "EWEATHER_CONFIG";

    /**
     * Properties of entity EWeatherConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key, stored in the _id column, unlike ETOP_SITE, which keys on ITEM_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LinkUrl = new Property(1, String.class, "linkUrl", false, "LINK_URL");
        /**
         * A primitive long, so the entity can never hold null here, matching the NOT NULL column.
         */
        public final static Property UpdateTime = new Property(2, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public EWeatherConfigDao(DaoConfig config) {
        super(config);
    }
    
    public EWeatherConfigDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS "EWEATHER_CONFIG", which
        // makes a repeated call harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EWEATHER_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LINK_URL\" TEXT," + // 1: linkUrl
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 2: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EWEATHER_CONFIG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EWeatherConfig entity) {
        // Clearing keeps a previous entity's id or linkUrl from being reused when this entity's
        // field is null and is therefore skipped.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(2, linkUrl);
        }
        // Always bound, which satisfies the NOT NULL UPDATE_TIME column.
        stmt.bindLong(3, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EWeatherConfig entity) {
        // Must stay identical to the DatabaseStatement version above, which does the same binding
        // for a different statement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(2, linkUrl);
        }
        stmt.bindLong(3, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting column; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EWeatherConfig readEntity(Cursor cursor, int offset) {
        // Constructor arguments are in column order (id, linkUrl, updateTime), each read at offset
        // plus its ordinal.
        EWeatherConfig entity = new EWeatherConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // linkUrl
            cursor.getLong(offset + 2) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EWeatherConfig entity, int offset) {
        // Uses the same offsets and null checks as the constructing readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EWeatherConfig entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so aliases SQLite's rowid; the inserted row id is
        // therefore the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EWeatherConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EWeatherConfig entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
