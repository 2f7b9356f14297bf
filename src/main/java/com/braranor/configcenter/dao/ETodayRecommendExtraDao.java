package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ETODAY_RECOMMEND_EXTRA".
*/
public class ETodayRecommendExtraDao extends AbstractDao<ETodayRecommendExtra, Long> {

    public static final String TABLENAME = "ETODAY_RECOMMEND_EXTRA";

    /**
     * Properties of entity ETodayRecommendExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match createTable column order; Ver at ordinal 2 binds parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Imgurl = new Property(1, String.class, "imgurl", false, "IMGURL");
        public final static Property Ver = new Property(2, int.class, "ver", false, "VER");
    }


    public ETodayRecommendExtraDao(DaoConfig config) {
        super(config);
    }
    
    public ETodayRecommendExtraDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT, so an explicit id such as 1 is stored as given.
        db.execSQL("CREATE TABLE " + constraint + "\"ETODAY_RECOMMEND_EXTRA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMGURL\" TEXT," + // 1: imgurl
                "\"VER\" INTEGER NOT NULL );"); // 2: ver
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ETODAY_RECOMMEND_EXTRA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ETodayRecommendExtra entity) {
        // The statement is reused, so old bindings are cleared; a null imgurl then stays unbound
        // and is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding the id lets a replacing insert overwrite the existing row rather than add
            // one.
            stmt.bindLong(1, id);
        }
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(2, imgurl);
        }
        // ver is always bound because VER is NOT NULL; unset it goes in as 0.
        stmt.bindLong(3, entity.getVer());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ETodayRecommendExtra entity) {
        // Binds the same slots as the overload above; change both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(2, imgurl);
        }
        stmt.bindLong(3, entity.getVer());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ETodayRecommendExtra readEntity(Cursor cursor, int offset) {
        // ver is read without a null check because its column is NOT NULL.
        ETodayRecommendExtra entity = new ETodayRecommendExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgurl
            cursor.getInt(offset + 2) // ver
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ETodayRecommendExtra entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgurl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVer(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ETodayRecommendExtra entity, long rowId) {
        // The id SQLite assigned replaces whatever the entity held.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ETodayRecommendExtra entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ETodayRecommendExtra entity) {
        // Dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
