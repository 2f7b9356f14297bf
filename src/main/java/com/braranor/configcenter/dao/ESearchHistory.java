package com.braranor.configcenter.dao;

/**
 * One search history entry; updateTime is the last time it was searched. A row of
 * ESEARCH_HISTORY.
 */
public class ESearchHistory {

    /**
     * Null until the row is inserted; the DAO then writes the row id SQLite assigned back into
     * this field.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * Primitive, so an entry never given a time is stored as 0 rather than null.
     */
    private long updateTime;

    public ESearchHistory() {
    }

    public ESearchHistory(Long id) {
        this.id = id;
    }

    public ESearchHistory(Long id, String title, String url, long updateTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
