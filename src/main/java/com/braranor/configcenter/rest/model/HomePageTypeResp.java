package com.braranor.configcenter.rest.model;

/**
 * Answer of /cn_ume_api/v2/homepage: the home page type and the CMCC H5 page URL.
 */
public class HomePageTypeResp extends ResponseStatus {
    /**
     * A primitive int, so an answer without pageType reads as 0.
     */
    private int pageType;
    private String cmccH5Url;

    public int getPageType() {
        return pageType;
    }

    public String getCmccH5Url() {
        return cmccH5Url;
    }
}
