package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EAdContent;

import java.util.List;

/**
 * Answer of the self-served ad lists (ads/api/list?type=...): the ad contents.
 */
public class SelfAdsContentResp {
    /**
     * No status here; the list is under "data" and null when absent.
     */
    private List<EAdContent> data;

    public List<EAdContent> getData() {
        return data;
    }
}
