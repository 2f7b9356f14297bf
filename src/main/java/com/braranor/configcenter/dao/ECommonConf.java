/*
 * Holds one record of common settings: five strings (version name, channel, operator, custom id,
 * model), fifteen timestamps for individual configuration items, and the time of the last update
 * check. It only holds data and has no database access of its own. Changes made through setters or
 * onUpdateToNewBigVersion stay in this object until something else saves it.
 */
package com.braranor.configcenter.dao;

// * 公共属性表
public class ECommonConf {

    /**
     * A nullable Long, so an object stays without an id until one is assigned.
     */
    private Long id;
    private String versionName;
    private String productChannel;
    private String operator;
    private String customId;
    private String model;
    /** 主页配置项时间戳 */
    private long homepageUt;
    /** 天气配置项时间戳 */
    private long weatherUt;
    /** UME广告配置项时间戳 */
    private long umeAdUt;
    /** 搜索引擎配置项时间戳 */
    private long searchengineUt;
    /** 热词配置项时间戳 */
    private long hotwordsUt;
    /** 缩略图配置项时间戳 */
    private long topsitesUt;
    /** 小说配置项时间戳 */
    private long novelUt;
    /** 搜索热词轮播配置项时间戳 */
    private long marqueeUt;
    /** TAB配置项时间戳 */
    private long tabsUt;
    /** 开屏广告配置项时间戳 */
    private long droiAdUt;
    /** 广告屏蔽配置项时间戳 */
    private long adblockUt;
    /** 夜间模式配置项时间戳 */
    private long nightmodeUt;
    /** 设置选项配置项时间戳 */
    private long settingsUt;
    /** 推荐应用配置项时间戳 */
    private long suggestappsUt;
    /** 广告管理功能配置项时间戳 */
    private long admanagerUt;
    /** 上次检查配置更新的时间 */
    private long last_check_time;

    /**
     * Leaves id and the five strings null and every one of the sixteen long fields at 0.
     */
    public ECommonConf() {
    }

    /**
     * Sets only the id; every other field keeps its default, null for strings and 0 for the
     * timestamps and last_check_time.
     */
    public ECommonConf(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order exactly: id, the five strings, the fifteen item
     * timestamps, then last_check_time. Each is stored as given, with no checks.
     */
    public ECommonConf(Long id, String versionName, String productChannel, String operator, String customId, String model, long homepageUt, long weatherUt, long umeAdUt, long searchengineUt, long hotwordsUt, long topsitesUt, long novelUt, long marqueeUt, long tabsUt, long droiAdUt, long adblockUt, long nightmodeUt, long settingsUt, long suggestappsUt, long admanagerUt, long last_check_time) {
        this.id = id;
        this.versionName = versionName;
        this.productChannel = productChannel;
        this.operator = operator;
        this.customId = customId;
        this.model = model;
        this.homepageUt = homepageUt;
        this.weatherUt = weatherUt;
        this.umeAdUt = umeAdUt;
        this.searchengineUt = searchengineUt;
        this.hotwordsUt = hotwordsUt;
        this.topsitesUt = topsitesUt;
        this.novelUt = novelUt;
        this.marqueeUt = marqueeUt;
        this.tabsUt = tabsUt;
        this.droiAdUt = droiAdUt;
        this.adblockUt = adblockUt;
        this.nightmodeUt = nightmodeUt;
        this.settingsUt = settingsUt;
        this.suggestappsUt = suggestappsUt;
        this.admanagerUt = admanagerUt;
        this.last_check_time = last_check_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getProductChannel() {
        return productChannel;
    }

    public void setProductChannel(String productChannel) {
        this.productChannel = productChannel;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getHomepageUt() {
        return homepageUt;
    }

    public void setHomepageUt(long homepageUt) {
        this.homepageUt = homepageUt;
    }

    public long getWeatherUt() {
        return weatherUt;
    }

    public void setWeatherUt(long weatherUt) {
        this.weatherUt = weatherUt;
    }

    public long getUmeAdUt() {
        return umeAdUt;
    }

    public void setUmeAdUt(long umeAdUt) {
        this.umeAdUt = umeAdUt;
    }

    public long getSearchengineUt() {
        return searchengineUt;
    }

    public void setSearchengineUt(long searchengineUt) {
        this.searchengineUt = searchengineUt;
    }

    public long getHotwordsUt() {
        return hotwordsUt;
    }

    public void setHotwordsUt(long hotwordsUt) {
        this.hotwordsUt = hotwordsUt;
    }

    public long getTopsitesUt() {
        return topsitesUt;
    }

    public void setTopsitesUt(long topsitesUt) {
        this.topsitesUt = topsitesUt;
    }

    public long getNovelUt() {
        return novelUt;
    }

    public void setNovelUt(long novelUt) {
        this.novelUt = novelUt;
    }

    public long getMarqueeUt() {
        return marqueeUt;
    }

    public void setMarqueeUt(long marqueeUt) {
        this.marqueeUt = marqueeUt;
    }

    public long getTabsUt() {
        return tabsUt;
    }

    public void setTabsUt(long tabsUt) {
        this.tabsUt = tabsUt;
    }

    public long getDroiAdUt() {
        return droiAdUt;
    }

    public void setDroiAdUt(long droiAdUt) {
        this.droiAdUt = droiAdUt;
    }

    public long getAdblockUt() {
        return adblockUt;
    }

    public void setAdblockUt(long adblockUt) {
        this.adblockUt = adblockUt;
    }

    public long getNightmodeUt() {
        return nightmodeUt;
    }

    public void setNightmodeUt(long nightmodeUt) {
        this.nightmodeUt = nightmodeUt;
    }

    public long getSettingsUt() {
        return settingsUt;
    }

    public void setSettingsUt(long settingsUt) {
        this.settingsUt = settingsUt;
    }

    public long getSuggestappsUt() {
        return suggestappsUt;
    }

    public void setSuggestappsUt(long suggestappsUt) {
        this.suggestappsUt = suggestappsUt;
    }

    public long getAdmanagerUt() {
        return admanagerUt;
    }

    public void setAdmanagerUt(long admanagerUt) {
        this.admanagerUt = admanagerUt;
    }

    /**
     * last_check_time is separate from the item timestamps, and onUpdateToNewBigVersion leaves it
     * unchanged.
     */
    public long getLast_check_time() {
        return last_check_time;
    }

    /**
     * Stores the value as given; nothing here compares it with the item timestamps.
     */
    public void setLast_check_time(long last_check_time) {
        this.last_check_time = last_check_time;
    }

    /**
     * 升级到新的大版本时，清空所有本地存储的配置项时间戳。
     */
    public void onUpdateToNewBigVersion() {
        // Sets each of the fifteen item timestamps to 0, e.g. a homepageUt of 12345 becomes 0. It
        // leaves id, the five strings and last_check_time untouched.
        this.homepageUt = 0;
        this.weatherUt = 0;
        this.umeAdUt = 0;
        this.searchengineUt = 0;
        this.hotwordsUt = 0;
        this.topsitesUt = 0;
        this.novelUt = 0;
        this.marqueeUt = 0;
        this.tabsUt = 0;
        this.droiAdUt = 0;
        this.adblockUt = 0;
        this.nightmodeUt = 0;
        this.settingsUt = 0;
        this.suggestappsUt = 0;
        // admanagerUt is the last of the fifteen timestamp fields. A timestamp field not listed
        // here keeps its value across this reset.
        this.admanagerUt = 0;
    }
}
