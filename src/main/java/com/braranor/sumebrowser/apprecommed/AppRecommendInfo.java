/*
 * Holds one recommended app's data as plain mutable fields, filled by the full constructor, by
 * setters, or by updateFrom, which copies an AppInfo record. Two derived getters read taskId:
 * isTaskAvailable reports whether taskId is at least 2, and getEffectiveSubOrder hides subOrder
 * while taskId is below 1. Because updateFrom resets taskId to 0, an object refreshed that way
 * reports no available task and an effective sub-order of 0 until setTaskId is called again.
 */
package com.braranor.sumebrowser.apprecommed;

public class AppRecommendInfo {
    /**
     * Boxed, so on an instance built with the no-argument constructor it stays null, and getId
     * returns null, until setId or updateFrom runs.
     */
    private Long id;
    private int coins;
    private int duration;
    private boolean needRegister;
    private int order;
    private String extraText1;
    private String title;
    private String url;
    private String extraText2;
    private String packageName;
    private String extraText3;
    private String description;
    private String detail;
    private String img1;
    private String img2;
    private String img3;
    private String contentType;
    private String extraText4;
    private int taskId;
    private long time;
    private int icon;
    private int subOrder;
    private int extraInt;
    private int extraCount;

    /**
     * Sets twenty fields in parameter order; icon, subOrder, extraInt and extraCount are not
     * parameters and keep their default of 0.
     */
    public AppRecommendInfo(Long id, int coins, int duration, boolean needRegister,
                            int order, String extraText1, String title, String url, String extraText2,
                            String packageName, String extraText3, String description, String detail,
                            String img1, String img2, String img3, String contentType, String extraText4,
                            int taskId, long time) {
        this.id = id;
        this.coins = coins;
        this.duration = duration;
        this.needRegister = needRegister;
        this.order = order;
        this.extraText1 = extraText1;
        this.title = title;
        this.url = url;
        this.extraText2 = extraText2;
        this.packageName = packageName;
        this.extraText3 = extraText3;
        this.description = description;
        this.detail = detail;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.contentType = contentType;
        this.extraText4 = extraText4;
        this.taskId = taskId;
        this.time = time;
    }

    public AppRecommendInfo() {
    }


    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNeedRegister() {
        return this.needRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getExtraText1() {
        return extraText1;
    }

    public void setExtraText1(String extraText1) {
        this.extraText1 = extraText1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtraText2() {
        return extraText2;
    }

    public void setExtraText2(String extraText2) {
        this.extraText2 = extraText2;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getExtraText3() {
        return extraText3;
    }

    public void setExtraText3(String extraText3) {
        this.extraText3 = extraText3;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExtraText4() {
        return extraText4;
    }

    public void setExtraText4(String extraText4) {
        this.extraText4 = extraText4;
    }

    /**
     * Returns the same needRegister field as isNeedRegister, so the two always agree.
     */
    public boolean isRegistrationNeeded() {
        return needRegister;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The threshold is inclusive: taskId 2 gives true, while 1 or 0 gives false, including after
     * updateFrom has reset it to 0.
     */
    public boolean isTaskAvailable() {
        return taskId >= 2;
    }

    public void setSubOrder(int subOrder) {
        this.subOrder = subOrder;
    }

    /**
     * Worked example: with subOrder 5, taskId 0 returns 0 while taskId 1 returns 5, so a taskId of
     * 1 exposes the sub-order even though isTaskAvailable is still false.
     */
    public int getEffectiveSubOrder() {
        return taskId < 1 ? 0 : subOrder;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Overwrites most fields from the given AppInfo through the setters; time, subOrder,
     * extraText3, extraText4, extraInt and extraCount are left as they were, so values from an
     * earlier use of this object survive.
     */
    public void updateFrom(AppInfo appInfo) {
        // Reset first so the refreshed object does not keep an earlier task id; see
        // isTaskAvailable and getEffectiveSubOrder for what 0 means to callers.
        setTaskId(0);
        setId(appInfo.get_id());
        // The id is also kept as text in extraText1 through String.valueOf, alongside the id field
        // itself.
        setExtraText1(String.valueOf(appInfo.get_id()));
        setCoins(appInfo.getCoins());
        setContentType(appInfo.getCt());
        setIcon(appInfo.getIcon());
        setDescription(appInfo.getDesc());
        setDuration(appInfo.getDuration());
        setImg1(appInfo.getImg1());
        setImg2(appInfo.getImg2());
        setImg3(appInfo.getImg3());
        setDetail(appInfo.getDetail());
        setNeedRegister(appInfo.getNeedRegister());
        setOrder(appInfo.getOrder());
        // extraText2 receives the text form of the AppInfo task_eid value.
        setExtraText2(String.valueOf(appInfo.getTask_eid()));
        setTitle(appInfo.getTitle());
        setUrl(appInfo.getUrl());
        setPackageName(appInfo.getPackage_name());

    }
}
