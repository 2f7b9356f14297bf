package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ESEARCH_ENGINE".
*/
public class ESearchEngineDao extends AbstractDao<ESearchEngine, Long> {

    public static final String TABLENAME = "ESEARCH_ENGINE";

    /**
     * Properties of entity ESearchEngine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the createTable column order and readEntity offsets. Bind indices
         * are one higher, e.g. Suggest_url at ordinal 3 is bound at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Property name suggest_url maps to the SUGGEST_URL column and to getSuggest_url and
         * setSuggest_url in this DAO.
         */
        public final static Property Suggest_url = new Property(3, String.class, "suggest_url", false, "SUGGEST_URL");
        public final static Property UpdateTime = new Property(4, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public ESearchEngineDao(DaoConfig config) {
        super(config);
    }
    
    public ESearchEngineDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is SQLite's rowid alias, so an engine inserted without an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"ESEARCH_ENGINE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"SUGGEST_URL\" TEXT," + // 3: suggest_url
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESEARCH_ENGINE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ESearchEngine entity) {
        // A null id, name, url or suggest_url is skipped rather than bound. Clearing first makes
        // them NULL instead of keeping the previous engine's values on a reused statement.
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
 
        String suggest_url = entity.getSuggest_url();
        if (suggest_url != null) {
            stmt.bindString(4, suggest_url);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ESearchEngine entity) {
        // Keep identical to the overload above. Both must use the same indices.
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
 
        String suggest_url = entity.getSuggest_url();
        if (suggest_url != null) {
            stmt.bindString(4, suggest_url);
        }
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ESearchEngine readEntity(Cursor cursor, int offset) {
        // Argument order follows the constructor: id, name, url, suggest_url, updateTime. Only
        // updateTime is read without an isNull check, since its column is NOT NULL.
        ESearchEngine entity = new ESearchEngine( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // suggest_url
            cursor.getLong(offset + 4) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ESearchEngine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSuggest_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ESearchEngine entity, long rowId) {
        // Copies the generated rowid into the entity so it can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ESearchEngine entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ESearchEngine entity) {
        // Throws on a null entity, while getKey returns null for it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
