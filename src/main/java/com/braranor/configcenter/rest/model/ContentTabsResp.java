package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EContentTab;

import java.util.List;

/**
 * Answer of /cn_ume_api/v1/newstabs and the contenttabs.json asset: the content tabs.
 */
public class ContentTabsResp extends ResponseStatus {
    /**
     * tabs is null when the key is absent; no empty list is put in its place.
     */
    private List<EContentTab> tabs;

    public List<EContentTab> getTabs() {
        return tabs;
    }
}
