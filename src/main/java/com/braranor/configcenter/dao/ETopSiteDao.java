/*
 * Persists ETopSite entities in the ETOP_SITE table through greenDAO's AbstractDao, keyed by the
 * auto-increment ITEM_ID column. createTable and dropTable manage the table and its indexes on
 * LINK, ID and IS_DELETE. The two bindValues methods copy an entity into statement parameters, and
 * readKey and the readEntity methods copy a cursor row back. All of them rely on one shared column
 * order: a field's Property ordinal is its column position in CREATE TABLE and its cursor offset,
 * and it is one less than its bind parameter index. Adding or moving a column therefore means
 * changing every place together. After an insert, the new row id is written back into the entity
 * as its ItemId.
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
 * DAO for table "ETOP_SITE".
*/
public class ETopSiteDao extends AbstractDao<ETopSite, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ETOP_SITE";

    /**
     * Properties of entity ETopSite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make ItemId the primary key, stored in ITEM_ID rather than
         * in an _id column.
         */
        public final static Property ItemId = new Property(0, Long.class, "ItemId", true, "ITEM_ID");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        /**
         * An ordinary int column, separate from the ItemId key; it is indexed but not declared
         * unique.
         */
        public final static Property Id = new Property(2, int.class, "id", false, "ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Lock = new Property(5, String.class, "lock", false, "LOCK");
        public final static Property Deletable = new Property(6, String.class, "deletable", false, "DELETABLE");
        public final static Property LinkMd5 = new Property(7, String.class, "linkMd5", false, "LINK_MD5");
        /**
         * A boxed Boolean, so the entity can hold null; the column stores 1 for true and 0 for
         * false.
         */
        public final static Property IsNewRecommend = new Property(8, Boolean.class, "isNewRecommend", false, "IS_NEW_RECOMMEND");
        public final static Property Position = new Property(9, int.class, "position", false, "POSITION");
        public final static Property IsDelete = new Property(10, int.class, "isDelete", false, "IS_DELETE");
        public final static Property IsByUserAdd = new Property(11, int.class, "isByUserAdd", false, "IS_BY_USER_ADD");
        public final static Property RewardType = new Property(12, String.class, "rewardType", false, "REWARD_TYPE");
        public final static Property IconType = new Property(13, String.class, "iconType", false, "ICON_TYPE");
        public final static Property CheckTimes = new Property(14, int.class, "checkTimes", false, "CHECK_TIMES");
        public final static Property UpdateTime = new Property(15, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public ETopSiteDao(DaoConfig config) {
        super(config);
    }
    
    public ETopSiteDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "ETOP_SITE". The same
        // prefix is reused for all three indexes, so a repeated call does not fail on any of them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ITEM_ID, LINK, IMAGE, LINK_MD5 and IS_NEW_RECOMMEND accept NULL, matching the
        // fields that bindValues null-checks; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ETOP_SITE\" (" + //
                "\"ITEM_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ItemId
                "\"LINK\" TEXT," + // 1: link
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"IMAGE\" TEXT," + // 4: image
                "\"LOCK\" TEXT NOT NULL ," + // 5: lock
                "\"DELETABLE\" TEXT NOT NULL ," + // 6: deletable
                "\"LINK_MD5\" TEXT," + // 7: linkMd5
                "\"IS_NEW_RECOMMEND\" INTEGER," + // 8: isNewRecommend
                "\"POSITION\" INTEGER NOT NULL ," + // 9: position
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 10: isDelete
                "\"IS_BY_USER_ADD\" INTEGER NOT NULL ," + // 11: isByUserAdd
                "\"REWARD_TYPE\" TEXT NOT NULL ," + // 12: rewardType
                "\"ICON_TYPE\" TEXT NOT NULL ," + // 13: iconType
                "\"CHECK_TIMES\" INTEGER NOT NULL ," + // 14: checkTimes
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 15: updateTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ETOP_SITE_LINK ON \"ETOP_SITE\"" +
                " (\"LINK\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ETOP_SITE_ID ON \"ETOP_SITE\"" +
                " (\"ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ETOP_SITE_IS_DELETE ON \"ETOP_SITE\"" +
                " (\"IS_DELETE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; true
        // gives DROP TABLE IF EXISTS "ETOP_SITE".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ETOP_SITE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ETopSite entity) {
        // Clearing first matters because null fields are skipped rather than bound. A value left
        // over from the previous entity would otherwise be reused, whereas a cleared parameter
        // binds as NULL.
        stmt.clearBindings();
 
        Long ItemId = entity.getItemId();
        if (ItemId != null) {
            // When ItemId is null, parameter 1 stays NULL and SQLite assigns the next
            // AUTOINCREMENT value to the new row.
            stmt.bindLong(1, ItemId);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
        // The parameter index is the Property ordinal plus one; for example, id has ordinal 2 and
        // goes to parameter 3.
        stmt.bindLong(3, entity.getId());
        // name, lock, deletable, rewardType and iconType are bound with no null check, so these
        // getters must return non-null values for their NOT NULL columns.
        stmt.bindString(4, entity.getName());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindString(6, entity.getLock());
        stmt.bindString(7, entity.getDeletable());
 
        String linkMd5 = entity.getLinkMd5();
        if (linkMd5 != null) {
            stmt.bindString(8, linkMd5);
        }
 
        Boolean isNewRecommend = entity.getIsNewRecommend();
        if (isNewRecommend != null) {
            // A null isNewRecommend leaves parameter 9 NULL; otherwise true binds 1 and false
            // binds 0.
            stmt.bindLong(9, isNewRecommend ? 1L: 0L);
        }
        stmt.bindLong(10, entity.getPosition());
        stmt.bindLong(11, entity.getIsDelete());
        stmt.bindLong(12, entity.getIsByUserAdd());
        stmt.bindString(13, entity.getRewardType());
        stmt.bindString(14, entity.getIconType());
        stmt.bindLong(15, entity.getCheckTimes());
        // The primitive long is always bound, which satisfies the NOT NULL UPDATE_TIME column.
        stmt.bindLong(16, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ETopSite entity) {
        // Does the same binding as the DatabaseStatement version above, but for a raw Android
        // SQLiteStatement; any column change must be made in both.
        stmt.clearBindings();
 
        Long ItemId = entity.getItemId();
        if (ItemId != null) {
            stmt.bindLong(1, ItemId);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
        stmt.bindLong(3, entity.getId());
        stmt.bindString(4, entity.getName());
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindString(6, entity.getLock());
        stmt.bindString(7, entity.getDeletable());
 
        String linkMd5 = entity.getLinkMd5();
        if (linkMd5 != null) {
            stmt.bindString(8, linkMd5);
        }
 
        Boolean isNewRecommend = entity.getIsNewRecommend();
        if (isNewRecommend != null) {
            stmt.bindLong(9, isNewRecommend ? 1L: 0L);
        }
        stmt.bindLong(10, entity.getPosition());
        stmt.bindLong(11, entity.getIsDelete());
        stmt.bindLong(12, entity.getIsByUserAdd());
        stmt.bindString(13, entity.getRewardType());
        stmt.bindString(14, entity.getIconType());
        stmt.bindLong(15, entity.getCheckTimes());
        stmt.bindLong(16, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the key
        // is read from column 3. A NULL key yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ETopSite readEntity(Cursor cursor, int offset) {
        // Arguments go to the ETopSite constructor by position, in column order, each read at
        // offset plus its ordinal; only the nullable columns get an isNull check.
        ETopSite entity = new ETopSite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ItemId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
            cursor.getInt(offset + 2), // id
            cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getString(offset + 5), // lock
            cursor.getString(offset + 6), // deletable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // linkMd5
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isNewRecommend
            cursor.getInt(offset + 9), // position
            cursor.getInt(offset + 10), // isDelete
            cursor.getInt(offset + 11), // isByUserAdd
            cursor.getString(offset + 12), // rewardType
            cursor.getString(offset + 13), // iconType
            cursor.getInt(offset + 14), // checkTimes
            cursor.getLong(offset + 15) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ETopSite entity, int offset) {
        // Refreshes an existing instance using the same offsets and null handling as the
        // constructing readEntity, so the two must change together.
        entity.setItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.getInt(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLock(cursor.getString(offset + 5));
        entity.setDeletable(cursor.getString(offset + 6));
        entity.setLinkMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsNewRecommend(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setPosition(cursor.getInt(offset + 9));
        entity.setIsDelete(cursor.getInt(offset + 10));
        entity.setIsByUserAdd(cursor.getInt(offset + 11));
        entity.setRewardType(cursor.getString(offset + 12));
        entity.setIconType(cursor.getString(offset + 13));
        entity.setCheckTimes(cursor.getInt(offset + 14));
        entity.setUpdateTime(cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ETopSite entity, long rowId) {
        // ITEM_ID is an INTEGER PRIMARY KEY, which makes it SQLite's rowid, so the inserted row id
        // is exactly the new key.
        entity.setItemId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ETopSite entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ETopSite entity) {
        // Unlike getKey, this requires a non-null entity. A null ItemId reports no key, as for an
        // entity whose key has not yet been set by an insert.
        return entity.getItemId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the DAO to write into entity instances, which updateKeyAfterInsert
        // does when it sets ItemId.
        return true;
    }
    
}
