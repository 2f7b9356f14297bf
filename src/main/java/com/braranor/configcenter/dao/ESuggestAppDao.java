package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ESUGGEST_APP".
*/
public class ESuggestAppDao extends AbstractDao<ESuggestApp, Long> {

    public static final String TABLENAME = "ESUGGEST_APP";

    /**
     * Properties of entity ESuggestApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, column order in createTable and bind index (ordinal plus one) must stay in
         * step. For example, Keywords at ordinal 5 binds parameter 6 and Type at 6 binds parameter
         * 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Detail = new Property(2, String.class, "detail", false, "DETAIL");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Keywords = new Property(5, String.class, "keywords", false, "KEYWORDS");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property DisplayType = new Property(7, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property ShowTime = new Property(8, int.class, "showTime", false, "SHOW_TIME");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public ESuggestAppDao(DaoConfig config) {
        super(config);
    }
    
    public ESuggestAppDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT aliases the rowid. An app inserted without an
        // id gets one more than the current largest, so ids freed at the top can be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"ESUGGEST_APP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DETAIL\" TEXT," + // 2: detail
                "\"ICON\" TEXT," + // 3: icon
                "\"URL\" TEXT," + // 4: url
                "\"KEYWORDS\" TEXT," + // 5: keywords
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 7: displayType
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 8: showTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESUGGEST_APP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ESuggestApp entity) {
        // Clearing is needed because the statement is reused; any null text field below stays
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An id already set is bound as given, so inserting the same id twice hits the primary
            // key unless the statement replaces rows.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(3, detail);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(6, keywords);
        }
        // The numeric fields are bound unconditionally to match their NOT NULL columns. Unset
        // values go in as 0.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getDisplayType());
        stmt.bindLong(9, entity.getShowTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ESuggestApp entity) {
        // Mirrors the overload above slot for slot; both have to change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(3, detail);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(6, keywords);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getDisplayType());
        stmt.bindLong(9, entity.getShowTime());
        stmt.bindLong(10, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ESuggestApp readEntity(Cursor cursor, int offset) {
        // The six nullable leading columns are null-checked; the four numeric ones are read
        // directly because createTable declares them NOT NULL.
        ESuggestApp entity = new ESuggestApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // detail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // keywords
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // displayType
            cursor.getInt(offset + 8), // showTime
            cursor.getLong(offset + 9) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ESuggestApp entity, int offset) {
        // Overwrites every field of an existing instance in place, in column order, for refreshing
        // an entity already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKeywords(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setDisplayType(cursor.getInt(offset + 7));
        entity.setShowTime(cursor.getInt(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ESuggestApp entity, long rowId) {
        // After insert the row id SQLite chose becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ESuggestApp entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ESuggestApp entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
