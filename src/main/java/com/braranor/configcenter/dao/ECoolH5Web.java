package com.braranor.configcenter.dao;

/**
 * Url template of the "more sites" page, a single row under id 1 of ECOOL_H5_WEB.
 */
public class ECoolH5Web {

    private Long id;
    private String url;
    /**
     * Primitive long maps to a NOT NULL column, so an unset time is stored as 0.
     */
    private long updateTime;

    public ECoolH5Web() {
    }

    public ECoolH5Web(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order used by ECoolH5WebDao.readEntity.
     */
    public ECoolH5Web(Long id, String url, long updateTime) {
        this.id = id;
        this.url = url;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
