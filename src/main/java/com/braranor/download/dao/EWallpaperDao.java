/*
 * Maps EWallpaper objects to and from the four-column EWALLPAPER table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. Each bindValues overload fills 1-based statement
 * slots in Properties ordinal order, and the readEntity methods read the same columns back from a
 * cursor offset. After an insert, updateKeyAfterInsert stores the generated id, which then serves
 * as the key.
 */
package com.braranor.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EWALLPAPER".
*/
public class EWallpaperDao extends AbstractDao<EWallpaper, Long> {

    public static final String TABLENAME = "EWALLPAPER";

    /**
     * Properties of entity EWallpaper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order, the bind slots (ordinal +
         * 1) and the readEntity offsets; only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, int.class, "status", false, "STATUS");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        public final static Property Save_path = new Property(3, String.class, "save_path", false, "SAVE_PATH");
    }


    /**
     * Builds the DAO from its DaoConfig alone, with no session attached.
     */
    public EWallpaperDao(DaoConfig config) {
        super(config);
    }
    
    public EWallpaperDao(DaoConfig config, DownloadsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only STATUS is NOT NULL; FILE_NAME and SAVE_PATH accept NULL, and _id is AUTOINCREMENT
        // so rows inserted without a key get one from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"EWALLPAPER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"SAVE_PATH\" TEXT);"); // 3: save_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EWALLPAPER\"";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first so that a null string field cannot inherit the previous entity's
     * value. Example: id null, status 2, file_name "a.jpg", save_path null binds slot 2 to 2 and
     * slot 3 to "a.jpg", and leaves slots 1 and 4 NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EWallpaper entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // status is a primitive int in a NOT NULL column, so it is always bound, unlike the
        // nullable fields around it.
        stmt.bindLong(2, entity.getStatus());
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String save_path = entity.getSave_path();
        if (save_path != null) {
            stmt.bindString(4, save_path);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; keep it identical to the DatabaseStatement overload
     * when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EWallpaper entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String save_path = entity.getSave_path();
        if (save_path != null) {
            stmt.bindString(4, save_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EWallpaper readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order; null columns become null, and status is read
        // directly.
        EWallpaper entity = new EWallpaper( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // save_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EWallpaper entity, int offset) {
        // Replaces all four fields of an existing instance from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setFile_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSave_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EWallpaper entity, long rowId) {
        // Writes SQLite's generated row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EWallpaper entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EWallpaper entity) {
        // An entity counts as keyed only once its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
