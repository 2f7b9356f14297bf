package com.braranor.configcenter.dao;

/**
 * Online book entry from the config center; a row of EONLINE_BOOK.
 */
public class EOnlineBook {

    private Long id;
    /**
     * The only stored field besides the key. It is NOT NULL, so a book that never had it set
     * stores 0.
     */
    private long updateTime;

    public EOnlineBook() {
    }

    public EOnlineBook(Long id) {
        this.id = id;
    }

    public EOnlineBook(Long id, long updateTime) {
        this.id = id;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
