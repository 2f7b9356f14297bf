/*
 * Fetches articles from the UC open api for a channel, turns them into NewsBean items held in a
 * static cache shared by every instance, and hands callers batches of them by channel and action.
 * fetchNews checks the cache first, and only when it holds fewer items than requested does it
 * build a request URL, fetch, parse into the cache and then take and remove a batch. Building the
 * URL needs a stored token; when it is absent or expired, the code starts an asynchronous token
 * fetch and gives up on the current request, so a later call picks the token up from preferences.
 * Each parse records the first item's recoid and times per channel, which the next history or
 * action-3 request sends back. buildRequestUrl also leaves the app name, channel id and token in
 * fields that parseNews and reportClick reuse.
 */
package com.ixvirex.sdk.news.http.uc;

import android.util.Log;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsConfigs;
import com.ixvirex.sdk.news.configs.AuthToken;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.http.HttpHelper;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UcNewsRepository {
    /** System property naming the UC open api's base URL (scheme and host), for a stand-in server. */
    public static final String BASE_URL_PROPERTY = "news.uc.baseUrl";
    /**
     * Default base URL, used whenever the system property above is unset, for both channel
     * requests and click reports.
     */
    public static final String BASE_URL = "https://open.uczzd.cn";

    /**
     * Static, so it is shared by every instance; the copy-on-write list lets getCachedNews iterate
     * a snapshot while other calls add or remove items.
     */
    private static List<NewsBean> cachedNews = new CopyOnWriteArrayList<>();
    /**
     * Per channel, the server grab_time of the first item of the latest parsed batch, sent as
     * ftime on history and action-3 requests.
     */
    private HashMap<String, Long> grabTimes = new HashMap<>();
    /**
     * Per channel, the local publish time given to the latest batch; a later history batch is
     * stamped eight seconds before it.
     */
    private HashMap<String, Long> publishTimes = new HashMap<>();
    /**
     * Per channel, the recoid of the first item of the latest batch, sent back as the recoid
     * parameter.
     */
    private HashMap<String, String> recoIds = new HashMap<>();
    /**
     * Device identifiers are read once when the instance is built; deviceName is later replaced by
     * the Android id if it is empty.
     */
    private String imei = DeviceUtils.getUniqueDeviceId();
    private String version = DeviceUtils.getVersionName();
    private String deviceName = DeviceUtils.getMacAddress();
    /**
     * accessToken, appName and channelId are set by buildRequestUrl and stay null until it has got
     * that far; reportClick and parseNews read whatever the latest call left.
     */
    private String accessToken;
    private String appName;
    private String channelId;
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");


    /**
     * Returns the full channel URL, or an empty string when the config lacks a channel id or app
     * name, the channel id is empty, or no usable token is stored; fetchNews treats the empty
     * string as failure. It also sets appName, channelId and accessToken, and may start a
     * background token fetch.
     */
    private String buildRequestUrl(String category, String channel, int news_action, String source) {
        String pickNews = "";
        String appname = JsonUtils.getString((JSONObject) NewsConfigs.configs.get(category).getModules().get(source), "appname", null);
        String tokenJson = NewsPrefs.getString("newsaccesstoken", "");
        // The category config maps each source to a map from channel name to a JSON array string
        // of content channel ids.
        String cid = (String) ((HashMap) NewsConfigs.configs.get(category).getCategory().get(source)).get(channel);
        if (DeviceUtils.isEmpty2(cid) || DeviceUtils.isEmpty2(appname)) {
            return pickNews;
        }
        appName = appname;
        String contentCategory = "";
        try {
            JSONArray jsonArray = new JSONArray(cid);
            // The channel named "新闻" uses the second id of the array, and every other channel uses
            // the first; a parse failure leaves contentCategory empty, so the method returns early
            // below.
            if (DeviceUtils.contentEquals(channel, "新闻")) {
                contentCategory = jsonArray.getString(1);
            } else {
                contentCategory = jsonArray.getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DeviceUtils.isEmpty2(contentCategory)) {
            Logger.debug("DROI_NEWS", "UC获取的频道号：频道号为空");
            return pickNews;
        }
        channelId = contentCategory;
        //先判断token是否存在
        if (DeviceUtils.isEmpty2(tokenJson)) {
            Logger.debug("DROI_NEWS", "UC获取的token：token为空");
            fetchAccessToken(category);
            return pickNews;
        }
        //判断token是否过期
        AuthToken pickToken = new AuthToken(tokenJson);
        // Expiry is compared with the wall clock in milliseconds; an expired token triggers a
        // refresh, and this request is skipped as if no token were stored.
        if (pickToken.getExpires() < System.currentTimeMillis()) { // 已经过期
            fetchAccessToken(category);
            Logger.debug("DROI_NEWS", "UC获取的token：token已过期");
            return pickNews;
        }

        String token = pickToken.getToken();

        //token为空重新获取
        if (DeviceUtils.isEmpty2(token)) {
            fetchAccessToken(category);
            return pickNews;
        }

        accessToken = token;

        String method = "new";
        String recoid = "xxxxx";
        long before = 0;
        // Paging state is used only once this channel has both a recorded recoid and a grab time.
        // Until then, or for any action other than 1, 2 or 3, the request is "new" with the
        // default recoid and ftime 0.
        if (!DeviceUtils.isEmpty2(recoIds) && !DeviceUtils.isEmpty2(grabTimes) && recoIds.get(channel) != null && grabTimes.get(channel) != null) {
            // Action 2 asks for older items ("his") from the stored recoid and grab time. Action 1
            // is a plain refresh without paging state. Action 3 asks for new items but still sends
            // the stored recoid and time.
            if (news_action == 2) {
                method = "his";
                recoid = recoIds.get(channel);
                before = grabTimes.get(channel);
            } else if (news_action == 1) {
                method = "new";
                recoid = "xxxxx";
                before = 0;
            } else if (news_action == 3) {
                method = "new";
                recoid = recoIds.get(channel);
                before = grabTimes.get(channel);
            }
        }
        if (DeviceUtils.isEmpty2(method)) {
            method = "new";
        }
        if (DeviceUtils.isEmpty2(recoid)) {
            recoid = "xxxxx";
        }
        if (DeviceUtils.isEmpty2(before)) {
            before = 0;
        }
        // Same fallback as in reportClick: an empty device name is replaced by the Android id
        // before it is sent as dn.
        if (DeviceUtils.isEmpty2(deviceName)) {
            deviceName = DeviceUtils.getAndroidId();
        } else if (deviceName.length() < 1) {
            deviceName = DeviceUtils.getAndroidId();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("dn", deviceName);
        params.put("fr", "android");
        params.put("ve", version);
        params.put("imei", imei);
        params.put("nt", "0");
        params.put("access_token", token);
        params.put("app", appname);
        params.put("method", method);
        params.put("recoid", recoid);
        // ftime is the long written as decimal text, so 0 becomes "0".
        params.put("ftime", before + "");

        // The content channel id is appended as the last path segment, so channel id 100 gives
        // .../openiflow/openapi/v2/channel/100 followed by the query parameters.
        pickNews = DeviceUtils.buildUrlWithParams(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/openiflow/openapi/v2/channel/" + contentCategory, params);
        Logger.debug("DROI_NEWS", "UC请求新闻的地址：" + pickNews);
        return pickNews;
    }

    /**
     * Collects, in cache order, every cached item whose category equals the given key and whose
     * action matches. The cache is keyed by channel name, because that is what fetchNews passes as
     * category.
     */
    private List<NewsBean> getCachedNews(String category, int action) {
        Iterator<NewsBean> newsBeans = cachedNews.iterator();
        List<NewsBean> filterNews = new ArrayList<>();
        while (newsBeans.hasNext()) {
            NewsBean news = newsBeans.next();
            if (DeviceUtils.contentEquals(news.getCategory(), category) && news.getNews_action() == action) {
                filterNews.add(news);
            }
        }
        return filterNews;
    }

    /**
     * Caps the filtered list at count: with five matches and count 3 the first three are returned,
     * and with count 8 all five are. The result is a view of a fresh list, so removing its items
     * from the cache afterwards does not change it.
     */
    private List<NewsBean> getCachedNewsLimited(String category, int action, int count) {
        List<NewsBean> filteredNews = getCachedNews(category, action);
        if (count <= filteredNews.size()) {
            return filteredNews.subList(0, count);
        }
        return filteredNews;
    }

    /**
     * Parses the data.articles object of a response into beans, adds them to the cache and records
     * paging state. It returns null when there are no articles or no beans were built. Each bean
     * is tagged with the given category, action, priority and source.
     */
    private List<NewsBean> parseNews(String news, String source, String category, int action, int priority) {
        List<NewsBean> remoteNews = null;
        JSONObject newswrap = JsonUtils.getJsonObject(news, "data", null);
        JSONObject articles = JsonUtils.getJsonObject(newswrap, "articles", null);
        JSONArray banners = JsonUtils.getJsonArray(newswrap, "banners", null);
        if (DeviceUtils.isEmpty2(articles) || articles.length() == 0) {
            return remoteNews;
        }
        long now = System.currentTimeMillis();
        // articles is an object keyed by id, so its values are collected in the order its keys
        // iterate.
        Iterator<?> it = articles.keys();
        List<JSONObject> jsonObjects = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next().toString();
            JSONObject item = JsonUtils.getJsonObject(articles, key, null);
            jsonObjects.add(item);
        }
        // The ids of all banners form one list that is attached to every bean of this batch; a
        // banner without a readable id is skipped.
        List<String> top_news_list = new ArrayList<>();
        if (!DeviceUtils.isEmpty2(banners) && banners.length() > 0) {
            for (int n = 0; n < banners.length(); n++) {
                try {
                    JSONObject banner = banners.getJSONObject(n);
                    top_news_list.add(banner.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        remoteNews = new ArrayList<>();
        for (JSONObject obj : jsonObjects) {
            List<String> onclick_urls = new ArrayList<>();
            //曝光汇报
            List<String> show_impression_urls = new ArrayList<>();
            String show_impression_url = JsonUtils.getString(obj, "show_impression_url", null);
            show_impression_urls.add(show_impression_url);
            Logger.debug("DROI_NEWS", "UC===>获取到的单条数据：" + obj);

            //点击曝光汇报需要的参数信息
            JSONObject reportData = new JSONObject();
            try {
                reportData.put("ac", 1);
                reportData.put("aid", JsonUtils.getString(obj, "id", null));
                reportData.put("recoid", JsonUtils.getString(obj, "recoid", null));
                reportData.put("cid", channelId);
                reportData.put("item_type", JsonUtils.getInt(obj, "item_type", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Actions 1 and 3 stamp items with the current time. Other actions use the channel's
            // last recorded publish time minus 8000 ms, or now if none is recorded. After a
            // refresh at time T, the next history batch is stamped T-8000 and the one after that
            // T-16000. Every item in a batch gets the same stamp.
            long grab_time = now;
            if (action != 3 && action != 1) {
                if (publishTimes.get(category) == null) {
                    grab_time = now;
                } else {
                    grab_time = publishTimes.get(category) - 8 * 1000;
                }
            }
            // Maps the server style to the local one: 1 becomes 2, 3 becomes 8 and 5 becomes 4.
            // Any other value is chosen by thumbnail count: none gives 1, one or two give 8, and
            // three or more give 4.
            int style_type = JsonUtils.getInt(obj, "style_type", null);
            if (style_type == 1) {
                style_type = 2;
            } else if (style_type == 3) {
                style_type = 8;
            } else if (style_type == 5) {
                style_type = 4;
            } else {
                int imgLen = DeviceUtils.jsonArrayToUrlList(JsonUtils.getJsonArray(obj, "thumbnails", null)).size();
                if (imgLen == 0) {
                    style_type = 1;
                } else if (imgLen > 0 && imgLen < 3) {
                    style_type = 8;
                } else if (imgLen > 2) {
                    style_type = 4;
                }
            }
            // Only a server item_type of 8 is marked 1, and every other value becomes 0; the raw
            // value is still kept in reportData.
            int item_type = 0;
            int item_type_temp = JsonUtils.getInt(obj, "item_type", null);
            if (item_type_temp == 8) {
                item_type = 1;
            }
            NewsBean newsBean = new NewsBean();
            newsBean.setCategory(category);
            newsBean.setNews_action(action);
            newsBean.setPriority(priority);
            newsBean.setPublish_time(grab_time);
            newsBean.setItem_type(item_type);
            newsBean.setStyle_type(style_type);
            newsBean.setNews_source(source);
            // The click URL list is always empty here. The impression list holds one entry, which
            // is null when the item has no show_impression_url.
            newsBean.setOnclicked_url(onclick_urls);
            newsBean.setReportData(reportData);
            newsBean.setTop_news_list(top_news_list);
            newsBean.setShow_impression_url(show_impression_urls);
            newsBean.setId(JsonUtils.getString(obj, "id", null));
            newsBean.setUrl(JsonUtils.getString(obj, "url", null));
            newsBean.setTitle(JsonUtils.getString(obj, "title", null));
            newsBean.setIndex(JsonUtils.getString(obj, "recoid", null));
            newsBean.setSummary(JsonUtils.getString(obj, "summary", null));
            newsBean.setGrab_time(JsonUtils.getLong(obj, "grab_time", null));
            newsBean.setSource_name(JsonUtils.getString(obj, "source_name", null));
            newsBean.setOrigin_src_name(JsonUtils.getString(obj, "origin_src_name", null));
            newsBean.setApp_download_url(JsonUtils.getString(obj, "app_download_url", null));
            newsBean.setApp_download_desc(JsonUtils.getString(obj, "app_download_desc", null));
            newsBean.setThumbnails(DeviceUtils.jsonArrayToUrlList(JsonUtils.getJsonArray(obj, "thumbnails", null)));
            remoteNews.add(newsBean);
        }
        // An empty batch returns null and leaves the cache and paging state unchanged; otherwise
        // the batch is cached before its first item is recorded.
        if (remoteNews.size() == 0) {
            remoteNews = null;
        } else {
            cachedNews.addAll(remoteNews);
            recordLatest(category, remoteNews);
        }
        return remoteNews;
    }

    /**
     * Only the first item of the batch, in articles' key order, is recorded, so the caller must
     * pass a non-empty list.
     */
    private void recordLatest(String category, List<NewsBean> news) {
        recoIds.put(category, news.get(0).getIndex());
        grabTimes.put(category, news.get(0).getGrab_time());
        publishTimes.put(category, news.get(0).getPublish_time());
    }

    /**
     * Removes handed-out items from the shared cache so that later calls do not return them again;
     * a null or empty list is ignored.
     */
    private void removeNews(List<NewsBean> news) {
        if (DeviceUtils.isEmpty2(news) || news.size() == 0) {
            return;
        }

        cachedNews.removeAll(news);
    }

    /**
     * True when the cache holds fewer than count items for the key and action, for example two
     * cached items and count 5.
     */
    private boolean needsFetch(String category, int news_action, int count) {
        if (getCachedNews(category, news_action).size() < count) {
            return true;
        }
        return false;
    }


    /**
     * Returns up to count items for the channel and action, or null when count is zero, the URL
     * cannot be built, or the response status is not 0. The category is used only to look up
     * config; the cache, paging state and returned items are keyed by channel. Items beyond count
     * stay cached, so the next call may be served without a request.
     */
    public List<NewsBean> fetchNews(String category, String channel, int news_action, CountPriority countPriority) {
        List<NewsBean> cachedNews = null;
        if (countPriority.count == 0) {
            return cachedNews;
        }

        if (needsFetch(channel, news_action, countPriority.count)) {
            String newsAddr = buildRequestUrl(category, channel, news_action, "uc");
            if (DeviceUtils.isEmpty2(newsAddr)) {
                Log.e("DROI_NEWS", "UC请求新闻失败的原因：请求的url为空");
                return cachedNews;
            }

            new Request.Builder().url(newsAddr).build();
            String response = HttpHelper.get(newsAddr, "", "UTF-8");

            Log.e("DROI_NEWS", "UC请求新闻返回的数据是：" + response);

            // A missing or unreadable status counts as -1 and is treated as failure.
            int status = JsonUtils.getInt(response, "status", -1);
            if (status == 0) {
                parseNews(response, "uc", channel, news_action, countPriority.priority);
                // The batch is taken from the cache after parsing, so it may mix older cached
                // items with new ones. It may also be shorter than count, or empty, if the
                // response held too few items.
                cachedNews = getCachedNewsLimited(channel, news_action, countPriority.count);
                removeNews(cachedNews);
            } else {
                Log.e("DROI_NEWS", "UC请求新闻失败的原因：" + response);
            }
        } else {
            cachedNews = getCachedNewsLimited(channel, news_action, countPriority.count);
            removeNews(cachedNews);
        }
        return cachedNews;
    }

    /**
     * Posts a click event for the item to the UC log endpoint, using the app name and token left
     * by the latest buildRequestUrl; before any URL has been built, both are null. The post runs
     * in the background and its outcome is only logged.
     */
    public void reportClick(NewsBean newsBean, long duration) {
        if (DeviceUtils.isEmpty2(deviceName)) {
            deviceName = DeviceUtils.getAndroidId();
        } else if (deviceName.length() < 1) {
            deviceName = DeviceUtils.getAndroidId();
        }

        String appName = this.appName;
        HashMap<String, String> params = new HashMap<>();
        params.put("app", appName);
        params.put("dn", deviceName);
        params.put("fr", "android");
        params.put("ve", version);
        params.put("imei", imei);
        params.put("nt", "0");
        params.put("access_token", accessToken);

        String reportUrl = DeviceUtils.buildUrlWithParams(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/openlog/openapi/v1/client_event", params);

        JSONObject report = newsBean.getReportData();
        JSONArray arr = new JSONArray();
        JSONObject req = new JSONObject();
        try {
            // The bean's own reportData object receives tm and duration, so a second report on the
            // same bean overwrites the values from the first.
            report.put("tm", System.currentTimeMillis());
            report.put("duration", duration);
            arr.put(report);
            req.put("logs", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug("DROI_REPORT", "UC点击广告上报的内容：" + reportUrl + "===>" + req.toString());

        // The body is {"logs":[report]}, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(jsonMediaType, req.toString());
        Request request = new Request.Builder().url(reportUrl).post(body).build();

        // enqueue returns at once; the callbacks run later on an OkHttp dispatcher thread and only
        // log.
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DROI_REPORT", "UC点击广告上报失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug("DROI_REPORT", "UC点击上报结果：" + response.body().string());
            }
        });
    }

    /**
     * Starts a background REST call for a new token, using the api key and URL from the category's
     * uc module config, and returns at once; nothing happens if either value is missing. On
     * success, the token text from the response's detail field is written to preferences under
     * newsaccesstoken, where buildRequestUrl reads it on its next call.
     */
    public void fetchAccessToken(String category) {
        JSONObject object = (JSONObject) NewsConfigs.configs.get(category).getModules().get("uc");
        String apiKey = JsonUtils.getString(object, "api-key", null);
        String apiURL = JsonUtils.getString(object, "api-url", null);
        if (DeviceUtils.isEmpty2(apiKey) || DeviceUtils.isEmpty2(apiURL)) {
            Log.e("DROI_NEWS", "UC获取的apikey或apiurl为空");
            return;
        }
        Log.e("DROI_NEWS", "UC获取的apikey是：***");
        DroiCloud.callRestApiInBackground(apiKey, apiURL, DroiCloud.Method.GET, null,
                new DroiCallback() {
                    @Override
                    public void result(Object o, DroiError droiError) {
                        handleTokenResponse((String) o, droiError);
                    }

                    public void handleTokenResponse(String responseJson, DroiError error) {
                        // A failed call or an empty body leaves the stored token unchanged, so the
                        // next request finds the same missing or expired token and starts another
                        // fetch.
                        if (!error.isOk() || responseJson.isEmpty()) {
                            Log.e("DROI_NEWS", "UC获取token失败：" + error.getCode() + "===>" + error.toString());
                            return;
                        }

                        boolean success = JsonUtils.getBoolean(responseJson, "success", false);
                        // Only a success flag of true stores detail; a missing flag counts as
                        // false.
                        if (success) {
                            String token = JsonUtils.getString(responseJson, "detail", null);
                            NewsPrefs.putString("newsaccesstoken", token);
                            Logger.debug("DROI_NEWS", "UC获取token成功：***");
                        } else {
                            Log.e("DROI_NEWS", "UC获取token失败：" + responseJson);
                        }
                    }
                }
        );
    }
}
