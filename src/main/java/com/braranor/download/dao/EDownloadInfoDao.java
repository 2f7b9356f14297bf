/*
 * Maps EDownloadInfo objects to and from the EDOWNLOAD_INFO table for greenDAO's AbstractDao,
 * which runs the queries and statements and calls back into these methods. The static createTable
 * and dropTable build or remove the table and its IS_DELETED index. The Properties ordinals fix
 * one column order that every other method relies on. On write, a bindValues overload copies
 * fields into 1-based statement slots; on read, readEntity takes them from cursor columns counted
 * from an offset. After an insert, updateKeyAfterInsert writes the generated row id back, and
 * getKey and hasKey expose that id as the entity's key.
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
 * DAO for table "EDOWNLOAD_INFO".
*/
public class EDownloadInfoDao extends AbstractDao<EDownloadInfo, Long> {

    /**
     * Table name as a constant; it has to stay equal to the quoted name used in the CREATE, DROP
     * and index SQL below, which repeat it literally.
     */
    public static final String TABLENAME = "EDOWNLOAD_INFO";

    /**
     * Properties of entity EDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match three other places: the column order in createTable, the bind
         * slot (ordinal + 1) and the cursor column (offset + ordinal). Id is the only property
         * flagged as primary key, and it maps to the _id column rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to plain TEXT columns that accept NULL; bindValues leaves their
         * slots unbound when the field is null, and readEntity turns NULL back into null.
         */
        public final static Property Link_url = new Property(1, String.class, "link_url", false, "LINK_URL");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        public final static Property Cache_path = new Property(3, String.class, "cache_path", false, "CACHE_PATH");
        public final static Property Save_path = new Property(4, String.class, "save_path", false, "SAVE_PATH");
        public final static Property Cookie_data = new Property(5, String.class, "cookie_data", false, "COOKIE_DATA");
        public final static Property User_agent = new Property(6, String.class, "user_agent", false, "USER_AGENT");
        public final static Property Referer = new Property(7, String.class, "referer", false, "REFERER");
        public final static Property Mime_type = new Property(8, String.class, "mime_type", false, "MIME_TYPE");
        /**
         * Primitive long and int properties map to INTEGER NOT NULL columns, so they are always
         * bound and read without a null check.
         */
        public final static Property Total_bytes = new Property(9, long.class, "total_bytes", false, "TOTAL_BYTES");
        public final static Property Speed_bytes = new Property(10, long.class, "speed_bytes", false, "SPEED_BYTES");
        public final static Property Last_sample_time = new Property(11, long.class, "last_sample_time", false, "LAST_SAMPLE_TIME");
        public final static Property Last_sample_bytes = new Property(12, long.class, "last_sample_bytes", false, "LAST_SAMPLE_BYTES");
        public final static Property Thread_count = new Property(13, int.class, "thread_count", false, "THREAD_COUNT");
        public final static Property Thread_no1 = new Property(14, long.class, "thread_no1", false, "THREAD_NO1");
        public final static Property Thread_no2 = new Property(15, long.class, "thread_no2", false, "THREAD_NO2");
        public final static Property Thread_no3 = new Property(16, long.class, "thread_no3", false, "THREAD_NO3");
        /**
         * Boolean properties are stored as INTEGER 0 or 1, because SQLite has no separate boolean
         * column type.
         */
        public final static Property Is_show_notify = new Property(17, boolean.class, "is_show_notify", false, "IS_SHOW_NOTIFY");
        public final static Property Is_notification_shown = new Property(18, boolean.class, "is_notification_shown", false, "IS_NOTIFICATION_SHOWN");
        public final static Property Is_hide_from_list = new Property(19, boolean.class, "is_hide_from_list", false, "IS_HIDE_FROM_LIST");
        public final static Property Current_status = new Property(20, int.class, "current_status", false, "CURRENT_STATUS");
        public final static Property Allowed_network = new Property(21, int.class, "allowed_network", false, "ALLOWED_NETWORK");
        public final static Property Retry_count = new Property(22, int.class, "retry_count", false, "RETRY_COUNT");
        public final static Property Is_retry_on = new Property(23, boolean.class, "is_retry_on", false, "IS_RETRY_ON");
        public final static Property Creation_time = new Property(24, long.class, "creation_time", false, "CREATION_TIME");
        public final static Property Last_modification_time = new Property(25, long.class, "last_modification_time", false, "LAST_MODIFICATION_TIME");
        public final static Property Is_got_token = new Property(26, boolean.class, "is_got_token", false, "IS_GOT_TOKEN");
        public final static Property Is_deleted = new Property(27, boolean.class, "is_deleted", false, "IS_DELETED");
    }


    /**
     * Builds the DAO without a session; the DaoConfig passed in carries the table metadata and the
     * database for the AbstractDao base.
     */
    public EDownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but it also attaches the DownloadsDaoSession that
     * created this DAO.
     */
    public EDownloadInfoDao(DaoConfig config, DownloadsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the table and for the index, so with ifNotExists true,
        // running createTable twice fails on neither statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order of the Properties ordinals; adding or reordering a column
        // means changing Properties, both bindValues overloads and both readEntity methods to
        // match. AUTOINCREMENT on _id lets SQLite assign ids to rows inserted with a NULL key.
        db.execSQL("CREATE TABLE " + constraint + "\"EDOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LINK_URL\" TEXT," + // 1: link_url
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"CACHE_PATH\" TEXT," + // 3: cache_path
                "\"SAVE_PATH\" TEXT," + // 4: save_path
                "\"COOKIE_DATA\" TEXT," + // 5: cookie_data
                "\"USER_AGENT\" TEXT," + // 6: user_agent
                "\"REFERER\" TEXT," + // 7: referer
                "\"MIME_TYPE\" TEXT," + // 8: mime_type
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 9: total_bytes
                "\"SPEED_BYTES\" INTEGER NOT NULL ," + // 10: speed_bytes
                "\"LAST_SAMPLE_TIME\" INTEGER NOT NULL ," + // 11: last_sample_time
                "\"LAST_SAMPLE_BYTES\" INTEGER NOT NULL ," + // 12: last_sample_bytes
                "\"THREAD_COUNT\" INTEGER NOT NULL ," + // 13: thread_count
                "\"THREAD_NO1\" INTEGER NOT NULL ," + // 14: thread_no1
                "\"THREAD_NO2\" INTEGER NOT NULL ," + // 15: thread_no2
                "\"THREAD_NO3\" INTEGER NOT NULL ," + // 16: thread_no3
                "\"IS_SHOW_NOTIFY\" INTEGER NOT NULL ," + // 17: is_show_notify
                "\"IS_NOTIFICATION_SHOWN\" INTEGER NOT NULL ," + // 18: is_notification_shown
                "\"IS_HIDE_FROM_LIST\" INTEGER NOT NULL ," + // 19: is_hide_from_list
                "\"CURRENT_STATUS\" INTEGER NOT NULL ," + // 20: current_status
                "\"ALLOWED_NETWORK\" INTEGER NOT NULL ," + // 21: allowed_network
                "\"RETRY_COUNT\" INTEGER NOT NULL ," + // 22: retry_count
                "\"IS_RETRY_ON\" INTEGER NOT NULL ," + // 23: is_retry_on
                "\"CREATION_TIME\" INTEGER NOT NULL ," + // 24: creation_time
                "\"LAST_MODIFICATION_TIME\" INTEGER NOT NULL ," + // 25: last_modification_time
                "\"IS_GOT_TOKEN\" INTEGER NOT NULL ," + // 26: is_got_token
                "\"IS_DELETED\" INTEGER NOT NULL );"); // 27: is_deleted
        // Adds a secondary index on IS_DELETED so that queries filtering on that flag can use the
        // index instead of scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EDOWNLOAD_INFO_IS_DELETED ON \"EDOWNLOAD_INFO\"" +
                " (\"IS_DELETED\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; the open helper's upgrade path asks
        // for that through dropAllTables with true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EDOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Used by AbstractDao with its own Database abstraction; the SQLiteStatement overload below
     * does the same binding and must be kept in step with this one. Slot numbers are ordinal + 1,
     * because statement parameters are 1-based. Example: an entity with id null, file_name null,
     * total_bytes 1024 and is_deleted true leaves slots 1 and 3 NULL, binds 1024 in slot 10 and
     * binds 1 in slot 28.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EDownloadInfo entity) {
        // A statement can be bound more than once, so the old bindings are cleared first;
        // otherwise a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite generates the key for the AUTOINCREMENT
        // column; a set id writes into that row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String link_url = entity.getLink_url();
        if (link_url != null) {
            stmt.bindString(2, link_url);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String cache_path = entity.getCache_path();
        if (cache_path != null) {
            stmt.bindString(4, cache_path);
        }
 
        String save_path = entity.getSave_path();
        if (save_path != null) {
            stmt.bindString(5, save_path);
        }
 
        String cookie_data = entity.getCookie_data();
        if (cookie_data != null) {
            stmt.bindString(6, cookie_data);
        }
 
        String user_agent = entity.getUser_agent();
        if (user_agent != null) {
            stmt.bindString(7, user_agent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(8, referer);
        }
 
        String mime_type = entity.getMime_type();
        if (mime_type != null) {
            stmt.bindString(9, mime_type);
        }
        // From here on every column is NOT NULL and comes from a primitive getter, so each value
        // is bound unconditionally.
        stmt.bindLong(10, entity.getTotal_bytes());
        stmt.bindLong(11, entity.getSpeed_bytes());
        stmt.bindLong(12, entity.getLast_sample_time());
        stmt.bindLong(13, entity.getLast_sample_bytes());
        stmt.bindLong(14, entity.getThread_count());
        stmt.bindLong(15, entity.getThread_no1());
        stmt.bindLong(16, entity.getThread_no2());
        stmt.bindLong(17, entity.getThread_no3());
        // true becomes 1 and false becomes 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(18, entity.getIs_show_notify() ? 1L: 0L);
        stmt.bindLong(19, entity.getIs_notification_shown() ? 1L: 0L);
        stmt.bindLong(20, entity.getIs_hide_from_list() ? 1L: 0L);
        stmt.bindLong(21, entity.getCurrent_status());
        stmt.bindLong(22, entity.getAllowed_network());
        stmt.bindLong(23, entity.getRetry_count());
        stmt.bindLong(24, entity.getIs_retry_on() ? 1L: 0L);
        stmt.bindLong(25, entity.getCreation_time());
        stmt.bindLong(26, entity.getLast_modification_time());
        stmt.bindLong(27, entity.getIs_got_token() ? 1L: 0L);
        stmt.bindLong(28, entity.getIs_deleted() ? 1L: 0L);
    }

    /**
     * Mirror of the DatabaseStatement overload for a plain Android SQLiteStatement; the slot
     * numbers and null handling are identical, and a change to one must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EDownloadInfo entity) {
        // Clears any values left over from a previous use of the statement before the new entity's
        // fields are bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String link_url = entity.getLink_url();
        if (link_url != null) {
            stmt.bindString(2, link_url);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String cache_path = entity.getCache_path();
        if (cache_path != null) {
            stmt.bindString(4, cache_path);
        }
 
        String save_path = entity.getSave_path();
        if (save_path != null) {
            stmt.bindString(5, save_path);
        }
 
        String cookie_data = entity.getCookie_data();
        if (cookie_data != null) {
            stmt.bindString(6, cookie_data);
        }
 
        String user_agent = entity.getUser_agent();
        if (user_agent != null) {
            stmt.bindString(7, user_agent);
        }
 
        String referer = entity.getReferer();
        if (referer != null) {
            stmt.bindString(8, referer);
        }
 
        String mime_type = entity.getMime_type();
        if (mime_type != null) {
            stmt.bindString(9, mime_type);
        }
        // Same primitive columns as in the other overload, slots 10 to 28, with booleans again
        // written as 1 or 0.
        stmt.bindLong(10, entity.getTotal_bytes());
        stmt.bindLong(11, entity.getSpeed_bytes());
        stmt.bindLong(12, entity.getLast_sample_time());
        stmt.bindLong(13, entity.getLast_sample_bytes());
        stmt.bindLong(14, entity.getThread_count());
        stmt.bindLong(15, entity.getThread_no1());
        stmt.bindLong(16, entity.getThread_no2());
        stmt.bindLong(17, entity.getThread_no3());
        stmt.bindLong(18, entity.getIs_show_notify() ? 1L: 0L);
        stmt.bindLong(19, entity.getIs_notification_shown() ? 1L: 0L);
        stmt.bindLong(20, entity.getIs_hide_from_list() ? 1L: 0L);
        stmt.bindLong(21, entity.getCurrent_status());
        stmt.bindLong(22, entity.getAllowed_network());
        stmt.bindLong(23, entity.getRetry_count());
        stmt.bindLong(24, entity.getIs_retry_on() ? 1L: 0L);
        stmt.bindLong(25, entity.getCreation_time());
        stmt.bindLong(26, entity.getLast_modification_time());
        stmt.bindLong(27, entity.getIs_got_token() ? 1L: 0L);
        stmt.bindLong(28, entity.getIs_deleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when _id is NULL, without
        // building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EDownloadInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in ordinal order, so they must match the parameter
        // order of the EDownloadInfo constructor. The offset lets the same code read this table's
        // columns when they do not start at column 0 of the cursor; with offset 0, total_bytes
        // comes from column 9.
        EDownloadInfo entity = new EDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link_url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cache_path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // save_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cookie_data
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_agent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // referer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mime_type
            cursor.getLong(offset + 9), // total_bytes
            cursor.getLong(offset + 10), // speed_bytes
            cursor.getLong(offset + 11), // last_sample_time
            cursor.getLong(offset + 12), // last_sample_bytes
            cursor.getInt(offset + 13), // thread_count
            cursor.getLong(offset + 14), // thread_no1
            cursor.getLong(offset + 15), // thread_no2
            cursor.getLong(offset + 16), // thread_no3
            cursor.getShort(offset + 17) != 0, // is_show_notify
            cursor.getShort(offset + 18) != 0, // is_notification_shown
            cursor.getShort(offset + 19) != 0, // is_hide_from_list
            cursor.getInt(offset + 20), // current_status
            cursor.getInt(offset + 21), // allowed_network
            cursor.getInt(offset + 22), // retry_count
            cursor.getShort(offset + 23) != 0, // is_retry_on
            cursor.getLong(offset + 24), // creation_time
            cursor.getLong(offset + 25), // last_modification_time
            cursor.getShort(offset + 26) != 0, // is_got_token
            cursor.getShort(offset + 27) != 0 // is_deleted
        );
        // The returned object is new on each call; nothing is cached here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EDownloadInfo entity, int offset) {
        // Overwrites every field of an existing instance from the current cursor row, including
        // setting id to null when the column is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCache_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSave_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCookie_data(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_agent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReferer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMime_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Primitive columns are read without isNull checks, because the schema declares them NOT
        // NULL.
        entity.setTotal_bytes(cursor.getLong(offset + 9));
        entity.setSpeed_bytes(cursor.getLong(offset + 10));
        entity.setLast_sample_time(cursor.getLong(offset + 11));
        entity.setLast_sample_bytes(cursor.getLong(offset + 12));
        entity.setThread_count(cursor.getInt(offset + 13));
        entity.setThread_no1(cursor.getLong(offset + 14));
        entity.setThread_no2(cursor.getLong(offset + 15));
        entity.setThread_no3(cursor.getLong(offset + 16));
        // Booleans use the same nonzero-is-true rule as the constructor-based readEntity.
        entity.setIs_show_notify(cursor.getShort(offset + 17) != 0);
        entity.setIs_notification_shown(cursor.getShort(offset + 18) != 0);
        entity.setIs_hide_from_list(cursor.getShort(offset + 19) != 0);
        entity.setCurrent_status(cursor.getInt(offset + 20));
        entity.setAllowed_network(cursor.getInt(offset + 21));
        entity.setRetry_count(cursor.getInt(offset + 22));
        entity.setIs_retry_on(cursor.getShort(offset + 23) != 0);
        entity.setCreation_time(cursor.getLong(offset + 24));
        entity.setLast_modification_time(cursor.getLong(offset + 25));
        entity.setIs_got_token(cursor.getShort(offset + 26) != 0);
        entity.setIs_deleted(cursor.getShort(offset + 27) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EDownloadInfo entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row; storing it in the entity makes
        // later updates and deletes through this DAO target that row. The same value is returned
        // as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EDownloadInfo entity) {
        // A null entity yields a null key rather than an exception; otherwise the key is just the
        // id field.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EDownloadInfo entity) {
        // Returns true as soon as an id is present, whether the caller set it or
        // updateKeyAfterInsert filled it in after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base that this entity type supports updates; the setter-based
        // readEntity above lets rows be re-read into existing instances.
        return true;
    }
    
}
