package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ERulesInfo;

/**
 * Answer of /cn_ume_api/v2/nightmode: one script file (url and md5) each for night mode, read
 * mode and the sniffer.
 */
public class NightModeMultiResp extends ResponseStatus {
    /**
     * No setters: each script entry is set only by deserialization and is null when the server
     * omits it, so each one is checked on its own.
     */
    private ERulesInfo umeNightMode;
    private ERulesInfo umeReadMode;
    private ERulesInfo umeSniffer;

    public ERulesInfo getUmeNightMode() {
        return umeNightMode;
    }

    public ERulesInfo getUmeReadMode() {
        return umeReadMode;
    }

    public ERulesInfo getUmeSniffer() {
        return umeSniffer;
    }
}
