package com.braranor.configcenter.dao;

/**
 * Weather page link set by the config center; a single row under id 1 of EWEATHER_CONFIG.
 */
public class EWeatherConfig {

    private Long id;
    private String linkUrl;
    /**
     * A primitive long, so a row or answer without an update time reads as 0, never as null.
     */
    private long updateTime;

    public EWeatherConfig() {
    }

    /**
     * Only the key is set; linkUrl stays null and updateTime 0 until set.
     */
    public EWeatherConfig(Long id) {
        this.id = id;
    }

    public EWeatherConfig(Long id, String linkUrl, long updateTime) {
        this.id = id;
        this.linkUrl = linkUrl;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
