package com.braranor.configcenter.dao;

/**
 * Search hot word; type is one of SearchRepository.WORD_TYPE_*. A row of EHOT_WORD.
 */
public class EHotWord {

    private Long id;
    private String title;
    private String url;
    /**
     * Not nullable in EHOT_WORD, so an unset type is stored as 0. Title and url may be null and
     * are stored as NULL.
     */
    private int type;
    /**
     * Stored NOT NULL, so an unset value is stored as 0.
     */
    private long updateTime;

    public EHotWord() {
    }

    public EHotWord(Long id) {
        this.id = id;
    }

    public EHotWord(Long id, String title, String url, int type, long updateTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
