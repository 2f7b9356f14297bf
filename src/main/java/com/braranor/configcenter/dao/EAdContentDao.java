/*
 * Maps EAdContent onto the SQLite table EAD_CONTENT for greenDAO's AbstractDao, keyed by the Long
 * _id column. Each column has one fixed index that Properties, createTable, both bindValues
 * overloads and both readEntity overloads share: index i is bound as parameter i + 1 and read at
 * cursor position offset + i. On insert a null id is left unbound, SQLite assigns a row id, and
 * updateKeyAfterInsert copies it back into the entity, after which getKey and hasKey report it.
 * createTable and dropTable are static, so the schema can be set up before any DAO instance
 * exists.
 */
package com.braranor.configcenter.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EAdContentDao extends AbstractDao<EAdContent, Long> {

    public static final String TABLENAME = "EAD_CONTENT";

    /**
     * Properties of entity EAdContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 12 follow the column order of createTable, so adding or moving a column
         * means changing the ordinals, the CREATE TABLE text, the bind indexes and the cursor
         * offsets together. Only Id is marked as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdvID = new Property(1, Integer.class, "advID", false, "ADV_ID");
        public final static Property AdvType = new Property(2, Integer.class, "advType", false, "ADV_TYPE");
        public final static Property SubID = new Property(3, Integer.class, "subID", false, "SUB_ID");
        public final static Property AdLifeType = new Property(4, Integer.class, "adLifeType", false, "AD_LIFE_TYPE");
        public final static Property UrlImage = new Property(5, String.class, "urlImage", false, "URL_IMAGE");
        public final static Property UrlContent = new Property(6, String.class, "urlContent", false, "URL_CONTENT");
        public final static Property AdStartShowTimeDate = new Property(7, Long.class, "adStartShowTimeDate", false, "AD_START_SHOW_TIME_DATE");
        public final static Property AdEndShowTimeDate = new Property(8, Long.class, "adEndShowTimeDate", false, "AD_END_SHOW_TIME_DATE");
        public final static Property Ttl = new Property(9, Integer.class, "ttl", false, "TTL");
        public final static Property AdGroupId = new Property(10, Integer.class, "adGroupId", false, "AD_GROUP_ID");
        public final static Property AdTrace = new Property(11, String.class, "adTrace", false, "AD_TRACE");
        /**
         * The only primitive property, so its column is NOT NULL and it is bound and read without
         * null checks; a record never given a time stores 0.
         */
        public final static Property UpdateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public EAdContentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the session to AbstractDao along with the config.
     */
    public EAdContentDao(DaoConfig config, UmeBrowserDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both statements gain "IF NOT EXISTS ", so an existing table or
        // index is left as it is; with false, either statement fails if its object already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite give out row ids that keep rising and are not reused after
        // deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"EAD_CONTENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADV_ID\" INTEGER," + // 1: advID
                "\"ADV_TYPE\" INTEGER," + // 2: advType
                "\"SUB_ID\" INTEGER," + // 3: subID
                "\"AD_LIFE_TYPE\" INTEGER," + // 4: adLifeType
                "\"URL_IMAGE\" TEXT," + // 5: urlImage
                "\"URL_CONTENT\" TEXT," + // 6: urlContent
                "\"AD_START_SHOW_TIME_DATE\" INTEGER," + // 7: adStartShowTimeDate
                "\"AD_END_SHOW_TIME_DATE\" INTEGER," + // 8: adEndShowTimeDate
                "\"TTL\" INTEGER," + // 9: ttl
                "\"AD_GROUP_ID\" INTEGER," + // 10: adGroupId
                "\"AD_TRACE\" TEXT," + // 11: adTrace
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 12: updateTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_EAD_CONTENT_UPDATE_TIME"
                + " ON \"EAD_CONTENT\" (\"UPDATE_TIME\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true it does
        // nothing. Either way the rows and their index go with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EAD_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EAdContent entity) {
        // Resets every parameter to NULL first, so a field that is null on this entity is written
        // as NULL and no value bound for an earlier entity on the same statement carries over.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id as NULL, and on insert SQLite then assigns a new row id for the
            // INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }

        Integer advID = entity.getAdvID();
        if (advID != null) {
            stmt.bindLong(2, advID);
        }

        Integer advType = entity.getAdvType();
        if (advType != null) {
            stmt.bindLong(3, advType);
        }

        Integer subID = entity.getSubID();
        if (subID != null) {
            stmt.bindLong(4, subID);
        }

        Integer adLifeType = entity.getAdLifeType();
        if (adLifeType != null) {
            stmt.bindLong(5, adLifeType);
        }

        // Text columns use bindString, while every numeric column, Integer included, is widened to
        // bindLong.
        String urlImage = entity.getUrlImage();
        if (urlImage != null) {
            stmt.bindString(6, urlImage);
        }

        String urlContent = entity.getUrlContent();
        if (urlContent != null) {
            stmt.bindString(7, urlContent);
        }

        Long adStartShowTimeDate = entity.getAdStartShowTimeDate();
        if (adStartShowTimeDate != null) {
            stmt.bindLong(8, adStartShowTimeDate);
        }

        Long adEndShowTimeDate = entity.getAdEndShowTimeDate();
        if (adEndShowTimeDate != null) {
            stmt.bindLong(9, adEndShowTimeDate);
        }

        Integer ttl = entity.getTtl();
        if (ttl != null) {
            stmt.bindLong(10, ttl);
        }

        Integer adGroupId = entity.getAdGroupId();
        if (adGroupId != null) {
            stmt.bindLong(11, adGroupId);
        }

        String adTrace = entity.getAdTrace();
        if (adTrace != null) {
            stmt.bindString(12, adTrace);
        }
        // Bound last and without a check, as parameter 13, because updateTime cannot be null.
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EAdContent entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer advID = entity.getAdvID();
        if (advID != null) {
            stmt.bindLong(2, advID);
        }

        Integer advType = entity.getAdvType();
        if (advType != null) {
            stmt.bindLong(3, advType);
        }

        Integer subID = entity.getSubID();
        if (subID != null) {
            stmt.bindLong(4, subID);
        }

        Integer adLifeType = entity.getAdLifeType();
        if (adLifeType != null) {
            stmt.bindLong(5, adLifeType);
        }

        String urlImage = entity.getUrlImage();
        if (urlImage != null) {
            stmt.bindString(6, urlImage);
        }

        String urlContent = entity.getUrlContent();
        if (urlContent != null) {
            stmt.bindString(7, urlContent);
        }

        Long adStartShowTimeDate = entity.getAdStartShowTimeDate();
        if (adStartShowTimeDate != null) {
            stmt.bindLong(8, adStartShowTimeDate);
        }

        Long adEndShowTimeDate = entity.getAdEndShowTimeDate();
        if (adEndShowTimeDate != null) {
            stmt.bindLong(9, adEndShowTimeDate);
        }

        Integer ttl = entity.getTtl();
        if (ttl != null) {
            stmt.bindLong(10, ttl);
        }

        Integer adGroupId = entity.getAdGroupId();
        if (adGroupId != null) {
            stmt.bindLong(11, adGroupId);
        }

        String adTrace = entity.getAdTrace();
        if (adTrace != null) {
            stmt.bindString(12, adTrace);
        }
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of _id, so rows whose entity columns do not start at 0 can
        // still be read; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public EAdContent readEntity(Cursor cursor, int offset) {
        // Arguments follow the full constructor's column order, and each nullable column is
        // checked with isNull first so SQL NULL comes back as Java null rather than as a number
        // such as 0.
        EAdContent entity = new EAdContent( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // advID
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // advType
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // subID
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // adLifeType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // urlImage
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // urlContent
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // adStartShowTimeDate
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // adEndShowTimeDate
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // ttl
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // adGroupId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // adTrace
                cursor.getLong(offset + 12) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EAdContent entity, int offset) {
        // Overwrites an existing instance in place with the same per-column null handling, id
        // included; adTitle is left untouched because it has no column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdvID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdvType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSubID(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAdLifeType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUrlImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrlContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdStartShowTimeDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAdEndShowTimeDate(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTtl(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setAdGroupId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAdTrace(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read without isNull because the UPDATE_TIME column is NOT NULL.
        entity.setUpdateTime(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(EAdContent entity, long rowId) {
        // For this table _id is the SQLite row id, so copying rowId into the entity makes later
        // updates and deletes on this instance target the row just inserted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EAdContent entity) {
        // Returns null both for a null entity and for one not yet stored.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EAdContent entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument; true
        // means the entity already has a row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update path write changed fields back to an existing row
        // by its key.
        return true;
    }
}
