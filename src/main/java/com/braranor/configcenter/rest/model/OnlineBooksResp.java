package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EOnlineBook;

import java.util.List;

/**
 * Answer of /cn_ume_api/v2/novels and the onlinebooks.json asset: the online book sites.
 */
public class OnlineBooksResp extends ResponseStatus {
    /**
     * sites stays null when the key is absent.
     */
    private List<EOnlineBook> sites;

    public List<EOnlineBook> getSites() {
        return sites;
    }
}
