package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EAdContent;

import java.util.List;

/**
 * Answer of the ad content lists (/browser_server/advertisement/getLatestData and the ume ad list).
 */
public class AdsContentResp extends ResponseStatus {
    /**
     * adData is null, not empty, when the answer has no such key.
     */
    private List<EAdContent> adData;

    public List<EAdContent> getAdData() {
        return adData;
    }
}
