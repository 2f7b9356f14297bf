/*
 * Holds one ad schedule record as plain fields with getters, setters and constructors, with the
 * page list kept as JSON text in page_list_str. Only getPagetList does real work: it decodes that
 * text into a list of strings using the Gson returned by DeviceUtil.getGson().
 */
package com.braranor.configcenter.dao;

import com.google.gson.reflect.TypeToken;
import com.braranor.configcenter.util.DeviceUtil;

import java.util.List;

public class EAdSchedule {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private Integer ad_type;

    public Integer getAd_type() {
        return ad_type;
    }

    public void setAd_type(Integer ad_type) {
        this.ad_type = ad_type;
    }

    private Integer ad_source_type;

    public Integer getAd_source_type() {
        return ad_source_type;
    }

    public void setAd_source_type(Integer ad_source_type) {
        this.ad_source_type = ad_source_type;
    }

    private String ad_source_url;

    public String getAd_source_url() {
        return ad_source_url;
    }

    public void setAd_source_url(String ad_source_url) {
        this.ad_source_url = ad_source_url;
    }

    private String rules;

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    private String rules_params;

    public String getRules_params() {
        return rules_params;
    }

    public void setRules_params(String rules_params) {
        this.rules_params = rules_params;
    }

    private String notes;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    private String extra_info;

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    /**
     * A primitive, so it reads 0 when never set, while the boxed Integer fields read null.
     */
    private int display_type;

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    /**
     * Holds the JSON text of a string array, such as ["home","news"], which getPagetList parses;
     * setting the field does not parse or check it.
     */
    private String page_list_str;

    public String getPage_list_str() {
        return page_list_str;
    }

    public void setPage_list_str(String page_list_str) {
        this.page_list_str = page_list_str;
    }

    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every object field null and both display_type and updateTime at 0.
     */
    public EAdSchedule() {
    }

    public EAdSchedule(Long id) {
        this.id = id;
    }

    public EAdSchedule(Long id, Integer ad_type, Integer ad_source_type, String ad_source_url,
            String rules, String rules_params, String notes, String extra_info, int display_type,
            String page_list_str, long updateTime) {
        this.id = id;
        this.ad_type = ad_type;
        this.ad_source_type = ad_source_type;
        this.ad_source_url = ad_source_url;
        this.rules = rules;
        this.rules_params = rules_params;
        this.notes = notes;
        this.extra_info = extra_info;
        this.display_type = display_type;
        this.page_list_str = page_list_str;
        this.updateTime = updateTime;
    }


    /**
     * Parses page_list_str on every call and returns a new list each time, so changes to the
     * result do not touch the field. The anonymous TypeToken keeps the List<String> element type
     * at runtime. Gson returns null for a null string and throws on malformed JSON.
     */
    public List<String> getPagetList() {
        return DeviceUtil.getGson().fromJson(page_list_str, new TypeToken<List<String>>() {
        }.getType());
    }
}
