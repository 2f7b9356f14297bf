/*
 * Copies bookmarks between the BookmarksController store and a SQLite file named bookmark.db that
 * is opened through SdCardDatabaseContext. transferData writes every stored bookmark, in creation
 * order, as one row whose parent column holds the parent folder's path rather than its id.
 * transferDataToLocal reads those rows back in two passes over one cursor, folders first and then
 * bookmarks. It turns each stored path back into a store id with getIdByPath, skips entries the
 * store already has, and then posts bus event 276.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.log.Logger;
import com.braranor.db.Bookmarks;

import java.util.List;

public class BookmarkDataTransfer {
	private static final String databaseName = "bookmark.db";
	/**
	 * Opens bookmark.db by name for the restore side; the helper below is built on its own
	 * SdCardDatabaseContext instance.
	 */
	private SdCardDatabaseContext localOpener;
	private Context context;
	private SQLiteDatabase database;
	private BookmarkDbHelper dbHelper;
	private BookmarksController bookmarkStore;

	public BookmarkDataTransfer(Context context) {
		this.context = context.getApplicationContext();
		this.bookmarkStore = BookmarksController.getInstance(this.context);

		SdCardDatabaseContext dbContext = new SdCardDatabaseContext(this.context);

		localOpener = new SdCardDatabaseContext(this.context);
		dbHelper = new BookmarkDbHelper(dbContext);
	}

	public void transferData() {
		database = dbHelper.getWritableDatabase();
		if (database != null) {
			// Rows are inserted in this order; a null or empty list writes nothing.
			List<Bookmarks> bookmarks = bookmarkStore.getAllOrderedByCreated();

			if (bookmarks == null || bookmarks.isEmpty()) {
				return;
			}
			com.orhanobut.logger.Logger.d("Bookmark transferData list ****:" + bookmarks.size());
			for (Bookmarks bookmark : bookmarks) {
				long parentId = bookmark.getParent();
				// The parent's id becomes a path string, stored in the parent column so
				// transferDataToLocal can map it back with getIdByPath.
				String path = bookmarkStore.getFolderPath(parentId);
				int folder = bookmark.getFolder();
				String url = bookmark.getUrl();
				// A folder with an empty URL, e.g. folder 1 and url "", is stored with a NULL url,
				// while a non-folder keeps the empty string.
				if (folder == 1 && TextUtils.isEmpty(url)) {
					url = null;
				}
				// The leading NULL lets SQLite assign _id, and position is always written as 0;
				// null deleted, version and dirty default to 0, 1 and 0.
				database.execSQL( "INSERT INTO bookmarks VALUES (NULL, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { bookmark.getTitle(), url, bookmark.getUrl_hostname(),
								bookmark.getFolder(), path, 0,
								bookmark.getDeleted() == null ? 0 : bookmark.getDeleted(),
								bookmark.getVersion() == null ? 1 : bookmark.getVersion(), bookmark.getCreated(),
								bookmark.getModified(), bookmark.getDirty() == null ? 0 : bookmark.getDirty(),
								bookmark.getSort(), bookmark.getFavicon(), bookmark.getDepth() });

			}
		}
	}

	public void transferDataToLocal() {
		Cursor cursor = null;

		try {
			// Mode 0 is Context.MODE_PRIVATE; a failure opening or querying goes to the outer
			// catch, which logs it and posts no bus event.
			cursor = localOpener.openOrCreateDatabase(databaseName, 0, null)
					.rawQuery("select * from bookmarks", null);

			if (cursor != null) {

				com.orhanobut.logger.Logger.d("Bookmark transferDataToLocal cursor count :" + cursor.getCount());
				int _id_index = cursor.getColumnIndex("_id");
				int title_index = cursor.getColumnIndex("title");
				int url_index = cursor.getColumnIndex("url");
				int hostname_index = cursor.getColumnIndex("url_hostname");
				int folder_index = cursor.getColumnIndex("folder");
				int parent_index = cursor.getColumnIndex("parent");

				int position_index = cursor.getColumnIndex("position");
				int deleted_index = cursor.getColumnIndex("deleted");
				int version_index = cursor.getColumnIndex("version");
				int created_index = cursor.getColumnIndex("created");
				int modified_index = cursor.getColumnIndex("modified");
				int dirty_index = cursor.getColumnIndex("dirty");
				int favicon_index = cursor.getColumnIndex("favicon");
				int depth_index = cursor.getColumnIndex("depth");

				try {
					// Folders are restored first, so the second pass can resolve bookmark parents
					while (cursor.moveToNext()) {
						// The folder flag is compared as text, so a row whose value is neither "1"
						// nor "0" is ignored by both passes.
						String folder = cursor.getString(cursor.getColumnIndex("folder"));
						if ("1".equals(folder)) {
							String path = cursor.getString(title_index);
							String parent = cursor.getString(parent_index);
							// Unlike the bookmark pass, an empty or "0" parent gets no special
							// case here and goes to getIdByPath as it is.
							long parentId = bookmarkStore.getIdByPath(parent);
							// When hasChildTitled returns true the folder is skipped and no
							// insert is made.
							boolean no = bookmarkStore.hasChildTitled(parentId, path);

							if (no) {
								continue;
							}
							long _id = cursor.getInt(_id_index);
							String title = cursor.getString(title_index);
							String url = cursor.getString(url_index);
							String hostname = cursor.getString(hostname_index);
							// favorite holds the folder column's value, which is 1 on this pass.
							int favorite = cursor.getInt(folder_index);
							int position = cursor.getInt(position_index);
							int deleted = cursor.getInt(deleted_index);
							int version = cursor.getInt(version_index);
							long created = cursor.getLong(created_index);
							long modified = cursor.getLong(modified_index);

							int dirty = cursor.getInt(dirty_index);
							byte[] favicon = cursor.getBlob(favicon_index);
							int depth = cursor.getInt(depth_index);
							// The null first argument means the row's _id is not carried into the
							// store.
							Bookmarks b = new Bookmarks(null, title, url, hostname, favorite, parentId, position, null,
									deleted, null, null, null, version, created, modified, dirty,
									null, null, null, null, null,
									null, favicon, depth);

							bookmarkStore.insertBookmark(b);
						}

					}
					// moveToFirst rewinds the cursor that the first loop left past its last row;
					// with no rows, this pass does nothing.
					if (cursor.moveToFirst()) {
						do {
							String folder = cursor.getString(cursor.getColumnIndex("folder"));
							if ("0".equals(folder)) {
								String title = cursor.getString(title_index);
								String url = cursor.getString(url_index);
								// A non-null getByUrl result skips the row, and continue inside
								// the do-while still advances through moveToNext.
								Bookmarks bookmark = bookmarkStore.getByUrl(url);
								if (bookmark != null) {
									continue;
								}
								long _id = cursor.getInt(_id_index);
								String hostname = cursor.getString(hostname_index);
								int favorite = cursor.getInt(folder_index);
								// Parent id stays 0 for an empty or "0" parent column; any other
								// text is resolved as a folder path.
								long parentId = 0;
								String parent = cursor.getString(parent_index);
								if (!TextUtils.isEmpty(parent) && !"0".equals(parent)) {
									parentId = bookmarkStore.getIdByPath(parent);
								}
								int position = cursor.getInt(position_index);
								int deleted = cursor.getInt(deleted_index);
								int version = cursor.getInt(version_index);
								long created = cursor.getLong(created_index);
								long modified = cursor.getLong(modified_index);
								int dirty = cursor.getInt(dirty_index);
								byte[] favicon = cursor.getBlob(favicon_index);
								int depth = cursor.getInt(depth_index);

								Bookmarks b = new Bookmarks(null, title, url, hostname, favorite, parentId, position,
										null, deleted, null, null, null, version, created, modified, dirty, null, null,
										null, null, null, null, favicon, depth);

								bookmarkStore.insertBookmark(b);

							}
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					// An error stops the remaining rows but keeps the inserts already made, and
					// the event below is still posted.
					Logger.log("Establish DB error = %s", e.getMessage());
				}
				BusEventData eventData = new BusEventData(276);
				EventBus.getInstance().post(eventData);
			} else {
				com.orhanobut.logger.Logger.d("Bookmark transferDataToLocal cursor null");
				Logger.log("error = %s", "cursor == null");
			}
		} catch (Exception e) {
			Logger.log("Establish error = %s", e.getMessage());
		} finally {
			// Runs on every path once the query has returned a cursor.
			if (null != cursor)
				cursor.close();
		}
	}
}
