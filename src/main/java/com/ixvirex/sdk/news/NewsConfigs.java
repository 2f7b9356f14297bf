package com.ixvirex.sdk.news;

import com.ixvirex.sdk.news.configs.StreamGroupsConfig;
import com.ixvirex.sdk.news.configs.ViewPortConfig;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The news configuration loaded from the cloud, keyed by page (view port) name. Every page has a
 * ViewPortConfig (page sizes, source mix, ad positions) in adConfigs and the StreamGroupsConfig of
 * the stream group it uses (source categories and modules) in pages; appConfigs, sourceConfigs
 * and configs are the same map under the names the news sources use. Empty until DroiNews.init
 * succeeds.
 */
public class NewsConfigs {
    public static final HashMap<String, ViewPortConfig> adConfigs = new HashMap<>();
    public static final HashMap<String, StreamGroupsConfig> pages = new HashMap<>();
    /**
     * These names refer to the same map object as pages, so a change through any of them shows in
     * all.
     */
    public static final HashMap<String, StreamGroupsConfig> appConfigs = pages;
    public static final HashMap<String, StreamGroupsConfig> sourceConfigs = pages;
    public static final HashMap<String, StreamGroupsConfig> configs = pages;

    /**
     * Replaces the maps from {"viewports": {page: {...}}, "streamgroups": {group: {...}}}; a page
     * whose stream group is missing is left out.
     */
    static synchronized void load(JSONObject viewports, JSONObject streamGroups) {
        // Both maps are cleared first; a missing section leaves both empty.
        adConfigs.clear();
        pages.clear();
        if (viewports == null || streamGroups == null) {
            return;
        }
        Iterator<String> keys = viewports.keys();
        while (keys.hasNext()) {
            String page = keys.next();
            // ViewPortConfig takes the whole viewports object and the page name.
            ViewPortConfig viewPort = new ViewPortConfig(viewports, page);
            String group = viewPort.getUseStreamgroup();
            // A page without a stream group, or whose group is absent, goes into neither map,
            // which keeps adConfigs and pages holding the same keys.
            if (group == null || streamGroups.optJSONObject(group) == null) {
                continue;
            }
            adConfigs.put(page, viewPort);
            pages.put(page, new StreamGroupsConfig(streamGroups, group));
        }
    }
}
