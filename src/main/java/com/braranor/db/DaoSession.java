package com.braranor.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookmarksDaoConfig;
    private final BookmarksDao bookmarksDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloned so each session gets its own identity scope and the master's config stays
        // untouched; without the registration in DaoMaster this get returns null and the
        // constructor fails.
        bookmarksDaoConfig = daoConfigMap.get(BookmarksDao.class).clone();
        bookmarksDaoConfig.initIdentityScope(type);
        bookmarksDao = new BookmarksDao(bookmarksDaoConfig, this);
        registerDao(Bookmarks.class, bookmarksDao);
    }

    /** Drops the cached entities, so the next query reads the rows again. */
    public void clear() {
        // Only this session's cache; other sessions keep theirs.
        bookmarksDaoConfig.getIdentityScope().clear();
    }

    public BookmarksDao getBookmarksDao() {
        return bookmarksDao;
    }
}
