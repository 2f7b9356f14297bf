/*
 * Loads news and ad items from a remote information API and serves them through a static cache
 * shared by every loader instance. loadNews checks whether the cache already holds enough beans
 * for the category and action; if not, buildRequestUrl encodes position, media, device and network
 * data as JSON query parameters and the response is fetched with a blocking HTTP call.
 * parseNewsList turns each list entry into a NewsBean in the cache, and the requested number is
 * then taken from the cache and removed from it. Per-instance maps keep a page number and the last
 * publish time per category, so successive loads of a category on the same loader get increasing
 * page numbers and stepped-back publish times.
 */
package com.ixvirex.sdk.news.http.tencent;

import android.util.Log;

import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsConfigs;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.picker.CountPriority;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;
import com.ixvirex.sdk.news.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentNewsLoader {
    /** System property naming the information api's base URL (scheme and host), for a stand-in server. */
    public static final String BASE_URL_PROPERTY = "news.tencent.baseUrl";
    /**
     * Default base used when the system property above is unset; buildRequestUrl reads the
     * property on every call.
     */
    public static final String BASE_URL = "https://info.gdt.qq.com";

    /**
     * posId and mediaId are overwritten from the channel's module config on every buildRequestUrl
     * call.
     */
    private long   posId;
    private String mediaId              = "";
    private String placeholder          = "";
    // 获得上次请求新闻时间
    private HashMap<String, Long> lastPublishTimes      = new HashMap<String, Long>();
    /**
     * These device facts are read once when the loader is created; a later change of network or
     * carrier is not seen by this instance.
     */
    private String                imei                  = DeviceUtils.getUniqueDeviceId();
    private String                deviceSerial          = DeviceUtils.getSubscriberId2();
    private String                androidId             = DeviceUtils.getAndroidId();
    /**
     * Per-category page number sent as page_number: 1 on the first request for a category, then 2,
     * 3 and so on for each later request on this instance.
     */
    private HashMap<String, Integer> pageCounters         = new HashMap<String, Integer>();
    private String                osVersion             = DeviceUtils.getVersionName();
    private String                model                 = DeviceUtils.getModel();
    private int                   connectType           = DeviceUtils.getNetworkType();
    private int                   carrier               = DeviceUtils.getOperatorType();
    private String                appBundleId           = DeviceUtils.getPackageName2();
    private String                manufacturer          = DeviceUtils.getManufacturer();
    /**
     * Static, so every loader instance shares one pool of unclaimed beans; the copy-on-write list
     * lets lookups iterate a snapshot while other calls add or remove.
     */
    private static List<NewsBean> cachedNews            = new CopyOnWriteArrayList<NewsBean>();

    // 腾讯新闻的 联网方式
    private int toConnectType(int networkType) {
        // Maps the device network type to the request's code: 1 stays 1, 3 becomes 2, 4 becomes 3,
        // 5 becomes 4, and every other value, 2 included, becomes 0.
        int connectType = 0;
        switch (networkType) {
        case 1:
            connectType = 1;
            break;
        case 3:
            connectType = 2;
            break;
        case 4:
            connectType = 3;
            break;
        case 5:
            connectType = 4;
            break;
        default:
            connectType = 0;
            break;
        }
        return connectType;
    }

    /**
     * Returns an empty string when the channel id or media id is empty, posId is 0, or the JSON
     * can't be built. The page counter advances only when a URL can actually be built.
     */
    private String buildRequestUrl(String channels, int newsAction, String category, String providerName) {
        String deviceId;
        JSONObject requestJsonObject;
        HashMap<String, String> hashMap;

        //得到频道号
        String deviceIds = (String) ((HashMap) NewsConfigs.sourceConfigs.get(channels).getCategory().get(providerName)).get(category);

        // 获取tencent广告及媒体id
        JSONObject tencentModule = (JSONObject) NewsConfigs.sourceConfigs.get(channels).getModules().get("tencent");
        // posid is parsed as a long from the module's text, and mediaid is read from the same
        // module.
        posId = Long.valueOf(JsonUtils.getString(tencentModule, "posid", null)); // 广告位id
        mediaId = JsonUtils.getString((JSONObject) NewsConfigs.sourceConfigs.get(channels).getModules().get("tencent"), "mediaid", null);

        Logger.log("DROI_NEWS", "腾讯广告id：" + posId + "媒体id：" + mediaId);

        try {
            deviceId = new JSONArray(deviceIds).getString(0); // 得到频道号
        } catch (JSONException e) {
            e.printStackTrace();
            deviceId = "";
        }
        // 返回地址
        String url = "";
        // A request is built only with a channel, a media id and a non-zero posId; otherwise the
        // empty url makes loadNews return null and the page counter is left alone.
        if (!DeviceUtils.isEmpty2((Object) deviceId) && !DeviceUtils.isEmpty2((Object) mediaId) && posId != 0L) {
            // 得到页号
            int pageCount = 1;
            // Example: the first request for a category sends page 1 and stores 1, the next sends
            // 2; the counter is stored before the JSON below is built, so a JSONException there
            // still advances it.
            if (pageCounters.get(category) != null) {
                pageCount = pageCounters.get(category);
                pageCount += 1;
                pageCounters.put(category, pageCount);
            } else {
                pageCounters.put(category, 1);
            }
            // 地理位置信息的json对象
            JSONObject geo = new JSONObject();

            String posString = null;
            JSONObject posJson = new JSONObject();
            String mediaString = null;
            JSONObject mediaJson = new JSONObject();
            String networkString = null;
            JSONObject networkJson = new JSONObject();
            String deviceString = null;
            JSONObject deviceJson = new JSONObject();
            try {
                posJson.put("id", posId);// pos对象
                // Integer.valueOf requires the channel text to be a decimal integer.
                posJson.put("channel", Integer.valueOf(deviceId));
                posJson.put("page_number", pageCount);
                // Action 1 sends is_manual_operation 0; every other action sends 1.
                if (newsAction == 1) {
                    posJson.put("is_manual_operation", 0);
                } else {
                    posJson.put("is_manual_operation", 1);
                }

                mediaJson.put("app_id", mediaId);// media对象
                mediaJson.put("app_bundle_id", this.appBundleId);

                deviceJson.put("os", "android");// device对象
                deviceJson.put("os_version", this.osVersion);
                deviceJson.put("model", this.model);
                deviceJson.put("manufacturer", this.manufacturer);
                deviceJson.put("device_type", 1);
                deviceJson.put("imei", imei);
                // Both the plain ids and their md5 hashes are sent.
                deviceJson.put("imei_md5", DeviceUtils.md5(this.imei));// imei_md5加密
                deviceJson.put("android_id", androidId);
                deviceJson.put("android_id_md5", DeviceUtils.md5(androidId));// 加密

                // The network type and carrier read at construction are converted to the request's
                // codes here.
                networkJson.put("connect_type", toConnectType(connectType));// network对象
                networkJson.put("carrier", toCarrierCode(this.carrier));

            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            // Each sub-object is sent as a JSON string in its own query parameter, which
            // buildUrlWithParams URL-encodes once like every other value.
            posString = posJson.toString();
            mediaString = mediaJson.toString();
            networkString = networkJson.toString();
            deviceString = deviceJson.toString();

            // This combined object is only logged; the URL carries the same parts as separate
            // query parameters built from the strings above.
            requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("api_version", "3.0.0");
                requestJsonObject.put("pos", posJson);
                requestJsonObject.put("media", mediaJson);
                requestJsonObject.put("device", deviceJson);
                requestJsonObject.put("network", networkJson);

                requestJsonObject.put("geo", geo);// geo对象为空
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("DROI_NEWS", "tencent请求新闻的数据：" + requestJsonObject.toString());

            // 地址栏参数
            hashMap = new HashMap<String, String>();
            hashMap.put("api_version", "3.0.0");
            hashMap.put("pos", posString);  //对象信息
            hashMap.put("media", mediaString); //媒体相关属性字段，对媒体属性的 JSON 对象进行 URLEncoder.encode
            hashMap.put("device", deviceString);
            hashMap.put("network", networkString);
            // geo is always an empty object, so it is sent as "{}".
            hashMap.put("geo", geo.toString());

            url = DeviceUtils.buildUrlWithParams(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/information/api/v3", hashMap);
            Log.e("DROI_NEWS", "tencent请求新闻的地址：" + url);
        }
        return url;
    }

    private List<NewsBean> getCachedNews(String newsChannel, int newsAction) {
        // Returns a new list of the beans whose category and action both match; the shared cache
        // itself is not changed.
        Iterator<NewsBean> iterator = cachedNews.iterator();
        List Arrays = new ArrayList();
        while (iterator.hasNext()) {
            NewsBean newsBean = iterator.next();
            if (DeviceUtils.contentEquals(newsBean.getCategory(), newsChannel) && newsBean.getNews_action() == newsAction) {
                Arrays.add(newsBean);
            }
        }
        return Arrays;
    }

    // 解析新闻列表    priority 新闻源的优先级
    private List<NewsBean> parseNewsList(String jsonString, String newsChannel, String category, int newsAction, int priority) {

        JSONObject dataObject;
        dataObject = JsonUtils.getJsonObject(jsonString, "data", null);
        // The list sits under a key inside data whose name is not fixed; the loop keeps the object
        // of the last key the iterator yields, so with several keys only that one is read.
        Iterator<String> keys = dataObject.keys();
        // data中最后一个键对应的对象
        JSONObject listObject = null;

        try {
            while (keys.hasNext()) {
                listObject = dataObject.getJSONObject(keys.next());
            }
        } catch (JSONException jsonExce) {
        }

        // 得到数组
        JSONArray dataArray = JsonUtils.getJsonArray(listObject, "list", null);
        // 数组为空 则返回
        if (DeviceUtils.isEmpty2((Object) dataArray)) {
            // A missing list returns null and caches nothing; an empty array goes on and yields an
            // empty list.
            return null;
        }

        List<JSONObject> list = new ArrayList<JSONObject>();
        // If an entry is not an object the loop stops there, keeping the entries already read.
        try {
            for (int i = 0; i < dataArray.length(); i++) {
                list.add(dataArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long currentTimeMillis = System.currentTimeMillis();
        List<NewsBean> list2 = new ArrayList<NewsBean>();

        for (JSONObject jsonObject : list) {

            int type = 0; // type 表示新闻或广告
            // 广告为1，interact_type不为0的广告为2
            if (DeviceUtils.contentEquals(JsonUtils.getString(jsonObject, "type", ""), "ad")) {
                type = 1;
                int optimize = JsonUtils.getInt(jsonObject, "interact_type", 0);
                if (optimize != 0) {
                    type = 2;
                }
            }
            List<String> thumbnails = new ArrayList<String>();      //图片url的List
            List<String> trackerlist = new ArrayList<String>();     //点击上报地址
            List<String> showPvTrackers = new ArrayList<String>();  //曝光上报地址
            String title;
            String news_id;
            int styleType;
            String summary;
            String deeplinkUrl;
            long grabTime;
            String fromString;
            String url;
            String downloadUrl;

            JSONArray thumbs;
            if (type == 0) {
                // 获取图片数组
                thumbs = JsonUtils.getJsonArray(jsonObject, "images", null);
                if (thumbs != null) {
                    int size = thumbs.length();
                    // A bad image entry stops the loop, keeping the images already read.
                    for (int i = 0; i < size; i++) {
                        try {
                            thumbnails.add(thumbs.getString(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                // 设置排版类型
                if (JsonUtils.getInt(jsonObject, "is_big_pic", 1) == 1) {
                    styleType = 8;
                } else if (thumbs != null && thumbs.length() > 2) {
                    styleType = 4;
                } else if (thumbs == null || thumbs.length() == 0) {
                    styleType = 1;
                } else {
                    styleType = 2;
                }

                title = JsonUtils.getString(jsonObject, "title", null);
                // The id is the md5 of the title, so two news items with the same title share an
                // id.
                news_id = DeviceUtils.md5(title);
                deeplinkUrl = JsonUtils.getString(jsonObject, "url", null);
                summary = JsonUtils.getString(jsonObject, "title", null);
                // post_time is numeric text in seconds, scaled here to milliseconds.
                grabTime = Long.valueOf(JsonUtils.getString(jsonObject, "post_time", null)) * 1000L;
                fromString = JsonUtils.getString(jsonObject, "from", null);
                // The from value also fills the origin source name.
                url = JsonUtils.getString(jsonObject, "from", null);
                downloadUrl = "";

            } else {  //广告

                // An ad carries one image, one click tracker and one impression tracker, and its
                // click link also serves as the bean's url.
                thumbnails.add(JsonUtils.getString(jsonObject, "img_url", ""));
                trackerlist.add(JsonUtils.getString(jsonObject, "click_link", ""));
                showPvTrackers.add(JsonUtils.getString(jsonObject, "impression_link", ""));
                news_id = JsonUtils.getString(jsonObject, "ad_id", null);
                title = JsonUtils.getString(jsonObject, "title", null);
                deeplinkUrl = JsonUtils.getString(jsonObject, "click_link", null);
                summary = JsonUtils.getString(jsonObject, "description", null);
                if (type == 2) {
                    // Only interactive ads (type 2) carry a download link, taken from
                    // conversion_link.
                    downloadUrl = JsonUtils.getString(jsonObject, "conversion_link", null);
                } else {
                    downloadUrl = "";
                }

                // Ads always get style 8, grab time 0 and a fixed source name.
                styleType = 8;
                grabTime = 0L;
                fromString = "Tencent";
                url = "Tencent";
            }

            long publish_time = currentTimeMillis;
            // Actions 1 and 3 date beans now; other actions date the whole batch 8 s before the
            // previous batch's first bean in this category, e.g. a stored 100000 gives 92000 to
            // every bean in the batch.
            if (newsAction == 3 || newsAction == 1) {
                publish_time = currentTimeMillis;
            } else {
                if (this.lastPublishTimes.get(category) == null) { // 没有缓存数据，最后刷新的用当前时间
                    publish_time = currentTimeMillis;
                } else {                                           // 下拉加载的时候，用上次加载的最后一个日期减去8s
                    publish_time = this.lastPublishTimes.get(category) - 8000L;
                }
            }

            NewsBean newsBean = new NewsBean();
            newsBean.setNews_source(newsChannel);
            newsBean.setNews_action(newsAction);
            newsBean.setCategory(category);
            newsBean.setPriority(priority);
            newsBean.setIndex("");
            newsBean.setId(news_id);
            newsBean.setTitle(title);                  // 新闻的题目
            newsBean.setUrl(deeplinkUrl);              // 新闻链接地址
            newsBean.setSummary(summary);              // 新闻正文描述
            newsBean.setGrab_time(grabTime);
            newsBean.setPublish_time(publish_time);
            newsBean.setSource_name(fromString);       // 新闻来源名称
            newsBean.setShow(false);
            newsBean.setOrigin_src_name(url);          //  新闻来源的名字
            newsBean.setShow_impression_url(showPvTrackers);
            newsBean.setOnclicked_url(trackerlist);
            newsBean.setApp_download_url(downloadUrl);
            newsBean.setApp_download_desc("");
            newsBean.setThumbnails(thumbnails);        // 图片
            newsBean.setItem_type(type);               // 0：新闻;1：广告;2：下载类广告
            newsBean.setStyle_type(styleType);         // 新闻的排版
            list2.add(newsBean);
        }

        // An empty batch changes neither the map nor the cache; a non-empty one records its first
        // bean's time and joins the shared cache, from which loadNews reads.
        if (list2.size() != 0) {
            this.lastPublishTimes.put(category, list2.get(0).getPublish_time());
            cachedNews.addAll(list2);
        }
        return list2;
    }

    private void removeCachedNews(List<NewsBean> list) {
        // Null or empty input leaves the cache alone; otherwise these beans are removed from the
        // shared cache so they cannot be handed out again.
        if (DeviceUtils.isEmpty2(list)){ // 为空
            return;
        }
        if (list.size() == 0) {
            return;
        }
        cachedNews.removeAll(list);
    }

    private boolean needsMoreNews(String category, int newsAction, int amount) {
        // True when fewer matching beans are cached than asked for, e.g. 3 cached and amount 5
        // means a fetch.
        return (this.getCachedNews(category, newsAction).size() < amount);
    }

    // 运营商
    private int toCarrierCode(int operatorType) {
        // Operator type 1 becomes 1, 3 becomes 2, 2 becomes 3; any other value becomes 0.
        int carrierCode = 0;
        if (operatorType == 1) {
            carrierCode = 1;
        } else if (operatorType == 3) {
            carrierCode = 2;
        } else if (operatorType == 2) {
            carrierCode = 3;
        }
        return carrierCode;
    }

    private List<NewsBean> getCachedNewsLimited(String newsChannel, int newsAction, int amount) {
        List<NewsBean> cachedNews = this.getCachedNews(newsChannel, newsAction);
        // subList is a view of the fresh list from getCachedNews, not of the shared cache, so
        // later removal from the cache leaves the returned list intact; when fewer than amount
        // match, all are returned.
        return (amount <= cachedNews.size() ? cachedNews.subList(0, amount) : cachedNews);
    }

    public List<NewsBean> loadNews(String newsChannel, String category, int newsAction, CountPriority countPriority) {
        // A zero count returns null without touching the cache, the network or the page counter.
        if (countPriority.count == 0) {
            return null;
        }
        String url;
        Request request;
        // Example: count 5 with 2 matching beans cached triggers a request; if parsing adds 10,
        // the first 5 of the 12 are returned and 7 stay cached.
        if (this.needsMoreNews(category, newsAction, countPriority.count)) {
            url = buildRequestUrl(newsChannel, newsAction, category, "tencent");
            if (DeviceUtils.isEmpty2((Object) url)) {
                Logger.log("DROI_NEWS", "tencent请求新闻失败的原因：请求的url为空");
                return null;
            } else {
                request = new Request.Builder().url(url).build();
                try {
                    // execute is a synchronous OkHttp call that blocks the calling thread until
                    // the response arrives.
                    Response response = HttpClientHolder.getClient().newCall(request).execute();
                    if (!response.isSuccessful()) { // 请求新闻失败
                        Logger.log("DROI_NEWS", "tencent请求新闻失败的原因：" + response.body().string());
                        return null;

                    } else {     // 请求新闻（新闻列表）成功
                        String jsonString = response.body().string();
                        // The HTTP status can be successful while the body reports an error; a
                        // missing ret counts as -1 and returns null.
                        int error = JsonUtils.getInt(jsonString, "ret", -1); // 返回错误码不为 0, 表示错误。
                        if (error != 0) {
                            Logger.log("DROI_NEWS", "tencent请求新闻失败的原因：" + jsonString);
                            return null;
                        } else {
                            Logger.log("DROI_NEWS", "tencent请求新闻成功：" + jsonString);
                            // 解析json，并添加到cachedNews中
                            parseNewsList(jsonString, "tencent", category, newsAction, countPriority.priority);

                            // 得到缓存的新闻对象
                            List<NewsBean> cachedNewsLimited = this.getCachedNewsLimited(category, newsAction, countPriority.count);
                            // Beans come from the cache in insertion order, so ones left from
                            // earlier fetches of this category and action are served before the
                            // new ones.
                            this.removeCachedNews(cachedNewsLimited);         // 从缓存中删除已加载的数据
                            return cachedNewsLimited;
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;               // 在此处错误返回null,不返回已存储的news。
                }
            }
        } else {

            // Enough beans are already cached, so no request is sent and the page counter does not
            // advance.
            List<NewsBean> cachedNewsLimited = this.getCachedNewsLimited(category, newsAction, countPriority.count);
            this.removeCachedNews(cachedNewsLimited);         // 从缓存中删除已加载的数据
            return cachedNewsLimited;
        }
    }

}
