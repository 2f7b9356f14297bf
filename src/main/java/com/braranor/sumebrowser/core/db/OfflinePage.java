package com.braranor.sumebrowser.core.db;

/**
 * A page saved for offline reading: the web archive at getSavepath plus its title and icon.
 */
public class OfflinePage {
    private final long id;
    private final String title;
    private final String url;
    /**
     * BrowserDBService deletes the file at this path along with the row; a null path is skipped.
     */
    private final String savepath;
    private final long date;
    private final byte[] favicon;

    public OfflinePage(long id, String title, String url, String savepath, long date, byte[] favicon) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.savepath = savepath;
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

    public String getSavepath() {
        return savepath;
    }

    /**
     * queryAllOfflines sorts by this value, newest first.
     */
    public long getDate() {
        return date;
    }

    public byte[] getFavicon() {
        return favicon;
    }
}
