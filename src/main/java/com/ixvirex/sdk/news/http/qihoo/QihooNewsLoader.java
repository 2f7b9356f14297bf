/*
 * Fetches items from a remote news list API, turns them into NewsBean objects and hands them out
 * through a static cache shared by every instance of the loader. loadNews first checks whether the
 * cache already holds enough beans for the category and action. Only when it does not does it
 * build a signed list URL, run a blocking HTTP call, parse the response into the cache and then
 * take beans from the cache. buildListUrl must run before parsing, because it sets the appKey
 * field that buildUid and buildClickUrl read for each item. Beans handed out are removed from the
 * cache so they are not returned twice, and a missing or expired access token starts a token
 * refresh and makes the current load return null.
 */
package com.ixvirex.sdk.news.http.qihoo;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsConfigs;
import com.ixvirex.sdk.news.configs.AuthToken;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.picker.CountPriority;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;
import com.ixvirex.sdk.news.utils.Logger;
import com.ixvirex.sdk.news.utils.NewsPrefs;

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

public class QihooNewsLoader {
    /** System property naming the news api's base URL (scheme and host), for a stand-in server. */
    public static final String BASE_URL_PROPERTY = "news.qihoo.baseUrl";
    /**
     * Default base used when the system property above is unset; both URL builders read the
     * property on every call, so a new value takes effect on the next request.
     */
    public static final String BASE_URL = "https://openapi.look.360.cn";

    /**
     * Set from the channel's module config each time buildListUrl runs and null until the first
     * such call.
     */
    private String            appKey;
    /**
     * Per category, the publish time of the first bean of the last parsed batch; parseNewsList
     * uses it to date later batches whose action is neither 1 nor 3.
     */
    private HashMap<String, Long> lastPublishTimes     = new HashMap<String, Long>();
    /**
     * Read once when the loader is created and reused for the uid and the imei query parameter.
     */
    private        String                  imei                 = DeviceUtils.getUniqueDeviceId();
    private        String                  version              = DeviceUtils.getVersionName();
    /**
     * Static, so every loader instance shares one pool of unclaimed beans; the copy-on-write list
     * lets getCachedNews iterate a snapshot while other calls add or remove.
     */
    private static List<NewsBean>          cachedNews           = new CopyOnWriteArrayList<NewsBean>();

    // 360的uid：md5(appkey:imei)
    private String buildUid() {
        // The app key and device id are joined with a colon before hashing, e.g. key "k" and id
        // "d" hash the text "k:d".
        return DeviceUtils.md5(appKey + ":" + imei);
    }

    // 360上报点击等信息的地址
    private String buildClickUrl(String sid, int action, JSONObject jsonObject) {
        // Builds the per-item report URL stored as the bean's impression tracker; url, channel, a,
        // c, s and source come from the item itself, while sid comes from the whole response.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", buildUid());
        hashMap.put("url", JsonUtils.getString(jsonObject, "u", null));
        hashMap.put("sign", appKey);
        hashMap.put("version", version);
        hashMap.put("device", "0");
        hashMap.put("channel", JsonUtils.getString(jsonObject, "c", null));
        hashMap.put("a", JsonUtils.getString(jsonObject, "a", null));
        hashMap.put("c", JsonUtils.getString(jsonObject, "c", null));
        hashMap.put("source", JsonUtils.getString(jsonObject, "f", null));
        hashMap.put("t", currentTimeMillis + "");
        hashMap.put("sid", sid);
        hashMap.put("scene", "flow");
        hashMap.put("func ", "click");
        hashMap.put("s", JsonUtils.getString(jsonObject, "s", null));
        hashMap.put("act", "act=click");
        // The action argument is the item's image count here: 0 images gives style 4, 1 or 2 give
        // 1, and 3 or more give 6.
        if (action == 0) {
            hashMap.put("style", "4");
        } else if (action > 0 && action < 3) {
            hashMap.put("style", "1");
        } else if (action > 2) {
            hashMap.put("style", "6");
        }
        return DeviceUtils.buildUrlWithParams(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/srv/c", hashMap);
    }

    // 返回360新闻列表的地址
    private String buildListUrl(String channel, String category, int newsAction, String providerName) {
        String channelCode;   // 频道号
        HashMap<String, String> hashMap;
        String url = ""; // 360 新闻列表地址

        // The category config holds JSON array text of channel codes per provider and category;
        // only its first element is used below.
        String channelCodes = (String) ((HashMap) NewsConfigs.sourceConfigs.get(channel).getCategory().get(providerName)).get(category);

        // The stored text is parsed by AuthToken into an expiry time and the raw token;
        // refreshAccessToken writes this same key.
        String token = NewsPrefs.getString("newsaccesstoken360", "");

        // 360的appkey
        JSONObject qihooModule = (JSONObject) NewsConfigs.sourceConfigs.get(channel).getModules().get("q360");
        // Side effect relied on later: buildUid and buildClickUrl, called from parseNewsList, read
        // this field, so the list URL must be built before a response is parsed.
        appKey = JsonUtils.getString(qihooModule, "appkey", null);

        try {
            channelCode = new JSONArray(channelCodes).getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed or empty array leaves the code empty, which takes the first branch below
            // and returns an empty url.
            channelCode = "";
        }
        // 频道号的判空
        if (DeviceUtils.isEmpty2((Object) channelCode)) {
            Logger.log("DROI_NEWS", "360===>获取360的频道号：频道号为空");
        }
        // token 的判空，需要重新获取token
        else if (DeviceUtils.isEmpty2((Object) token)) {
            Logger.log("DROI_NEWS", "360===>获取360的token：token为空");
            // The refresh only stores a token for a later call; this call still returns the empty
            // url, so loadNews logs and returns null.
            refreshAccessToken(channel);

        } else {
            AuthToken aToken = new AuthToken(token);
            // 判断token是否过期
            if (aToken.getExpires() < System.currentTimeMillis()) {
                // token 过期，需要重新获取token
                Logger.log("DROI_NEWS", "360===>获取360的token：token已过期");
                refreshAccessToken(channel);
            } else {
                // 取token的字符串
                token = aToken.getToken();
                // token 的判空
                if (DeviceUtils.isEmpty2((Object) token)) {
                    refreshAccessToken(channel);

                } else if (DeviceUtils.isEmpty2((Object) appKey)) {
                    // appkey 为空，不请求

                } else {
                    hashMap = new HashMap<String, String>();
                    hashMap.put("u", buildUid());      // 唯一id 根据规则生成
                    // Ten items are always requested whatever count the caller asked for; those
                    // not handed out stay in the cache for later loads.
                    hashMap.put("n", "10"); // 新闻个数
                    hashMap.put("sign", appKey);
                    hashMap.put("imei", imei);
                    hashMap.put("c", channelCode);  // 频道号
                    hashMap.put("access_token", token); // token
                    hashMap.put("f", "json"); // 返回字段格式
                    hashMap.put("version", version);
                    hashMap.put("device", "0");
                    hashMap.put("sv", "1");
                    // Action 3 sends action=1, action 2 sends action=2, action 1 sends fst=yes;
                    // any other action sends none of these keys.
                    if (newsAction == 3) {
                        hashMap.put("action", "1");
                    } else if (newsAction == 2) {
                        hashMap.put("action", "2");
                    } else if (newsAction == 1) {
                        hashMap.put("fst", "yes");
                    }
                    url = DeviceUtils.buildUrlWithParams(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/v2/list", hashMap);
                    // 日志中不输出token
                    Logger.log("DROI_NEWS", "360===>请求360新闻的地址：" + url.replace(token, "***"));
                }
            }
        }
        // An empty string means no request should be made; loadNews checks for it.
        return url;
    }


    // 得到缓存的新闻列表
    private List<NewsBean> getCachedNews(String newsChannel, int newsAction) {
        // Returns a new list of the beans whose category and action both match; the shared cache
        // itself is not changed.
        Iterator iterator = cachedNews.iterator();
        List list = new ArrayList();
        while (iterator.hasNext()) {
            NewsBean newsBean = (NewsBean) iterator.next();
            if (DeviceUtils.contentEquals(newsBean.getCategory(), newsChannel) && newsBean.getNews_action() == newsAction) {
                list.add(newsBean);
            }
        }
        return list;
    }

    // 360  解析新闻列表     priority 新闻源的优先级
    private List<NewsBean> parseNewsList(String jsonString, String newsChannel, String category, int newsAction, int priority) {
        JSONObject dataObject;

        // Items are read from data.res; a missing or empty array returns null and caches nothing.
        dataObject = JsonUtils.getJsonObject(jsonString, "data", null);
        // 得到数组
        JSONArray dataArray = JsonUtils.getJsonArray(dataObject, "res", null);
        // 数组为空
        if (DeviceUtils.isEmpty2((Object) dataArray)) {
            return null;
        }
        // 长度为0
        if (dataArray.length() == 0) {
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

        JSONObject jsonObject;
        long currentTimeMillis = System.currentTimeMillis();
        List<NewsBean> list2 = new ArrayList<NewsBean>();

        for (JSONObject aList : list) {
            jsonObject = aList;
            List<String> imageUrls = new ArrayList<String>();
            // i 键的值是以|分隔的图片地址
            String imageUrlsString = JsonUtils.getString(jsonObject, "i", null);
            if (imageUrlsString != null && !imageUrlsString.isEmpty()) {
                // Example: "a.jpg|b.jpg|c.jpg" gives three URLs, hence style 4 below and style 6
                // in the report URL.
                String[] images = JsonUtils.getString(jsonObject, "i", null).split("\\|");
                for (int i = 0; i < images.length; i++) {
                    imageUrls.add(images[i]);
                }
            }
            // 得到样式类型
            int styleType = 0;
            // No images gives style 1, one or two give 8, three or more give 4.
            int imageCount = imageUrls.size();
            if (imageCount == 0) {
                styleType = 1;

            } else if (imageCount > 0 && imageCount < 3) {
                styleType = 8;

            } else if (imageCount > 2) {
                styleType = 4;
            }

            // 点击上报地址，360没有
            ArrayList<String> trackerlist = new ArrayList<String>();
            // 曝光上报地址
            List<String> showingPvRateTrackers = new ArrayList<String>();

            // The item's image count is passed as the action argument, which picks the report
            // style.
            showingPvRateTrackers.add(buildClickUrl(JsonUtils.getString(jsonString, "sid", null), imageUrls.size(), jsonObject));

            NewsBean newsBean = new NewsBean();
            newsBean.setNews_source(newsChannel);
            newsBean.setNews_action(newsAction);  // 用户行为
            newsBean.setCategory(category);                       // 频道
            newsBean.setPriority(priority);                                 // 优先级
            // The response-level sid, so every bean of one batch gets the same index.
            newsBean.setIndex(JsonUtils.getString(jsonString, "sid", null));// 暂时用请求的sid代替
            newsBean.setId(JsonUtils.getString(jsonObject, "ucheck", null));// 暂时用ucheck 代替
            newsBean.setTitle(JsonUtils.getString(jsonObject, "t", null));                 // 新闻的题目
            newsBean.setUrl(JsonUtils.getString(jsonObject, "u", null));                   // 新闻链接地址
            newsBean.setSummary(JsonUtils.getString(jsonObject, "t", null));               // 用标题作摘要
            // showtime is multiplied by 1000, treating it as seconds and storing milliseconds.
            newsBean.setGrab_time(JsonUtils.getLong(jsonObject, "showtime", null) * 1000L);
            // Actions 1 and 3 date beans now; other actions date the whole batch 8 s before the
            // previous batch's first bean in this category, e.g. a stored 100000 gives 92000 to
            // every bean, so each such load steps 8 s further back.
            if (newsAction == 3 || newsAction == 1) {
                newsBean.setPublish_time(currentTimeMillis);
            } else {
                if (lastPublishTimes.get(category) == null) { // 没有缓存数据，最后刷新的用当前时间
                    newsBean.setPublish_time(currentTimeMillis);
                } else {                                      // 下拉加载的时候，用上次加载的最后一个日期减去8s
                    newsBean.setPublish_time(lastPublishTimes.get(category) - 8000L);
                }
            }
            newsBean.setSource_name(JsonUtils.getString(jsonObject, "f", null));              // 新闻来源名称
            newsBean.setOrigin_src_name(JsonUtils.getString(jsonObject, "f", null));          // 新闻来源名称

            newsBean.setShow_impression_url(showingPvRateTrackers);
            newsBean.setOnclicked_url(trackerlist);
            // 没有下载地址，则为空。
            newsBean.setApp_download_url("");
            newsBean.setApp_download_desc("");
            newsBean.setThumbnails(imageUrls); // 新闻的图片
            newsBean.setItem_type(0);          // 0：新闻
            newsBean.setStyle_type(styleType); // 新闻的排版
            list2.add(newsBean);
        }

        if (list2.size() == 0) {
            return null;
        } else {
            // Records the first bean's time for the next batch and adds the batch to the shared
            // cache; loadNews ignores the return value and reads from the cache instead.
            lastPublishTimes.put(category, list2.get(0).getPublish_time());
            cachedNews.addAll(list2);
            return list2;
        }
    }

    // 获取360 的token
    private void refreshAccessToken(String channel) {
        // Reads the API key and URL from the channel's module config; if either is empty only a
        // log line is written.
        JSONObject qihooModule = (JSONObject) NewsConfigs.sourceConfigs.get(channel).getModules().get("q360");
        String apiKey = JsonUtils.getString(qihooModule, "api-key", null);
        String apiUrl = JsonUtils.getString(qihooModule, "api-url", null);

        // 从云端获取360的token
        if (!DeviceUtils.isEmpty2((Object) apiKey) && !DeviceUtils.isEmpty2((Object) apiUrl)) {
            // The reply arrives through the callback: result forwards to onTokenResult, which
            // stores the detail field of a successful reply under the key buildListUrl reads.
            DroiCloud.callRestApiInBackground(apiKey, apiUrl, DroiCloud.Method.GET, null, new DroiCallback<String>() {
                public void onTokenResult(String token, DroiError droiError) {
                    // A failed call or empty body leaves the stored token unchanged, so the next
                    // load asks for a refresh again.
                    if (!droiError.isOk() || (token.isEmpty())) {
                        //到服务器上去获取token失败；没有更新到本地
                        Logger.log("DROI_NEWS", "360==>获取token失败后再次获取失败：" + droiError.getCode() + "===>" + droiError.toString());
                    } else {
                        // 解析数据
                        boolean success = JsonUtils.getBoolean(token, "success", false);
                        if (success) {
                            //到服务器上去获取token成功，更新此key
                            String accessTokenFromCloudDetail = JsonUtils.getString(token, "detail", null);
                            NewsPrefs.putString("newsaccesstoken360", accessTokenFromCloudDetail);
                            Logger.log("DROI_NEWS", "360==>获取token失败后再次获取成功：");
                        } else {
                            Logger.log("DROI_NEWS", "360==>获取token失败后再次获取失败：");
                        }
                    }
                }

                @Override
                public void result(String s, DroiError droiError) {
                    onTokenResult(s, droiError);
                }
            });

        } else {
            Logger.log("DROI_NEWS", "360获取的apikey或apiurl为空");
        }
    }

    private void removeCachedNews(List<NewsBean> newsBeans) {
        // Null or empty input leaves the cache alone; otherwise these beans are removed from the
        // shared cache so they cannot be handed out again.
        if (DeviceUtils.isEmpty2(newsBeans)){
            return;
        }
        if (newsBeans.size()==0){
            return;
        }
        cachedNews.removeAll(newsBeans);
    }

    private boolean needsMoreNews(String category, int action, int amount) {
        // True when fewer matching beans are cached than asked for, e.g. 3 cached and amount 5
        // means a fetch.
        return (this.getCachedNews(category, action).size() < amount);
    }

    private List<NewsBean> getCachedNewsLimited(String category, int newsAction, int amount) {
        List<NewsBean> newsBeans = this.getCachedNews(category, newsAction);
        // subList is a view of the fresh list from getCachedNews, not of the shared cache, so
        // removing the same beans from the cache afterwards leaves the returned list intact; when
        // fewer than amount match, all of them are returned.
        return (amount <= newsBeans.size() ? newsBeans.subList(0, amount) : newsBeans);
    }

    // 加载新闻
    public List<NewsBean> loadNews(String channel, String category, int newsAction, CountPriority countPriority) {
        // 需要加载的新闻数量为0
        if (countPriority.count == 0) {
            // A zero count returns null without touching the cache or the network.
            return null;
        }
        String url; // 360 新闻列表地址
        Request request;
        // 缓存中的新闻是否满足条件
        if (this.needsMoreNews(category, newsAction, countPriority.count)) {
            url = buildListUrl(channel, category, newsAction, "q360");
            if (DeviceUtils.isEmpty2((Object) url)) {
                Logger.log("DROI_NEWS", "360请求新闻失败的原因：请求的url为空");
                return null;
            } else {
                request = new Request.Builder().url(url).build();
                try {
                    // execute is a synchronous OkHttp call that blocks the calling thread until
                    // the response arrives.
                    Response response = HttpClientHolder.getClient().newCall(request).execute();
                    if (!response.isSuccessful()) {       // 请求新闻失败
                        Logger.log("DROI_NEWS", "360请求新闻失败的原因：" + response.body().string());
                        return null;
                    } else {                              // 请求新闻（新闻列表）成功
                        String jsonString = response.body().string();
                        // 返回错误码不为 0, 表示错误。
                        int error = JsonUtils.getInt(jsonString, "errno", -1);
                        if (error != 0) {
                            Logger.log("DROI_NEWS", "360请求新闻失败的原因：" + jsonString);
                            return null;
                        } else {
                            // 解析json，并添加到 cachedNews中
                            this.parseNewsList(jsonString, "q360", category, newsAction, countPriority.priority);
                            // 得到缓存的新闻对象
                            List<NewsBean> newsBeans = this.getCachedNewsLimited(category, newsAction, countPriority.count);
                            this.removeCachedNews(newsBeans);         // 从缓存中删除已加载的数据
                            return newsBeans;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network or read error returns null and leaves the cache as it was.
                    return null; // 出现异常，返回null。
                }
            }
        } else {
            // Enough beans are already cached, so no request is sent.
            List<NewsBean> newsBeans = this.getCachedNewsLimited(category, newsAction, countPriority.count);
            this.removeCachedNews(newsBeans);                   // 从缓存中删除已加载的数据
            return newsBeans;
        }
    }
}
