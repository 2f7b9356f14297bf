/*
 * Gathers the text keys and small integer codes used across the bookmark code: column names, two
 * backup file names, type codes, intent extra keys and two mode values. Several keys hold the same
 * text, so a value written under one name is read back under another, and editing one string
 * changes every key that shares it.
 */
package com.braranor.shortcut;

/**
 * Common constants for bookmark management.
 */
public class BookmarkConstants {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_URL_HOSTNAME = "url_hostname";
	public static final String COLUMN_FOLDER = "folder";
	public static final String COLUMN_PARENT = "parent";
	public static final String COLUMN_POSITION = "position";
	public static final String COLUMN_DELETED = "deleted";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_CREATED = "created";
	public static final String COLUMN_MODIFIED = "modified";
	public static final String COLUMN_DIRTY = "dirty";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_FAVICON = "favicon";
	public static final String COLUMN_DEPTH = "depth";
	public static final String BACKUP_INFO_FILE = "backupinfo.xml";
	public static final String NUM_INFO_FILE = "num.info";

	/**
	 * Each TYPE_CODE_n holds the value n, running from 2 through 11 with no 0 or 1.
	 */
	public static final int TYPE_CODE_2 = 2;
	public static final int TYPE_CODE_3 = 3;
	public static final int TYPE_CODE_4 = 4;
	public static final int TYPE_CODE_5 = 5;
	public static final int TYPE_CODE_6 = 6;
	public static final int TYPE_CODE_7 = 7;
	public static final int TYPE_CODE_8 = 8;
	public static final int TYPE_CODE_9 = 9;
	public static final int TYPE_CODE_10 = 10;
	public static final int TYPE_CODE_11 = 11;

	/**
	 * ShortcutHelper's bookmark launchers write the literals "title", "url", "type", "favicon" and
	 * "id", which equal these values, so a receiver may read them with either form.
	 */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_FAVICON = "favicon";
	public static final String EXTRA_FOLDER_NAME = "foldername";
	public static final String EXTRA_FOLDER_ID = "folderid";
	public static final String EXTRA_EDIT_BOOKMARK = "edit_bookmark";
	public static final String EXTRA_BOOKMARK = "bookmark";
	public static final String EXTRA_ID = "id";
	
	/**
	 * Same text as EXTRA_TITLE and EXTRA_URL, so in one Bundle each pair addresses a single entry
	 * and the later put replaces the earlier.
	 */
	public static final String EXTRA_BOOKMARK_TITLE = "title";
	public static final String EXTRA_BOOKMARK_URL = "url";

	/**
	 * Aliases the column name, so this extra key is "parent", the same literal
	 * openShortcutCombinationChanges writes.
	 */
	public static final String EXTRA_PARENT = COLUMN_PARENT;

	public static final String EXTRA_IS_FOLDER = "is_folder";
	public static final String EXTRA_TOUCH_ICON_URL = "touch_icon_url";
	public static final String EXTRA_REMOVE_THUMBNAIL = "remove_thumbnail";
	public static final String EXTRA_CHECK_FOR_DUPE = "check_for_dupe";

	public static final String EXTRA_NEED_DELAY_FINISH = "needDelayFinish";

	public static final String EXTRA_BOOKMARK_CURRENT_ID = "bookmark_current_id";

	public static final String EXTRA_CURRENT_FOLDER = "current_folder";

	public static int MODE_0 = 0;

	public static int MODE_1 = 1;

}
