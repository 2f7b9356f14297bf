package com.braranor.configcenter.rest.model;

/**
 * Request body of /cn_ume_api/v1/top_sites/icons: the site titles whose icons are wanted.
 */
public class Icon {
    /**
     * The public fields go into the body under their own names; title holds one entry per site.
     */
    public String version;
    public String channel;
    public String[] title;
}
