package com.braranor.sumebrowser.apprecommed;

/**
 * One recommended app as the server lists it (AppInfoListResponse); the JSON names are kept as
 * field names. AppRecommendInfo.updateFrom copies it into the local record.
 */
public class AppInfo {
    /**
     * Boxed, so an id never set reads as null, while the int and boolean fields read as 0 and
     * false.
     */
    private Long _id;
    private String package_name;
    private String title;
    private String desc;
    private String detail;
    private String url;
    private String ct;
    private int icon;
    private String img1;
    private String img2;
    private String img3;
    private int coins;
    private int duration;
    private boolean needRegister;
    private int order;
    private int task_eid;

    public Long get_id() {
        return _id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    /** Content type. */
    public String getCt() {
        return ct;
    }

    public int getIcon() {
        return icon;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public int getCoins() {
        return coins;
    }

    /** Seconds the app must be used to finish the task. */
    public int getDuration() {
        return duration;
    }

    public boolean getNeedRegister() {
        return needRegister;
    }

    public int getOrder() {
        return order;
    }

    /** The daily task event id the trial reports. */
    public int getTask_eid() {
        return task_eid;
    }
}
