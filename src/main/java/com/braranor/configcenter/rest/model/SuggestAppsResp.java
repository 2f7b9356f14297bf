package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ESuggestApp;

import java.util.List;

/**
 * Answer of /cn_ume_api/suggest_app/api/list: the suggested apps and their display type.
 */
public class SuggestAppsResp {
    private List<ESuggestApp> apps;
    /**
     * The field name is the JSON key as it stands. The type comes as a String, and this class
     * carries no status.
     */
    private String suggest_app_type;

    public List<ESuggestApp> getApps() {
        return apps;
    }

    public String getSuggest_app_type() {
        return suggest_app_type;
    }
}
