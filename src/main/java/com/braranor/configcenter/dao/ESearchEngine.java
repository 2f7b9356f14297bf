package com.braranor.configcenter.dao;

/**
 * Search engine: display name, search url and suggestion url. A row of ESEARCH_ENGINE.
 */
public class ESearchEngine {

    private Long id;
    private String name;
    private String url;
    /**
     * The underscore name is also the property name "suggest_url" and part of the accessor names,
     * so renaming it changes the property and both accessors together.
     */
    private String suggest_url;
    /**
     * NOT NULL in ESEARCH_ENGINE, so an unset value is stored as 0. Name and both urls may be
     * NULL.
     */
    private long updateTime;

    public ESearchEngine() {
    }

    public ESearchEngine(Long id) {
        this.id = id;
    }

    public ESearchEngine(Long id, String name, String url, String suggest_url, long updateTime) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.suggest_url = suggest_url;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuggest_url() {
        return suggest_url;
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
