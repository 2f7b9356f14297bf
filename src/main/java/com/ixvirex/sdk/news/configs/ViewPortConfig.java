/*
 * Parses one viewport's feed layout from a JSON object selected by dataType. It holds page sizes
 * for the initial load, page up and page down, a news-mix map for each of those three phases, the
 * stream group to use, an available-category list, and ad positions for each phase. The
 * constructor picks the section and hands it to setData, which fetches the "pagesize",
 * "news-mixer" and "ad-pos" sub-objects once and fills every field through its setter. Lookups
 * default to null, so a missing section or key leaves each map, array and string as whatever the
 * JsonUtils and DeviceUtils helpers return for null input.
 */
package com.ixvirex.sdk.news.configs;

import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPortConfig {
    private int initCount;
    private int pageUpCount;
    private int pageDownCount;

    /**
     * Maps from name to float, one for each loading phase, built from the matching key inside
     * "news-mixer".
     */
    private HashMap<String, Float> newsMixInit;
    private HashMap<String, Float> newsMixPageUp;
    private HashMap<String, Float> newsMixPageDown;

    private String useStreamgroup;
    /**
     * Raw JSON arrays are stored as they are, with no conversion of their elements.
     */
    private JSONArray avalableCategory;

    private JSONArray adPageInit;
    private JSONArray adPageUp;
    private JSONArray adPageDown;

    public ViewPortConfig(JSONObject mJSONObject, String dataType) {
        JSONObject combinationNewsList = JsonUtils.getJsonObject(mJSONObject, dataType,
                (JSONObject) null);
        setData(combinationNewsList);
    }

    /**
     * Shared by the three mix lookups: it reads the sub-object named by type from map and converts
     * its entries to floats through DeviceUtils.jsonToFloatMap.
     */
    private HashMap<String, Float> getNewsMixMap(JSONObject map, String type) {
        return DeviceUtils.jsonToFloatMap(JsonUtils.getJsonObject
                (map, type, (JSONObject) null));
    }

    private void setData(JSONObject combinationNewsList) {
        // The three sub-objects are fetched once up front, so each later read only needs the key
        // inside them.
        JSONObject pageSize = JsonUtils.getJsonObject(combinationNewsList,
                "pagesize", (JSONObject) null);
        JSONObject newsMixer = JsonUtils.getJsonObject(combinationNewsList,
                "news-mixer", (JSONObject) null);
        JSONObject adPos = JsonUtils.getJsonObject(combinationNewsList,
                "ad-pos", (JSONObject) null);
        // The keys init, pageup and pagedown repeat in all three sub-objects, one for each loading
        // phase.
        setInitCount(JsonUtils.getInt(pageSize,
                "init", (Integer) null));
        setPageUpCount(JsonUtils.getInt(pageSize,
                "pageup", (Integer) null));
        setPageDownCount(JsonUtils.getInt(pageSize,
                "pagedown", (Integer) null));

        setNewsMixInit(getNewsMixMap(newsMixer, "init"));
        setNewsMixPageUp(getNewsMixMap(newsMixer, "pageup"));
        setNewsMixPageDown(getNewsMixMap(newsMixer, "pagedown"));

        // This string and the category array are read from the section itself rather than from a
        // sub-object.
        setUseStreamgroup(JsonUtils.getString(combinationNewsList, "use-streamgroup",
                (String) null));

        // The key is spelled "avalable-category" and must match the incoming JSON exactly.
        setAvalableCategory(JsonUtils.getJsonArray(combinationNewsList, "avalable-category",
                (JSONArray) null));

        // Ad positions are kept as raw JSON arrays, and their element format is left to the
        // caller.
        setAdPageInit(JsonUtils.getJsonArray(adPos,
                "init", (JSONArray) null));
        setAdPageUp(JsonUtils.getJsonArray(adPos,
                "pageup", (JSONArray) null));
        setAdPageDown(JsonUtils.getJsonArray(adPos,
                "pagedown", (JSONArray) null));
    }

    public JSONArray getAdPageDown() {
        return adPageDown;
    }

    public JSONArray getAdPageInit() {
        return adPageInit;
    }

    public JSONArray getAdPageUp() {
        return adPageUp;
    }

    public JSONArray getAvalableCategory() {
        return avalableCategory;
    }

    public int getInitCount() {
        return initCount;
    }

    public HashMap<String, Float> getNewsMixInit() {
        return newsMixInit;
    }

    public HashMap<String, Float> getNewsMixPageDown() {
        return newsMixPageDown;
    }

    public HashMap<String, Float> getNewsMixPageUp() {
        return newsMixPageUp;
    }

    public int getPageDownCount() {
        return pageDownCount;
    }

    public int getPageUpCount() {
        return pageUpCount;
    }

    public String getUseStreamgroup() {
        return useStreamgroup;
    }

    public void setAdPageDown(JSONArray adPageDown) {
        this.adPageDown = adPageDown;
    }

    public void setAdPageInit(JSONArray adPageInit) {
        this.adPageInit = adPageInit;
    }

    public void setAdPageUp(JSONArray adPageUp) {
        this.adPageUp = adPageUp;
    }

    public void setAvalableCategory(JSONArray avalableCategory) {
        this.avalableCategory = avalableCategory;
    }

    public void setInitCount(int initCount) {
        this.initCount = initCount;
    }

    public void setNewsMixInit(HashMap<String, Float> newsMixInit) {
        this.newsMixInit = newsMixInit;
    }

    public void setNewsMixPageDown(HashMap<String, Float> newsMixPageDown) {
        this.newsMixPageDown = newsMixPageDown;
    }

    public void setNewsMixPageUp(HashMap<String, Float> newsMixPageUp) {
        this.newsMixPageUp = newsMixPageUp;
    }

    public void setPageDownCount(int pageDownCount) {
        this.pageDownCount = pageDownCount;
    }

    public void setPageUpCount(int pageUpCount) {
        this.pageUpCount = pageUpCount;
    }

    public void setUseStreamgroup(String useStreamgroup) {
        this.useStreamgroup = useStreamgroup;
    }
}
