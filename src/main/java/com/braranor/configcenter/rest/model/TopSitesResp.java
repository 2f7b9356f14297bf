package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ETopSite;

import java.util.List;

/**
 * Answer of /cn_ume_api/v1130/top_sites and of the icon request, and the top sites asset (read
 * with fastjson, hence the setter).
 */
public class TopSitesResp extends ResponseStatus {
    private List<ETopSite> sites;

    public List<ETopSite> getSites() {
        return sites;
    }

    /**
     * fastjson fills sites through this setter when reading the asset. Without it, sites stays
     * null for that source.
     */
    public void setSites(List<ETopSite> sites) {
        this.sites = sites;
    }
}
