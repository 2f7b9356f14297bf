package com.braranor.configcenter.dao;

/**
 * Home page type chosen by the config center, a single row under id 1 of EHOME_PAGE_VIEW_TYPE.
 * Type 1 shows the CMCC H5 page found at url; any other type keeps the default home page.
 */
public class EHomePageViewType {

    private Long id;
    /**
     * Stored NOT NULL. A new instance starts at 0, which isShowCmccPage treats as the default home
     * page.
     */
    private int type;
    private String url;
    private long updateTime;

    public EHomePageViewType() {
    }

    public EHomePageViewType(Long id) {
        this.id = id;
    }

    public EHomePageViewType(Long id, int type, String url, long updateTime) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    /**
     * Whether the CMCC H5 home page is shown instead of the default one.
     */
    public boolean isShowCmccPage() {
        // Only the exact value 1 selects the H5 page. 0, 2 or any negative type all fall back to
        // the default.
        return type == 1;
    }
}
