package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ESearchEngine;

import java.util.List;

/**
 * Answer of /cn_ume_api/v2/searchengines and the stored searchengins.json: the search engines.
 */
public class SearchEnginsResp extends ResponseStatus {
    /**
     * null when the key is absent. The stored searchengins.json is parsed by this same class, so
     * it keeps the searchEngines key.
     */
    private List<ESearchEngine> searchEngines;

    public List<ESearchEngine> getSearchEngines() {
        return searchEngines;
    }
}
