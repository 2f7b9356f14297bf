package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ERulesInfo;

/**
 * Answer of /cn_ume_api/v2/adblock: one rule file (url and md5) per ad-block rule set.
 */
public class AdBlockMultiResp extends ResponseStatus {
    /**
     * No setters: each rule file is filled only by deserialization, and one the answer leaves out
     * stays null, so callers check each one.
     */
    private ERulesInfo adBlockRules;
    private ERulesInfo adCssCookieRules;
    private ERulesInfo adWhiteDomainRules;
    private ERulesInfo adClearCSSRules;
    private ERulesInfo adThirdAppRules;

    public ERulesInfo getAdBlockRules() {
        return adBlockRules;
    }

    public ERulesInfo getAdCssCookieRules() {
        return adCssCookieRules;
    }

    public ERulesInfo getAdWhiteDomainRules() {
        return adWhiteDomainRules;
    }

    public ERulesInfo getAdClearCSSRules() {
        return adClearCSSRules;
    }

    public ERulesInfo getAdThirdAppRules() {
        return adThirdAppRules;
    }
}
