/*
 * Holds one home-feed item (text fields, image lists, counters, a type code matching the PageStyle
 * constants and a millisecond modifyTime), built by parsonResourceJson from a JSONObject. The
 * parser copies only keys that are present and non-null, so absent keys leave Java defaults such
 * as null and 0. The display helpers derive a lazily cached news id from url and three renderings
 * of modifyTime; two of these return an empty string when modifyTime is zero or negative. isVideo
 * and isAdvertisement classify the item by its type, in the same codes PageStyle uses to place
 * items on a page.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.request.module.comment.CommentsTools;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页data model
 */

public class HomeResource implements Serializable {

    //数据类别
    private String category;
    //描述
    private String desc;
    //跳转Url
    private String skipUrl;
    //来源
    private String source;
    //相关tag
    private String tags;
    //标题
    private String title;
    //主Url
    private String url;
    //类型MODE
    private int type;
    //相关图片
    private List<String> imgs;
    //相关大图
    private List<String> bigImgs;
    //评论数量
    private int comment_count;
    //点赞数量
    private int like_count;
    //分享数量
    private int share_count;
    //更新时间
    private long modifyTime;

    /**
     * Shared by every instance; they use the device default locale and time zone, so the same
     * modifyTime can format differently on different devices.
     */
    private static SimpleDateFormat showTimeSimpleDateFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat resSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String news_id;
    //收藏状态
    private int fav_status;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Falls back to bigImgs when imgs is null or empty, so callers can still get null if neither
     * list was set.
     */
    public List<String> getImgs() {
        if (imgs == null || imgs.isEmpty()) {
            return bigImgs;
        } else {
            return imgs;
        }
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<String> getBigImgs() {
        return bigImgs;
    }

    public void setBigImgs(List<String> bigImgs) {
        this.bigImgs = bigImgs;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getFav_status() {
        return fav_status;
    }

    public void setFav_status(int fav_status) {
        this.fav_status = fav_status;
    }

    /**
     * Returns null only for a null json; every other input yields an object, even one with no
     * known keys. isNull is true for a missing key as well as an explicit JSON null, so each check
     * skips both alike.
     */
    public static HomeResource parsonResourceJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        HomeResource resource = new HomeResource();
        if (!json.isNull("category")) {
            resource.setCategory(json.optString("category"));
        }

        if (!json.isNull("desc")) {
            resource.setDesc(json.optString("desc"));
        }

        if (!json.isNull("skipUrl")) {
            resource.setSkipUrl(json.optString("skipUrl"));
        }

        if (!json.isNull("source")) {
            resource.setSource(json.optString("source"));
        }

        if (!json.isNull("tags")) {
            resource.setTags(json.optString("tags"));
        }

        if (!json.isNull("title")) {
            resource.setTitle(json.optString("title"));
        }

        if (!json.isNull("url")) {
            resource.setUrl(json.optString("url"));
        }

        if (!json.isNull("type")) {
            resource.setType(json.optInt("type"));
        }

        if (!json.isNull("modifyTime")) {
            resource.setModifyTime(json.optLong("modifyTime"));
        }

        if (!json.isNull("imgs")) {
            List<String> imgs_list = parseArrayToList(json.optJSONArray("imgs"));
            resource.setImgs(imgs_list);
        }

        if (!json.isNull("bigImgs")) {
            List<String> bigImgs_list = parseArrayToList(json.optJSONArray("bigImgs"));
            resource.setBigImgs(bigImgs_list);
        }

        return resource;
    }

    /**
     * Copies the array's string values in order and drops empty entries, so ["a", "", "b"] becomes
     * [a, b]; the array argument must not be null.
     */
    private static List<String> parseArrayToList(JSONArray array) {
        List<String> img_list = new ArrayList<>();
        int length = array.length();
        if (length > 0) {
            for (int index = 0; index < length; index++) {
                String value = array.optString(index);
                if (!TextUtils.isEmpty(value)) {
                    img_list.add(value);
                }
            }
        }
        return img_list;
    }

    public boolean isVideo() {
        // Only the half-screen and quarter-screen video styles (4 and 6) count as video.
        return type == PageStyle.STYLE_HalfScreen_Video || type == PageStyle.STYLE_QuarterScreen_Video;
    }

    public boolean isAdvertisement() {
        // Counts styles 8, 9 and 10 only; the API ad styles 11 to 13 are not included.
        return type == PageStyle.STYLE_FullScreen_Pic_Ads || type == PageStyle.STYLE_STYLE_QuarterScreen_Pic_Ads || type == PageStyle.STYLE_STYLE_ThirdScreen_ThreePic_Ads;
    }

    public long getTime() {
        return modifyTime;
    }

    private void formatResTime() {
    }

    /**
     * Derives the id from url on first use and caches it; an empty url gives null without caching,
     * and a null result from getNewsId is computed again on the next call.
     */
    public String getNews_id() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (news_id == null) {
            news_id = CommentsTools.getNewsId(url);
        }
        return news_id;
    }

    private String timeFormatString;

    /**
     * Formats modifyTime as month-day, for example 03-07, once and reuses the cached string;
     * setModifyTime does not reset the cache, so the first formatted value is kept.
     */
    public String getMouthDayFormatTimeString() {
        if (modifyTime <= 0) {
            return "";
        }

        if (TextUtils.isEmpty(timeFormatString)) {
            timeFormatString = showTimeSimpleDateFormat.format(new Date(modifyTime));
        }
        return timeFormatString;
    }

    public String getDateString() {
        if (modifyTime <= 0) {
            return "";
        }

        // Not cached, unlike the month-day string, so it always reflects the current modifyTime.
        return resSimpleDateFormat.format(new Date(modifyTime));
    }

    /**
     * Chooses a relative label for times earlier the same day and a month-day string for
     * everything else.
     */
    public String getDefaultFormatTimeString(Context mContext) {
        if (modifyTime <= 0) {
            return "";
        }

        long now_time = System.currentTimeMillis();
        Calendar res_calendar = Calendar.getInstance();
        res_calendar.setTimeInMillis(modifyTime);

        Calendar now_calendar = Calendar.getInstance();
        now_calendar.setTimeInMillis(now_time);

        // A time equal to or after now, or one whose day of the year differs from today's, falls
        // back to month-day.
        if (now_time <= modifyTime || res_calendar.get(Calendar.DAY_OF_YEAR) != now_calendar.get(Calendar.DAY_OF_YEAR)) {
            return getMouthDayFormatTimeString();
        } else {
            // Whole minutes, truncated: 5 min 30 s ago is 330000 ms, which gives 5, shown as 5
            // followed by the minute_ago text; anything under one minute shows the newest text.
            long mins = (now_time - modifyTime) / 1000 / 60;
            if (mins < 1) {
                return mContext.getString(R.string.newest);
            } else if (mins < 60) {
                return mins + mContext.getString(R.string.minute_ago);
            } else {
                // Hours come from the difference of the hour-of-day fields, not from elapsed time:
                // posted at 09:50 with now at 11:10 is 80 minutes, shown as 2 hours.
                return (now_calendar.get(Calendar.HOUR_OF_DAY) - res_calendar.get(Calendar.HOUR_OF_DAY)) + mContext.getString(R.string.hour_ago);
            }
        }

    }

}
