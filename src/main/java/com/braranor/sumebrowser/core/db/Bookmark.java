package com.braranor.sumebrowser.core.db;

/**
 * One history row of BrowserDBService (history entries are kept as bookmarks of folder 0).
 */
public class Bookmark {
    private final long id;
    private final String title;
    private final String url;
    private final long date;
    /**
     * Kept as given, not copied, so the caller and this object share the array.
     */
    private final byte[] favicon;

    public Bookmark(long id, String title, String url, long date, byte[] favicon) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.favicon = favicon;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Time of the last visit, in milliseconds.
     */
    public long getDate() {
        return date;
    }

    /**
     * PNG bytes, or null.
     */
    public byte[] getFavicon() {
        return favicon;
    }

    /**
     * Always 0, since every row built here is a history entry; the type is fixed to 0 as well.
     */
    public long getFolderId() {
        return 0;
    }

    public int getType() {
        return 0;
    }
}
