package com.braranor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "bookmarks".
 */
public class BookmarksDao extends AbstractDao<Bookmarks, Long> {

    /**
     * createTable and dropTable spell the table name out themselves, so renaming it means changing
     * them too.
     */
    public static final String TABLENAME = "bookmarks";

    /**
     * Properties of entity Bookmarks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position. bindValues uses ordinal + 1 (SQLite
         * binds are 1-based), and readEntity uses offset + ordinal. Adding or moving a column
         * means changing all three and createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Url = new Property(2, String.class, "url", false, "url");
        public final static Property Url_hostname = new Property(3, String.class, "url_hostname", false, "url_hostname");
        public final static Property Folder = new Property(4, Integer.class, "folder", false, "folder");
        public final static Property Parent = new Property(5, Long.class, "parent", false, "parent");
        public final static Property Position = new Property(6, Integer.class, "position", false, "position");
        public final static Property Insert_after = new Property(7, Long.class, "insert_after", false, "insert_after");
        public final static Property Deleted = new Property(8, Integer.class, "deleted", false, "deleted");
        public final static Property Account_name = new Property(9, String.class, "account_name", false, "account_name");
        public final static Property Account_type = new Property(10, String.class, "account_type", false, "account_type");
        public final static Property Sourceid = new Property(11, String.class, "sourceid", false, "sourceid");
        public final static Property Version = new Property(12, Integer.class, "version", false, "version");
        public final static Property Created = new Property(13, Long.class, "created", false, "created");
        public final static Property Modified = new Property(14, Long.class, "modified", false, "modified");
        public final static Property Dirty = new Property(15, Integer.class, "dirty", false, "dirty");
        public final static Property Sync1 = new Property(16, String.class, "sync1", false, "sync1");
        public final static Property Sync2 = new Property(17, String.class, "sync2", false, "sync2");
        public final static Property Sync3 = new Property(18, String.class, "sync3", false, "sync3");
        public final static Property Sync4 = new Property(19, String.class, "sync4", false, "sync4");
        public final static Property Sync5 = new Property(20, String.class, "sync5", false, "sync5");
        public final static Property Sort = new Property(21, Integer.class, "sort", false, "sort");
        public final static Property Favicon = new Property(22, byte[].class, "favicon", false, "favicon");
        public final static Property Depth = new Property(23, Integer.class, "depth", false, "depth");
    }

    public BookmarksDao(DaoConfig config) {
        super(config);
    }

    public BookmarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call a no-op on a table that is already there. Without it, a
        // second call throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so a new bookmark never
        // takes the id a removed folder's children still name as parent. No column is NOT NULL,
        // which matches the boxed fields.
        db.execSQL("CREATE TABLE " + constraint + "\"bookmarks\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"title\" TEXT," + //
                "\"url\" TEXT," + //
                "\"url_hostname\" TEXT," + //
                "\"folder\" INTEGER," + //
                "\"parent\" INTEGER," + //
                "\"position\" INTEGER," + //
                "\"insert_after\" INTEGER," + //
                "\"deleted\" INTEGER," + //
                "\"account_name\" TEXT," + //
                "\"account_type\" TEXT," + //
                "\"sourceid\" TEXT," + //
                "\"version\" INTEGER," + //
                "\"created\" INTEGER," + //
                "\"modified\" INTEGER," + //
                "\"dirty\" INTEGER," + //
                "\"sync1\" TEXT," + //
                "\"sync2\" TEXT," + //
                "\"sync3\" TEXT," + //
                "\"sync4\" TEXT," + //
                "\"sync5\" TEXT," + //
                "\"sort\" INTEGER," + //
                "\"favicon\" BLOB," + //
                "\"depth\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bookmarks\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bookmarks entity) {
        // The statement is reused across entities, and a null field skips its bind. Without
        // clearing, that slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, _id is left NULL, so SQLite assigns a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String url_hostname = entity.getUrl_hostname();
        if (url_hostname != null) {
            stmt.bindString(4, url_hostname);
        }
        Integer folder = entity.getFolder();
        if (folder != null) {
            stmt.bindLong(5, folder);
        }
        Long parent = entity.getParent();
        if (parent != null) {
            stmt.bindLong(6, parent);
        }
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(7, position);
        }
        Long insert_after = entity.getInsert_after();
        if (insert_after != null) {
            stmt.bindLong(8, insert_after);
        }
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted);
        }
        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(10, account_name);
        }
        String account_type = entity.getAccount_type();
        if (account_type != null) {
            stmt.bindString(11, account_type);
        }
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(12, sourceid);
        }
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(13, version);
        }
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(14, created);
        }
        Long modified = entity.getModified();
        if (modified != null) {
            stmt.bindLong(15, modified);
        }
        Integer dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(16, dirty);
        }
        String sync1 = entity.getSync1();
        if (sync1 != null) {
            stmt.bindString(17, sync1);
        }
        String sync2 = entity.getSync2();
        if (sync2 != null) {
            stmt.bindString(18, sync2);
        }
        String sync3 = entity.getSync3();
        if (sync3 != null) {
            stmt.bindString(19, sync3);
        }
        String sync4 = entity.getSync4();
        if (sync4 != null) {
            stmt.bindString(20, sync4);
        }
        String sync5 = entity.getSync5();
        if (sync5 != null) {
            stmt.bindString(21, sync5);
        }
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(22, sort);
        }
        byte[] favicon = entity.getFavicon();
        if (favicon != null) {
            stmt.bindBlob(23, favicon);
        }
        Integer depth = entity.getDepth();
        if (depth != null) {
            stmt.bindLong(24, depth);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where _id sits in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bookmarks readEntity(Cursor cursor, int offset) {
        // Cursor indexes are 0-based (offset + ordinal), one less than the bind indexes above. The
        // argument order must follow the Bookmarks constructor.
        return new Bookmarks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21),
            cursor.isNull(offset + 22) ? null : cursor.getBlob(offset + 22),
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) //
        );
    }

    @Override
    public void readEntity(Cursor cursor, Bookmarks entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl_hostname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setParent(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPosition(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInsert_after(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAccount_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAccount_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSourceid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreated(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setModified(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setDirty(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSync1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSync2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSync3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSync4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSync5(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSort(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setFavicon(cursor.isNull(offset + 22) ? null : cursor.getBlob(offset + 22));
        entity.setDepth(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
    }

    @Override
    protected Long updateKeyAfterInsert(Bookmarks entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bookmarks entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true, since every column has a setter and readEntity(cursor, entity, offset) can refill
        // an existing Bookmarks.
        return true;
    }
}
