package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EHotWord;

import java.util.List;

/**
 * Answer of /browser_server/hotWord/getLatestData: the hot words.
 */
public class HotWordResp {
    /**
     * This class does not extend ResponseStatus, so it has no status; a missing list shows only as
     * a null hotWordsData.
     */
    private List<EHotWord> hotWordsData;

    public List<EHotWord> getHotWordsData() {
        return hotWordsData;
    }
}
