/*
 * Holds one ad record as stored in the EAD_CONTENT table, together with ad slot constants, a local
 * image cache lookup and two time checks. EAdContentDao reads and writes the fields through the
 * getters and setters, and writes the row id back into id after an insert. getLauncherAdImg maps
 * urlImage to a file name inside the app's private "ads" directory and deletes other cached files
 * it passes on the way. isShowTimeOut and isValidate both compare adLifeType, the start and end
 * times and ttl against the current clock, but with different rules per life type, so their
 * results are not simply opposite.
 */
package com.braranor.configcenter.dao;

import android.content.Context;

import java.io.File;

public class EAdContent {
    /**
     * 天气对联中期封面
     */
    public static final int AD_WEATHER_COVER = 3;
    /**
     * 天气对联右边
     *
     */
    public static final int AD_WEATHER_RIGHT = 2;
    /**
     * 首页
     */
    public static final int AD_HOME_PAGE = 4;
    /**
     * 启动页
     */
    public static final int AD_START_APP = 5;
    /**
     * 天气中间
     */
    public static final int AD_WEATHER_MIDDLE = 6;
    /**
     * 底部bar的右侧广告
     */
    public static final int AD_BOTTOMBAR_MENU_RIGHT = 16;
    /**
     * 分享背景广告
     */
    public static final int AD_SHARE_BG = 17;
    /**
     * 三个点中
     */
    public static final int AD_BOTTOMBAR_MENU = 7;
    /**
     * 热搜词
     */
    public static final int AD_HOT_SEARCH_WORDS = 8;
    /**
     * 新闻流
     */
    public static final int AD_NEWS_FLOWS = 9;
    /**
     * 插屏界面
     */
    public static final int AD_INTERSTITIAL = 10;
    /**
     * 网页窗口
     */
    public static final int AD_WEB_PAGE = 11;
    /**
     * 退出弹框
     */
    public static final int AD_EXIT_WINDOW = 12;
    /**
     * 横图且有title的网页页面
     */
    public static final int AD_WEB_PAGE_HORNIZATION = 13;
    /**
     * 第一次启动弹框
     */
    public static final int AD_FIRST_START_POP_UP_WINDOW = 14;
    /**
     * 财富账户
     */
    public static final int AD_WEALTH_ACCOUNT = 15;
    public static final int AD_NOT_RECEIVER_RED_ENVERLOP = 20;
    /**
     * 文章上拉加载之后底部
     */
    public static final int AD_DOWNLOAD_MORE = 21;

    /**
     * Together the slot constants use every value from 2 to 21 exactly once.
     */
    public static final int AD_FIRST_SHOW_OF_DAY = 18;
    public static final int AD_FIRST_SHOW_OF_DAY_LOGIN = 19;

    /**
     * Primary key of the row; stays null for a new record until EAdContentDao.updateKeyAfterInsert
     * stores the SQLite row id here, and EAdContentDao.hasKey tests exactly this null.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    //被投放的广告id
    private Integer advID;
    private Integer advType;
    //被投放的广告位id
    private Integer subID;
    //AD LifeType
    private Integer adLifeType;
    //图片url
    private String urlImage;
    //跳转的URL
    private String urlContent;
    //AD Start show date 广告开始时间
    private Long adStartShowTimeDate;
    //广告结束时间
    private Long adEndShowTimeDate;
    //TTL
    private Integer ttl;
    //AD Group ID广告组id
    private Integer adGroupId;
    //AD TRACE广告追溯
    private String adTrace;
    //更新时间
    private long updateTime;

    /**
     * Leaves every boxed field null and updateTime at 0; isShowTimeOut and isValidate throw on
     * such an instance until adLifeType is set.
     */
    public EAdContent() {
    }

    /**
     * Builds a record that has not been stored yet: id stays null, so binding leaves _id NULL and
     * SQLite assigns a new row id, and updateTime stays 0 unless set afterwards.
     */
    public EAdContent(
            Integer advID,
            Integer advType,
            Integer subID,
            Integer adLifeType,
            String urlImage,
            String urlContent,
            Long adStartShowTimeDate,
            Long adEndShowTimeDate,
            Integer ttl,
            Integer adGroupId,
            String adTrace) {
        this.advID = advID;
        this.advType = advType;
        this.subID = subID;
        this.adLifeType = adLifeType;
        this.urlImage = urlImage;
        this.urlContent = urlContent;
        this.adStartShowTimeDate = adStartShowTimeDate;
        this.adEndShowTimeDate = adEndShowTimeDate;
        this.ttl = ttl;
        this.adGroupId = adGroupId;
        this.adTrace = adTrace;
    }

    /**
     * Takes every persisted value in column order; EAdContentDao.readEntity calls it with the
     * values of one cursor row.
     */
    public EAdContent(
            Long id,
            Integer advID,
            Integer advType,
            Integer subID,
            Integer adLifeType,
            String urlImage,
            String urlContent,
            Long adStartShowTimeDate,
            Long adEndShowTimeDate,
            Integer ttl,
            Integer adGroupId,
            String adTrace,
            long updateTime) {
        this.id = id;
        this.advID = advID;
        this.advType = advType;
        this.subID = subID;
        this.adLifeType = adLifeType;
        this.urlImage = urlImage;
        this.urlContent = urlContent;
        this.adStartShowTimeDate = adStartShowTimeDate;
        this.adEndShowTimeDate = adEndShowTimeDate;
        this.ttl = ttl;
        this.adGroupId = adGroupId;
        this.adTrace = adTrace;
        this.updateTime = updateTime;
    }

    public EAdContent(Long id) {
        this.id = id;
    }

    public Integer getAdvID() {
        return advID;
    }

    public void setAdvID(Integer advID) {
        this.advID = advID;
    }

    public Integer getAdvType() {
        return advType;
    }

    public void setAdvType(Integer advType) {
        this.advType = advType;
    }

    public Integer getSubID() {
        return subID;
    }

    public void setSubID(Integer subID) {
        this.subID = subID;
    }

    public Integer getAdLifeType() {
        return adLifeType;
    }

    public void setAdLifeType(Integer adLifeType) {
        this.adLifeType = adLifeType;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public Long getAdStartShowTimeDate() {
        return adStartShowTimeDate;
    }

    public void setAdStartShowTimeDate(Long adStartShowTimeDate) {
        this.adStartShowTimeDate = adStartShowTimeDate;
    }

    public Long getAdEndShowTimeDate() {
        return adEndShowTimeDate;
    }

    public void setAdEndShowTimeDate(Long adEndShowTimeDate) {
        this.adEndShowTimeDate = adEndShowTimeDate;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    public Integer getAdGroupId() {
        return adGroupId;
    }

    public void setAdGroupId(Integer adGroupId) {
        this.adGroupId = adGroupId;
    }

    public String getAdTrace() {
        return adTrace;
    }

    public void setAdTrace(String adTrace) {
        this.adTrace = adTrace;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 返回启动页广告图片的本地缓存文件，并删除目录中的其他缓存文件
     */
    public File getLauncherAdImg(Context context) {
        File file = null;
        // Returns null, not a File, when there is no image URL, so callers must check for null.
        if (urlImage == null || "".equals(urlImage)) {
            return file;
        }
        String fileName = urlImage;
        if (urlImage.contains("//")) {
            String[] split = urlImage.split("//");
            fileName = split[1];
        }
        fileName = fileName.replaceAll("/", "_");
        File dirs = context.getDir("ads", Context.MODE_PRIVATE);
        try {
            // If listFiles returns null, the for-each throws inside the try, the catch only prints
            // it, and the method still returns the target path.
            File[] files = dirs.listFiles();
            for (File file1 : files) {
                if (file1.isFile()) {
                    // The first regular file with a matching name is returned at once, so files
                    // listed after it are kept, while each non-matching file met before it is
                    // deleted. Subdirectories are skipped.
                    if (file1.getName().equals(fileName)) {
                        return file1;
                    } else {
                        file1.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no file matched; only a File object is built and nothing is created on
        // disk, so the returned path may not exist yet.
        file = new File(dirs, fileName);
        return file;
    }

    public String getAdTitle() {
        return adTitle;
    }

    private String adTitle;//这个只是冗余字段，不存在数据库,仅作为内存缓存

    /**
     * 广告生命周期类型：
     * 1：按开始时间和结束时间控制
     * 2：按结束时间和TTL控制
     * 3：按结束时间和TTL控制
     */
    public final int LIFE_TYPE1 = 1;
    public final int LIFE_TYPE2 = 2;
    public final int LIFE_TYPE3 = 3;
    public final int LIFE_OUT = -1;

    /**
     * Comparing the boxed adLifeType with an int unboxes it, so a null life type, or a null time
     * read by the chosen branch, throws NullPointerException.
     */
    public boolean isShowTimeOut() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (adLifeType == LIFE_TYPE1) {
            // Type 1 counts as timed out only outside the inclusive window from start to end: with
            // start 1000 and end 2000, a clock of 2000 gives false and 2001 gives true.
            if (currentTime > adEndShowTimeDate || currentTime < adStartShowTimeDate) {
                result = true;
            }
        } else if (adLifeType == LIFE_TYPE2 || adLifeType == LIFE_TYPE3) {
            // Types 2 and 3 time out once the end time has passed or ttl has dropped to zero or
            // below; a null ttl throws on unboxing.
            if (currentTime > adEndShowTimeDate || ttl <= 0) {
                result = true;
            }
        } else {
            // Any other life type always counts as timed out here.
            result = true;
        }
        return result;
    }

    /**
     * Type 1 needs only a clock before the end time; its start time is not checked here. Types 2
     * and 3 need ttl above zero and a clock before the end time, and any other type gives false.
     * At a clock exactly equal to the end time, a type 1 record is neither timed out nor valid.
     */
    public boolean isValidate() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (adLifeType == LIFE_TYPE1 || adLifeType == LIFE_TYPE3) {
            if (currentTime < adEndShowTimeDate) {
                result = true;
            } else {
                result = false;
            }
        }
        // Returning early for an expired type 3 record skips the ttl read below, so for type 3 a
        // null ttl only throws while the end time is still ahead; type 2 always reads ttl.
        if (!result) {
            if (adLifeType == LIFE_TYPE3) {
                return result;
            }
        }
        if (adLifeType == LIFE_TYPE2 || adLifeType == LIFE_TYPE3) {
            // For example, ttl 0 with the end still ahead gives false, and ttl 5 with the end
            // already passed also gives false; both conditions must hold for true.
            if (ttl > 0) {
                if (currentTime < adEndShowTimeDate) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
