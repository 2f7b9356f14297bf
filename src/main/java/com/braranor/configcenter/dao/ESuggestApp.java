package com.braranor.configcenter.dao;

/**
 * Suggested app. Type 1 is downloaded from url, type 2 opens url as a page; only displayType 1
 * is shown, and showTime counts how often it was shown. A row of ESUGGEST_APP.
 */
public class ESuggestApp {

    /**
     * Null until inserted. ESUGGEST_APP has no AUTOINCREMENT, so after the newest row is deleted
     * its id can be given out again.
     */
    private Long id;
    private String title;
    private String detail;
    private String icon;
    private String url;
    private String keywords;
    /**
     * type, displayType and showTime are primitives kept in NOT NULL columns. An app built without
     * them stores 0, which is neither type 1 nor 2 and is not displayType 1, so it is not shown.
     */
    private int type;
    private int displayType;
    /**
     * An int count, so it turns negative once it passes Integer.MAX_VALUE.
     */
    private int showTime;
    private long updateTime;

    public ESuggestApp() {
    }

    public ESuggestApp(Long id) {
        this.id = id;
    }

    public ESuggestApp(Long id, String title, String detail, String icon, String url, String keywords, int type, int displayType, int showTime, long updateTime) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.icon = icon;
        this.url = url;
        this.keywords = keywords;
        this.type = type;
        this.displayType = displayType;
        this.showTime = showTime;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
