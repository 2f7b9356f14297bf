package com.braranor.sumebrowser.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.braranor.sumebrowser.apprecommed.AppRecommendInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_DBINFO": the recommended apps and their trial state (AppRecommendInfo). The
 * download progress fields of AppRecommendInfo (icon, subOrder, extraInt, extraCount) are not
 * stored.
 */
public class AppDBInfoDao extends AbstractDao<AppRecommendInfo, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "APP_DBINFO";

    /**
     * Properties of entity AppRecommendInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. The bind index is that plus 1, and the cursor
         * column is offset plus it. Order is 4, so it is bound at 5 and read at offset + 4.
         * Changing the order means changing createTable, both bindValues and both readEntity
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Coins = new Property(1, int.class, "coins", false, "COINS");
        public final static Property Duration = new Property(2, int.class, "duration", false, "DURATION");
        public final static Property NeedRegister = new Property(3, boolean.class, "needRegister", false, "NEED_REGISTER");
        /**
         * ORDER is an SQL keyword, which is one reason every column name is quoted in the SQL.
         */
        public final static Property Order = new Property(4, int.class, "order", false, "ORDER");
        public final static Property ExtraText1 = new Property(5, String.class, "extraText1", false, "EXTRA_TEXT1");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property ExtraText2 = new Property(8, String.class, "extraText2", false, "EXTRA_TEXT2");
        public final static Property PackageName = new Property(9, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ExtraText3 = new Property(10, String.class, "extraText3", false, "EXTRA_TEXT3");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property Detail = new Property(12, String.class, "detail", false, "DETAIL");
        public final static Property Img1 = new Property(13, String.class, "img1", false, "IMG1");
        public final static Property Img2 = new Property(14, String.class, "img2", false, "IMG2");
        public final static Property Img3 = new Property(15, String.class, "img3", false, "IMG3");
        public final static Property ContentType = new Property(16, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property ExtraText4 = new Property(17, String.class, "extraText4", false, "EXTRA_TEXT4");
        public final static Property TaskId = new Property(18, int.class, "taskId", false, "TASK_ID");
        /**
         * int, long and boolean properties map to NOT NULL columns; String ones may be null.
         */
        public final static Property Time = new Property(19, long.class, "time", false, "TIME");
    }

    public AppDBInfoDao(DaoConfig config) {
        super(config);
    }

    public AppDBInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists lets onCreate run against a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted without an id gets the
        // next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DBINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + //
                "\"COINS\" INTEGER NOT NULL," + //
                "\"DURATION\" INTEGER NOT NULL," + //
                "\"NEED_REGISTER\" INTEGER NOT NULL," + //
                "\"ORDER\" INTEGER NOT NULL," + //
                "\"EXTRA_TEXT1\" TEXT," + //
                "\"TITLE\" TEXT," + //
                "\"URL\" TEXT," + //
                "\"EXTRA_TEXT2\" TEXT," + //
                "\"PACKAGE_NAME\" TEXT," + //
                "\"EXTRA_TEXT3\" TEXT," + //
                "\"DESCRIPTION\" TEXT," + //
                "\"DETAIL\" TEXT," + //
                "\"IMG1\" TEXT," + //
                "\"IMG2\" TEXT," + //
                "\"IMG3\" TEXT," + //
                "\"CONTENT_TYPE\" TEXT," + //
                "\"EXTRA_TEXT4\" TEXT," + //
                "\"TASK_ID\" INTEGER NOT NULL," + //
                "\"TIME\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_DBINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppRecommendInfo entity) {
        // Statements are reused, and SQLite keeps old bindings until cleared. Without this a null
        // field would keep the value of the row bound before.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, that is NULL, so SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCoins());
        stmt.bindLong(3, entity.getDuration());
        // The boolean column holds 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(4, entity.isNeedRegister() ? 1L : 0L);
        stmt.bindLong(5, entity.getOrder());
        // Null strings are left unbound and stored as NULL.
        String extraText1 = entity.getExtraText1();
        if (extraText1 != null) {
            stmt.bindString(6, extraText1);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        String extraText2 = entity.getExtraText2();
        if (extraText2 != null) {
            stmt.bindString(9, extraText2);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(10, packageName);
        }
        String extraText3 = entity.getExtraText3();
        if (extraText3 != null) {
            stmt.bindString(11, extraText3);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        String img1 = entity.getImg1();
        if (img1 != null) {
            stmt.bindString(14, img1);
        }
        String img2 = entity.getImg2();
        if (img2 != null) {
            stmt.bindString(15, img2);
        }
        String img3 = entity.getImg3();
        if (img3 != null) {
            stmt.bindString(16, img3);
        }
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(17, contentType);
        }
        String extraText4 = entity.getExtraText4();
        if (extraText4 != null) {
            stmt.bindString(18, extraText4);
        }
        stmt.bindLong(19, entity.getTaskId());
        stmt.bindLong(20, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppRecommendInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCoins());
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.isNeedRegister() ? 1L : 0L);
        stmt.bindLong(5, entity.getOrder());
        String extraText1 = entity.getExtraText1();
        if (extraText1 != null) {
            stmt.bindString(6, extraText1);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        String extraText2 = entity.getExtraText2();
        if (extraText2 != null) {
            stmt.bindString(9, extraText2);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(10, packageName);
        }
        String extraText3 = entity.getExtraText3();
        if (extraText3 != null) {
            stmt.bindString(11, extraText3);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(13, detail);
        }
        String img1 = entity.getImg1();
        if (img1 != null) {
            stmt.bindString(14, img1);
        }
        String img2 = entity.getImg2();
        if (img2 != null) {
            stmt.bindString(15, img2);
        }
        String img3 = entity.getImg3();
        if (img3 != null) {
            stmt.bindString(16, img3);
        }
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(17, contentType);
        }
        String extraText4 = entity.getExtraText4();
        if (extraText4 != null) {
            stmt.bindString(18, extraText4);
        }
        stmt.bindLong(19, entity.getTaskId());
        stmt.bindLong(20, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 unless other columns
        // come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppRecommendInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, 0 to 19.
        return new AppRecommendInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.getInt(offset + 2),
            cursor.getShort(offset + 3) != 0,
            cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.getInt(offset + 18),
            cursor.getLong(offset + 19));
    }

    @Override
    public void readEntity(Cursor cursor, AppRecommendInfo entity, int offset) {
        // Overwrites every stored field of the given entity, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCoins(cursor.getInt(offset + 1));
        entity.setDuration(cursor.getInt(offset + 2));
        entity.setNeedRegister(cursor.getShort(offset + 3) != 0);
        entity.setOrder(cursor.getInt(offset + 4));
        entity.setExtraText1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtraText2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPackageName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtraText3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImg1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImg2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImg3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setContentType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExtraText4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTaskId(cursor.getInt(offset + 18));
        entity.setTime(cursor.getLong(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppRecommendInfo entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppRecommendInfo entity) {
        // Null-safe for a null entity, unlike hasKey.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppRecommendInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows update() on existing rows by id.
        return true;
    }
}
