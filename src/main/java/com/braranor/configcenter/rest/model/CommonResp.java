package com.braranor.configcenter.rest.model;

import java.util.Map;

/**
 * Answer of /browser_server/{arg1}/{arg2}: a flat map of string values (for the version query:
 * version_code, version_name, version_size, version_info, upgrade_channel, upgrade_url1/2, force).
 */
public class CommonResp {
    /**
     * Every value is typed as a String, so numeric entries such as version_code are parsed by the
     * caller. The map is null when absent.
     */
    private Map<String, String> availableData;

    public Map<String, String> getAvailableData() {
        return availableData;
    }
}
