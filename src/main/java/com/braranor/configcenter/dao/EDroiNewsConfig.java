package com.braranor.configcenter.dao;

import com.braranor.configcenter.rest.model.ResponseStatus;

/**
 * News config returned by the config center and stored as a single row under id 1 of
 * EDROI_NEWS_CONFIG. The response status it inherits is read on arrival and is not stored.
 */
public class EDroiNewsConfig extends ResponseStatus {

    private Long id;
    /**
     * Only id and updateTime are mapped to columns. Inherited status fields are not written by
     * EDroiNewsConfigDao.
     */
    private long updateTime;

    public EDroiNewsConfig() {
    }

    public EDroiNewsConfig(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order read by EDroiNewsConfigDao.readEntity.
     */
    public EDroiNewsConfig(Long id, long updateTime) {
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
