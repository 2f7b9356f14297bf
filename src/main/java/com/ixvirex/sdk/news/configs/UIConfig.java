/*
 * Reads one type-named section of a UI JSON object into a channel string map and two display
 * flags, show-category and show-tab. The section lookup and every key lookup default to null.
 * Absent data therefore reaches DeviceUtils.jsonToStringMap and JsonUtils.getBoolean as null
 * rather than as an empty object.
 */
package com.ixvirex.sdk.news.configs;

import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UIConfig {
    /**
     * Keys and values come from the section's "channels" object.
     */
    private HashMap<String, String> channel;
    private boolean showCategory;
    private boolean showTab;

    public UIConfig(JSONObject uiConfig, String type) {
        JSONObject uiConfigs = JsonUtils.getJsonObject(uiConfig, type,
                (JSONObject) null);
        setChannel(DeviceUtils.jsonToStringMap(JsonUtils.getJsonObject(uiConfigs, "channels", (JSONObject) null)));
        setShowCategory(JsonUtils.getBoolean(uiConfigs, "show-category",
                (Boolean) null));
        setShowTab(JsonUtils.getBoolean(uiConfigs, "show-tab", (Boolean) null));
    }


    public HashMap<String, String> getChannel() {
        return channel;
    }

    public boolean isShowCategory() {
        return showCategory;
    }

    public boolean isShowTab() {
        return showTab;
    }

    public void setChannel(HashMap<String, String> channel) {
        this.channel = channel;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }
}
