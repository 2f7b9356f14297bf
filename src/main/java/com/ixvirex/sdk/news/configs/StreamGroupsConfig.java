/*
 * Turns one type-named section of a stream-groups JSON object into two lookup maps: string maps
 * for each key under "category", and raw JSON objects under "modules". The constructor picks the
 * section by type, using an empty object if it is absent, then builds both maps in turn and stores
 * them through the setters. A missing "category" or "modules" object gives an empty map rather
 * than null.
 */
package com.ixvirex.sdk.news.configs;

import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class StreamGroupsConfig {
    private HashMap<String, HashMap<String, String>> category;
    private HashMap<String, JSONObject> modules;

    public StreamGroupsConfig(JSONObject streamGroupsConfigs, String type) {
        JSONObject streamGroupsConfig = JsonUtils.getJsonObject(streamGroupsConfigs,
                type, new JSONObject());
        setCategory(getCategroryMap(streamGroupsConfig));
        setModules(getModulesMap(streamGroupsConfig));
    }

    private HashMap<String, HashMap<String, String>> getCategroryMap(JSONObject streamGroupsConfig) {
        JSONObject category = JsonUtils.getJsonObject(streamGroupsConfig, "category",
                new JSONObject());
        HashMap<String, HashMap<String, String>> categoryMap = new HashMap<>();
        Iterator<String> keys = category.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            // A value that JsonUtils cannot return as an object falls back to null, so what is
            // stored for that key depends on what DeviceUtils.jsonToStringMap returns for null.
            HashMap<String, String> tagsMap = DeviceUtils.jsonToStringMap(JsonUtils.getJsonObject
                    (category, key, (JSONObject) null));

            categoryMap.put(key, tagsMap);
        }

        return categoryMap;
    }

    private HashMap<String, JSONObject> getModulesMap(JSONObject streamGroupsConfig) {
        JSONObject modules = JsonUtils.getJsonObject(streamGroupsConfig, "modules",
                new JSONObject());
        HashMap<String, JSONObject> modulesMap = new HashMap<>();
        Iterator<String> keys = modules.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            // A value that cannot be read as an object falls back to null and is still put under
            // its key, so a present key does not guarantee a usable module.
            JSONObject module = JsonUtils.getJsonObject(modules,
                    key, (JSONObject) null);
            modulesMap.put(key, module);
        }

        return modulesMap;
    }

    public HashMap<String, HashMap<String, String>> getCategory() {
        return category;
    }

    public HashMap<String, JSONObject> getModules() {
        return modules;
    }

    public void setCategory(HashMap<String, HashMap<String, String>> category) {
        this.category = category;
    }

    public void setModules(HashMap<String, JSONObject> modules) {
        this.modules = modules;
    }
}
