package com.braranor.configcenter.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /cn_ume_api/v2/configs: the server's update time of each config topic, under the same
 * keys as the ECommonConf row the client posts, plus the cool web H5 link.
 */
public class CommonConfResp extends ResponseStatus {
    @SerializedName("searchengineUt")
    private long searchEnginUpdateTime;
    @SerializedName("tabsUt")
    private long contentTabsUpdateTime;
    @SerializedName("nightmodeUt")
    private long nightModeUpdateTime;
    @SerializedName("adblockUt")
    private long adBlocksUpdateTime;
    /**
     * The marquee key fills the today-recommend time, the same topic TodayRecommendResp reads from
     * /v1/marquee.
     */
    @SerializedName("marqueeUt")
    private long todayRecommendUpdateTime;
    /**
     * droiAdUt fills the droi news config time, despite the "Ad" in the key.
     */
    @SerializedName("droiAdUt")
    private long droiNewsConfUpdateTime;
    @SerializedName("topsitesUt")
    private long topSitesUpdateTime;
    /**
     * umeAdUt fills the ad content time.
     */
    @SerializedName("umeAdUt")
    private long adContentUpdateTime;
    /**
     * Every time here is a primitive long, so a key missing from the answer reads as 0.
     */
    @SerializedName("weatherUt")
    private long weatherConfUpdateTime;
    @SerializedName("hotwordsUt")
    private long hotWordsUpdateTime;
    @SerializedName("homepageUt")
    private long homePageConfUpdateTime;
    /**
     * novelUt fills the online book time.
     */
    @SerializedName("novelUt")
    private long onlineBookUpdateTime;
    @SerializedName("settingsUt")
    private long extraSettingsUpdateTime;
    @SerializedName("suggestappsUt")
    private long suggestAppsUpdateTime;
    @SerializedName("admanagerUt")
    private long adsScheduleUpdateTime;
    /**
     * No annotation, so the JSON key is the field name coolWebLinkUrl itself.
     */
    private String coolWebLinkUrl;

    public long getSearchEnginUpdateTime() {
        return searchEnginUpdateTime;
    }

    public long getContentTabsUpdateTime() {
        return contentTabsUpdateTime;
    }

    public long getNightModeUpdateTime() {
        return nightModeUpdateTime;
    }

    public long getAdBlocksUpdateTime() {
        return adBlocksUpdateTime;
    }

    public long getTodayRecommendUpdateTime() {
        return todayRecommendUpdateTime;
    }

    public long getDroiNewsConfUpdateTime() {
        return droiNewsConfUpdateTime;
    }

    public long getTopSitesUpdateTime() {
        return topSitesUpdateTime;
    }

    public long getAdContentUpdateTime() {
        return adContentUpdateTime;
    }

    public long getWeatherConfUpdateTime() {
        return weatherConfUpdateTime;
    }

    public long getHotWordsUpdateTime() {
        return hotWordsUpdateTime;
    }

    public long getHomePageConfUpdateTime() {
        return homePageConfUpdateTime;
    }

    public long getOnlineBookUpdateTime() {
        return onlineBookUpdateTime;
    }

    public long getExtraSettingsUpdateTime() {
        return extraSettingsUpdateTime;
    }

    public long getSuggestAppsUpdateTime() {
        return suggestAppsUpdateTime;
    }

    public long getAdsScheduleUpdateTime() {
        return adsScheduleUpdateTime;
    }

    public String getCoolWebLinkUrl() {
        return coolWebLinkUrl;
    }
}
