/*
 * Wraps a greenDAO session over the bookmark.db SQLite file and offers query, insert, update and
 * delete operations on one Bookmarks table that holds both folders and bookmarks. Each row points
 * to its container through Parent, with 0 for the top level, and a Folder value of 1 marks a
 * folder. Folder listings put folders before leaves and otherwise show the newest Modified first.
 * Paths such as Daily|News are built by walking Parent links upward and turned back into ids by
 * matching titles. Several readers clear the session first so entities are reloaded from the
 * database instead of reused from memory.
 */
package com.braranor.bookmark.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braranor.bookmarks.R;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.util.Codec;
import com.braranor.configcenter.OperatorConfigManager;
import com.braranor.configcenter.rest.model.OperatorConfigBean;
import com.braranor.db.Bookmarks;
import com.braranor.db.BookmarksDao;
import com.braranor.db.DaoMaster;
import com.braranor.db.DaoSession;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BookmarksController {
    private static final String TAG = "BookmarkssController";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile BookmarksController instance;
    private Context context;
    private BookmarksDao bookmarksDao;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase database;

    /**
     * Only the first caller's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static BookmarksController getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarksController.class) {
                if (instance == null) {
                    instance = new BookmarksController(context);
                }
            }
        }
        return instance;
    }

    private BookmarksController(Context context) {
        this.context = context;
        // Must run before the next line, because daoSession is only assigned inside initDatabase.
        initDatabase(context);
        bookmarksDao = daoSession.getBookmarksDao();

    }

    /**
     * Opens bookmark.db for writing, creating it if needed, and builds the session that every DAO
     * call in this class goes through.
     */
    private void initDatabase(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "bookmark.db", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Returns null for a null url; otherwise every row whose URL matches exactly, in no set order.
     */
    private List<Bookmarks> findListByUrl(String url) {
        if (url == null) return null;
        QueryBuilder<Bookmarks> qb = bookmarksDao.queryBuilder();
        qb.where(BookmarksDao.Properties.Url.eq(url));
        List<Bookmarks> result = qb.list();
        return result;
    }

    /**
     * The title is ignored and only an exact URL match counts, so callers must pass a non-null url
     * because size() is called on the lookup result.
     */
    public boolean isNotBookmarked(String title, String url) {
        List<Bookmarks> result = findListByUrl(url);
        if (result.size() > 0) {
            return false;
        } else {
            return true;
        }
    }


    public void addTabBookmark(Tab others) {
        if (null != others) {
            String title = others.getTitle();
            String url = others.getUrl();
            Bitmap bm = others.getFavicon();
            byte[] icon = null;
            // A tab without a favicon is stored with a null icon.
            if (bm != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                bm.compress(Bitmap.CompressFormat.PNG,
                        100, baos);
                icon = baos.toByteArray();
            }

            long now = System.currentTimeMillis();
            // Passes top level (folderId 0) and folder_type 0, so the whole-table duplicate URL
            // check in addOrEditBookmark applies and the same time fills both timestamps.
            addOrEditBookmark(null, title, url, null, now, now, true, icon, (long) 0, null, 0);
        }

    }


    /**
     * Returns the inserted entity, or null when both url and title are null or a duplicate is
     * found; each path that passes the checks inserts a new row and none changes an existing one.
     */
    public Bookmarks addOrEditBookmark(Long id, String title, String url, Integer visits, long date, long createdDate, boolean isLeaf, byte[] icon, Long folderId, Integer position, Integer folder_type) {
        Bookmarks result = null;
        if (url == null && title == null)
            return null;
        Log.i("bookmarkdev", "addOrEditBookmark  title :" + title + " folder_parent_id :" + folderId + " type :" + folder_type);
        // For folder_type 0 the URL must be unique across the whole table, whatever folder holds
        // it; the Toast needs a thread with a Looper, such as the main thread.
        if (folder_type == 0) {
            if (findByUrl(url).size() != 0) {
                Toast.makeText(context, R.string.bookmarks_exist, Toast.LENGTH_SHORT).show();
                return null;
            }
        } else {
            // For any other type only the title is checked, and only against direct children of
            // folderId; hasChildTitled returns true when that title is already taken.
            boolean isEmpty = hasChildTitled(folderId, title);
            if (isEmpty) return null;
        }
        result = new Bookmarks(id, title, url, null, folder_type, folderId, null, null, null, null, null, null, 1, createdDate, date, null, null, null, null, null, null, null, icon, null);
        bookmarksDao.insert(result);
        return result;
    }

    /**
     * Scans the children of parentId and stops at the first exact, case-sensitive title match; for
     * example children titled News and Work with title Work return true, while work returns false.
     */
    public boolean hasChildTitled(long parentId, String title) {
        boolean isEmpty = false;
        List<Bookmarks> loader = getChildrenOf(parentId);
        for (int i = 0; i < loader.size(); i++) {
            Bookmarks item = loader.get(i);
            if (item.getTitle().equals(title)) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    public List<Bookmarks> findByUrl(String url) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result;
    }

    public List<Bookmarks> findByTitleAndFolder(String title, int folder) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Title.eq(title), BookmarksDao.Properties.Folder.eq(folder)).list();
        return result;
    }

    public List<Bookmarks> getChildrenOf(long id) {
        // Clearing the session drops cached entities so the query returns rows as they are now
        // stored.
        daoSession.clear();
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Parent.eq((id))).orderDesc(BookmarksDao.Properties.Modified).list();
        result = sortFoldersFirst(result);
        return result;
    }

    public List<Bookmarks> getFolderChildren(long id) {
        daoSession.clear();
        // Folder equal to 1 limits the result to subfolders, so sortFoldersFirst keeps the
        // Modified order unchanged here.
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Parent.eq((id)), BookmarksDao.Properties.Folder.eq(1)).orderDesc(BookmarksDao.Properties.Modified).list();
        result = sortFoldersFirst(result);
        return result;
    }

    public List<Bookmarks> findListById(long id) {
        daoSession.clear();
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq((id))).orderDesc(BookmarksDao.Properties.Modified).list();
        result = sortFoldersFirst(result);
        return result;
    }

    public Bookmarks getBookmarkById(long id) {
        daoSession.clear();
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq(id)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result != null && !result.isEmpty() ? result.get(0) : null;
    }


    public List<Bookmarks> findAllById(long id) {
        // Unlike getBookmarkById this does not clear the session, so it can return entity objects
        // already held in memory.
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq(id)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result;
    }

    public Bookmarks findFirstById(long id) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq(id)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result != null && !result.isEmpty() ? result.get(0) : null;
    }

    public List<Bookmarks> findByIdAndFolder(long id, int folder) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq(id), BookmarksDao.Properties.Folder.eq(folder)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result;
    }

    public ArrayList<Bookmarks> getByFolder(int folderDir) {
        return new ArrayList<>(bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Folder.eq(folderDir)).orderDesc(BookmarksDao.Properties.Modified).list());
    }


    /**
     * Needs a stored row with this id, since get(0) throws IndexOutOfBoundsException on an empty
     * result; a modified value of 0 or less keeps the stored time, while parent is always
     * overwritten.
     */
    public void updateBookmark(long id, String title, String url, long modified, long parent) {
        daoSession.clear();
        Bookmarks bookmarks = findAllById(id).get(0);
        bookmarks.setTitle(title);
        bookmarks.setUrl(url);
        if (modified > 0) {
            bookmarks.setModified(modified);
        }
        bookmarks.setParent(parent);
        bookmarksDao.update(bookmarks);


    }


    /**
     * Same preconditions as updateBookmark, but the URL is left unchanged.
     */
    public void updateTitle(long id, String title, long modified, long parent) {
        daoSession.clear();
        Bookmarks bookmarks = findAllById(id).get(0);
        bookmarks.setTitle(title);
        if (modified > 0) {
            bookmarks.setModified(modified);
        }
        bookmarks.setParent(parent);
        bookmarksDao.update(bookmarks);

    }

    private List<Bookmarks> findByUrlExcludingId(String url, long bookmarkId) {
        // Lists the other rows that share this URL, leaving out the row with bookmarkId, newest
        // Modified first.
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url), BookmarksDao.Properties.Id.notEq(bookmarkId)).orderDesc(BookmarksDao.Properties.Modified).list();
        return result;
    }

    @Deprecated
    public long getIdByTitle(String title) {

        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Title.eq(title)).orderDesc(BookmarksDao.Properties.Modified).list();

        // Returns the id of the newest row with this title, or -1 when no row has it.
        return result != null && !result.isEmpty() ? result.get(0).getId() : -1;
    }


    /**
     * Deletes depth-first: children are gathered, each is recursed into, and the folder's own row
     * goes last; for folder 5 holding bookmark 8 and folder 9, which holds 12, folders sort first,
     * so 12, 9, 8 and then 5 are removed.
     */
    public void deleteBookmarkTree(long folderId) {
        List<Bookmarks> iimageItems = new ArrayList<>();
        List<Bookmarks> result = getChildrenOf(folderId);
        for (Bookmarks imageItem : result) {
            iimageItems.add(imageItem);
        }
        int fileAmount = iimageItems.size();
        if (fileAmount > 0) {
            for (int i = 0; i < fileAmount; i++) {
                deleteBookmarkTree(iimageItems.get(i).getId());
            }
        } else {
            bookmarksDao.deleteByKey(folderId);
        }
        bookmarksDao.deleteByKey(folderId);

    }

    /**
     * Removes only the first child in folders-first order, which is the most recently modified
     * subfolder if any exists, otherwise the newest bookmark; an empty folder makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void deleteFirstChild(long folderId) {
        List<Bookmarks> iimageItems = new ArrayList<>();
        List<Bookmarks> result = getChildrenOf(folderId);
        for (Bookmarks child : result) {
            iimageItems.add(child);
        }

        Bookmarks imageItem = iimageItems.get(0);
        bookmarksDao.delete(imageItem);

    }

    public void deleteBookmark(Bookmarks bookmarkItem) {
        if (null != bookmarkItem)
            bookmarksDao.delete(bookmarkItem);

    }

    public void deleteById(Long id) {
        bookmarksDao.deleteByKey(id);
    }

    public Bookmarks getByUrl(String url) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url)).orderDesc(BookmarksDao.Properties.Modified).list();
        // Picks the newest row by Modified when several share the URL, or null when none does.
        return !result.isEmpty() ? result.get(0) : null;
    }


    /**
     * Stable partition that mutates and returns the same list, keeping the incoming order inside
     * each group; for example leaf A, folder B, leaf C, folder D becomes B, D, A, C.
     */
    private List<Bookmarks> sortFoldersFirst(List<Bookmarks> list) {
        List<Bookmarks> foldersTop = new ArrayList<>();
        List<Bookmarks> filesTop = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Bookmarks item = (Bookmarks) list.get(i);
            if (item.getFolder() == 1) {
                foldersTop.add(item);
            } else {
                filesTop.add(item);
            }
        }

        // The list is emptied and refilled in place, so a caller holding the same reference sees
        // the new order.
        list.clear();

        if (!foldersTop.isEmpty()) {
            list.addAll(foldersTop);
            foldersTop.clear();
        }
        if (!filesTop.isEmpty()) {
            list.addAll(filesTop);
            filesTop.clear();
        }

        return list;
    }

    /**
     * Mutates the caller's entity as well as the stored row.
     */
    public void updateModified(Bookmarks parent, long n) {
        parent.setModified(n);
        bookmarksDao.update(parent);
    }

    /**
     * Returns 0 when the id is not found, the same value a top-level row has, so the two cases
     * look alike to callers.
     */
    public long getParentId(long bookmarkId) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq((bookmarkId))).orderDesc(BookmarksDao.Properties.Modified).list();
        if (result != null && result.size() != 0)
            return result.get(0).getParent();
        else
            return 0;
    }

    public String getTitleById(long id) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Id.eq((id))).orderDesc(BookmarksDao.Properties.Modified).list();
        // Returns the empty string rather than null when the id is not found.
        if (result != null && result.size() != 0)
            return result.get(0).getTitle();
        else
            return "";
    }

    public ArrayList<Bookmarks> getChildrenArrayList(long folderId) {
        // Unlike getChildrenOf this does not clear the session or put folders first; it keeps pure
        // Modified descending order.
        return new ArrayList<>(bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Parent.eq(folderId)).orderDesc(BookmarksDao.Properties.Modified).list());
    }

    public List<Bookmarks> getAll() {
        List<Bookmarks> allBookmarks = bookmarksDao.queryBuilder().build().list();
        return allBookmarks;
    }

    public void clearAll() {
        bookmarksDao.deleteAll();
    }

    public void insertBookmark(Bookmarks item) {
        if (null != item)
            bookmarksDao.insert(item);

    }


    /**
     * Inserts only when no row has this URL; before inserting, the value under bookmark_table is
     * read through Codec, increased by one and written back, and the new row is a top-level leaf
     * whose two time fields both get timestamp.
     */
    public void addBookmarkIfAbsent(String url, String title, long timestamp) {
        if (getByUrl(url) == null) {
            long book_mark_id = (Long) Codec.get(context, "bookmark_table", 1L);
            book_mark_id = book_mark_id+1;
            Codec.put(context, "bookmark_table", book_mark_id);
            Bookmarks bookmark = new Bookmarks(null, title, url, null, 0, (long) 0, null, null, null, null, null, null, null, timestamp, timestamp, null, null, null, null, null, null, null, null, null);
            bookmarksDao.insert(bookmark);
        }

    }

    /**
     * Loads every row, folders included, just to count them.
     */
    public int countBookmarks() {
        List<Bookmarks> allBookmarks = bookmarksDao.queryBuilder().list();
        return allBookmarks != null ? allBookmarks.size() : 0;
    }

    /**
     * Opens bookmark.db by name, the same file initDatabase uses, and returns the bookmarks row
     * count minus one; it returns 0 when the file is missing, the database or cursor is null, or
     * the query throws, and an empty table gives -1.
     */
    public int countLegacyBookmarks(Context context) {
        int result = 0;
        if (context.getDatabasePath("bookmark.db").exists()) {
            SQLiteDatabase db = context.openOrCreateDatabase("bookmark.db", Context.MODE_PRIVATE, null);
            if (db == null) {
                return result;
            }
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("Select * from bookmarks;", null);
                if (cursor == null) {
                    Log.i("ZM", "cursor == null");
                } else {
                    result = cursor.getCount();
                    result = result - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) db.close();
                if (cursor != null) cursor.close();
            }
        }
        return result;
    }

    public boolean hasUrl(String url) {
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url)).orderDesc(BookmarksDao.Properties.Modified).list();
        if (result != null && !result.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    public boolean deleteByUrl(String url) {
        // Deletes only the newest matching row, so older duplicates of the URL remain; returns
        // true only when a row was removed.
        List<Bookmarks> result = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url)).orderDesc(BookmarksDao.Properties.Modified).list();
        if (!result.isEmpty()) {
            Bookmarks item = result.get(0);
            if (item != null) {
                bookmarksDao.delete(item);
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    public List<Bookmarks> getAllOrderedByCreated() {
        // Ascending order puts the oldest Created value first.
        List<Bookmarks> all = bookmarksDao.queryBuilder().orderAsc(BookmarksDao.Properties.Created).list();
        return all;
    }


    /**
     * Builds a pipe-joined title path from the top down; for folder 7 titled News whose parent 3
     * is Daily, and Daily's parent is 0, the result is Daily|News, and an unknown folderId gives
     * null.
     */
    public String getFolderPath(long folderId) {
        List<Bookmarks> bookmarks = bookmarksDao.queryBuilder()
                .where(BookmarksDao.Properties.Id.eq(folderId))
                .list();
        if (bookmarks != null && !bookmarks.isEmpty()) {
            Bookmarks bookmark = bookmarks.get(0);
            String path = bookmark.getTitle();
            // The walk stops at a top-level row (parent 0) or at a parent id that has no stored
            // row, keeping the titles gathered so far.
            while (bookmark != null && bookmark.getParent() > 0) {
                long parentId = bookmark.getParent();
                List<Bookmarks> parent = bookmarksDao.queryBuilder()
                        .where(BookmarksDao.Properties.Id.eq(parentId))
                        .list();
                if (parent != null && !parent.isEmpty()) {
                    bookmark = parent.get(0);
                    path = bookmark.getTitle() + "|" + path;
                } else {
                    bookmark = null;
                }
            }
            return path;
        }
        return null;
    }

    public int countAllRecords() {
        List<Bookmarks> results = bookmarksDao.queryBuilder().list();
        // Loads every row to count them; an empty table returns 0.
        return results != null && !results.isEmpty() ? results.size() : 0;
    }

    public boolean hasTitle(String title) {
        List<Bookmarks> list = bookmarksDao.queryBuilder().where(
                BookmarksDao.Properties.Title.eq(title)).list();
        return list != null && !list.isEmpty();
    }

    /**
     * Returns -1 when id is null or not found, unlike getParentId, which returns 0; findListById
     * also clears the session first.
     */
    public long getParentIdById(Long id) {
        long parentId = -1;
        if (id != null) {
            List<Bookmarks> list = findListById(id);
            if (list != null && !list.isEmpty()) {
                parentId = list.get(0).getParent();
            }
        }
        return parentId;
    }

    /**
     * Returns at once and runs the work on the shared thread pool; operator entries with an empty
     * name or URL are skipped, the rest are stored without an icon, and duplicates are left to
     * addBookmarkWithIcon.
     */
    public void importDefaultBookmarks() {
        ExecutorManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // adding bookmarks which pre-set by operator.
                List<OperatorConfigBean.BookMarksBean.DataBean> preSetBookmarks = OperatorConfigManager.getBookMarks();
                if (preSetBookmarks != null && !preSetBookmarks.isEmpty()) {
                    String title;
                    String url;
                    for (OperatorConfigBean.BookMarksBean.DataBean data : preSetBookmarks) {
                        title = data.getName();
                        url = data.getUrl();
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            addBookmarkWithIcon(title, url, null);
                        }
                    }
                }
            }
        });
    }

    public boolean containsUrl(String url) {
        List<Bookmarks> list = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Url.eq(url)).orderDesc(BookmarksDao.Properties.Modified).list();
        return list != null && !list.isEmpty();
    }

    public boolean containsTitle(String title) {
        List<Bookmarks> list = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Title.eq(title)).orderDesc(BookmarksDao.Properties.Modified).list();
        return list != null && !list.isEmpty();
    }

    /**
     * Does nothing when both url and title are null.
     */
    public void addBookmarkWithIcon(String title, String url, byte[] icon) {
        if (url == null && title == null) {
            return;
        }
        // Skips only when the URL is present on some row and the title is present on some row, and
        // these need not be the same row.
        if (containsUrl(url) && containsTitle(title)) {
            return;
        }
        // Puts Long.MAX_VALUE where addOrEditBookmark passes createdDate and date, so these rows
        // come ahead of any real time in orderings that sort those fields in descending order.
        Bookmarks bookmark = new Bookmarks(null, title, url, null, 0, (long) 0, null, null,
                null, null, null, null, 1, Long.MAX_VALUE,
                Long.MAX_VALUE, null, null, null, null, null,
                null, null, icon, null);
        bookmarksDao.insert(bookmark);
    }

    /**
     * Returns null when the package is not installed, after the exception is logged.
     */
    public Drawable getAppIcon(String pkg) {

        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationInfo(pkg, 0).loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public void deleteAllBookmarks() {
        bookmarksDao.deleteAll();
    }

    /**
     * Resolves a path from getFolderPath back to an id; it returns 0 for an empty path or when no
     * row has the last title, and otherwise falls back to the first title match.
     */
    public long getIdByPath(String path) {
        long result = 0;
        if (TextUtils.isEmpty(path)) return result;
        // The pipe is escaped because split takes a regular expression; Daily|News gives Daily and
        // News, and only the last name is queried.
        String[] names = path.split("\\|");
        List<Bookmarks> bookmarksList = bookmarksDao.queryBuilder().where(BookmarksDao.Properties.Title.eq(names[names.length - 1])).list();

        if (bookmarksList != null && !bookmarksList.isEmpty()) {

            for (Bookmarks bookmarks : bookmarksList) {
                // A one-name path accepts only a top-level match (parent 0).
                if (names.length == 1) {
                    if (bookmarks.getParent() == 0) {
                        return bookmarks.getId();
                    }
                } else if (bookmarks.getParent() != 0) {
                    // For deeper paths the candidate's parent path plus its title must equal the
                    // whole path; for Daily|News a News row under folder 3 with path Daily matches
                    // and returns its id.
                    String parentPath = getFolderPath(bookmarks.getParent());
                    if (!TextUtils.isEmpty(parentPath) && path.startsWith(parentPath)) {
                        if (path.equals(parentPath + "|" + bookmarks.getTitle())) {
                            return bookmarks.getId();
                        }
                    }
                }
            }
            return bookmarksList.get(0).getId();
        }
        return result;
    }
}
