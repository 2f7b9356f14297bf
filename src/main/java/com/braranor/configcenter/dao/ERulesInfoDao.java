package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ERULES_INFO".
*/
public class ERulesInfoDao extends AbstractDao<ERulesInfo, String> {

    public static final String TABLENAME = "ERULES_INFO";

    /**
     * Properties of entity ERulesInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * name is the primary key, so there is no rowid-backed id. Ordinals 0 to 4 match the
         * createTable order and readEntity offsets, and bind indices are one higher.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property ParentDirName = new Property(3, String.class, "parentDirName", false, "PARENT_DIR_NAME");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
    }


    public ERulesInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ERulesInfoDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is TEXT PRIMARY KEY NOT NULL, so an insert with a null name fails and two rows with
        // the same name collide.
        db.execSQL("CREATE TABLE " + constraint + "\"ERULES_INFO\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"URL\" TEXT," + // 1: url
                "\"MD5\" TEXT," + // 2: md5
                "\"PARENT_DIR_NAME\" TEXT," + // 3: parentDirName
                "\"FILE_NAME\" TEXT);"); // 4: fileName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERULES_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ERulesInfo entity) {
        // Every field is skipped when null. Clearing stops a reused statement from writing the
        // previous rule's url, md5 or file name into those columns.
        stmt.clearBindings();
 
        String name = entity.getName();
        // A null name leaves the key unbound, which the NOT NULL key column rejects.
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String parentDirName = entity.getParentDirName();
        if (parentDirName != null) {
            stmt.bindString(4, parentDirName);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ERulesInfo entity) {
        // Must bind the same indices as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String parentDirName = entity.getParentDirName();
        if (parentDirName != null) {
            stmt.bindString(4, parentDirName);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ERulesInfo readEntity(Cursor cursor, int offset) {
        // Every column is TEXT and, apart from the key, nullable, so each read checks isNull
        // first. An empty fileName reads back as "", not null.
        ERulesInfo entity = new ERulesInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentDirName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // fileName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ERulesInfo entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentDirName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ERulesInfo entity, long rowId) {
        // The rowid is ignored because the key is the name, so the entity is returned unchanged.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ERulesInfo entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ERulesInfo entity) {
        // A rule counts as keyed once it has a name. This throws on a null entity, unlike getKey.
        return entity.getName() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
