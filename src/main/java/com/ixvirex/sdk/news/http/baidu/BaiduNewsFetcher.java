/*
 * Fetches Baidu news for a page and category and serves it through a static cache shared by all
 * instances. fetchNews first checks whether the cache holds fewer beans than requested for the
 * category and action. If so, it builds a signed body with buildBaiduRequest, posts it, and on
 * code 200 with items parses them into the cache through parseNewsItems. In both paths the result
 * is taken from the cache by takeCached and then removed from it. When the stored access token is
 * missing or expired, requestToken fetches a new one in the background and the current call builds
 * no request, so only a later call can use the new token.
 */
package com.ixvirex.sdk.news.http.baidu;

import android.util.Log;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：　请求baidu的新闻数据
 */
public class BaiduNewsFetcher {
    /** System property naming the news api's base URL (scheme and host), for a stand-in server. */
    public static final String BASE_URL_PROPERTY = "news.baidu.baseUrl";
    public static final String BASE_URL = "https://cpu-openapi.baidu.com";

    private String imei;//设备标识符
    private String vendor; //手机品牌
    private String model;//手机型号
    private int operatorType;//运营商
    private String ipv4;//机器IP的ipv4地址
    private int connectionTypeCode;//网络类型
    private int osVersion;//系统版本
    /**
     * Per category, the publish time given to the first bean of the last parsed batch;
     * parseNewsItems counts back from it for actions other than 1 and 3.
     */
    private HashMap<String, Long> lastPublishTimes = new HashMap<String, Long>();//各个频道最新发布时间
    /**
     * Per category, the last page number sent. The first request sends 1 and each later one adds
     * 1; since the key is the category alone, different appids share the count within this
     * instance.
     */
    private HashMap<String, Integer> pageIndexes;//各频道的请求页数

    public BaiduNewsFetcher() {

        refreshDeviceInfo();    //获取本机信息

        pageIndexes = new HashMap<String, Integer>();//初始化页数记录
    }

    /**
     * Static, so every instance adds to and takes from the same list; CopyOnWriteArrayList lets
     * the iterator in filterCached run over a snapshot while other threads add or remove.
     */
    private static List<NewsBean> cachedNews = new CopyOnWriteArrayList<NewsBean>();

    //把数据中的时间字段转换为毫秒数
    public static long parseTimestamp(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {

            date = simpleDateFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date != null ? date.getTime() : 0;
    }

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    // 计算API请求签名
    private String sign(long timestamp, String token, String bodyJson) {
        return DeviceUtils.md5(timestamp + token + bodyJson);
    }

    //构造请求参数
    private String buildBaiduRequest(String appid, String category, String source_name) {

        // The category entry is a JSON array string whose first element is the channel; a value
        // that does not parse as an array ends the call with "".
        String categorys = NewsConfigs.pages.get(appid).getCategory().get(source_name).get(category);

        String accessTokenStr = NewsPrefs.getString("newsaccesstokenbaidu", "");//上次获取到的加密字符串

        String appKey = JsonUtils.getString(NewsConfigs.pages.get(appid).getModules().get("baidu"), "appkey", "");//百度的appid

        String channel;//新闻频道

        try {

            JSONArray array = new JSONArray(categorys);

            channel = array.getString(0);

        } catch (JSONException e) {

            e.printStackTrace();

            Logger.log("DROI_NEWS", "baidu获取频道失败：" + e.toString());

            return "";
        }

        if (DeviceUtils.isEmpty2(appKey)) {

            Logger.log("DROI_NEWS", "baidu获取appid失败：");

            return "";
        }

        if (DeviceUtils.isEmpty2(channel)) {

            Logger.log("DROI_NEWS", "baidu获取频道失败：");

            return "";
        }

        if (DeviceUtils.isEmpty2(accessTokenStr)) {

            Logger.log("DROI_NEWS", "baidu获取token失败：");

            requestToken(appid);//重新请求Token

            return "";
        }

        AuthToken accessToken = new AuthToken(accessTokenStr);

        // Expiry is compared with the current time in milliseconds; an expired token is handled
        // like a missing one.
        if (accessToken.getExpires() < System.currentTimeMillis()) {

            Logger.log("DROI_NEWS", "baidu获取的token：token已过期");

            requestToken(appid);//重新请求Token

            return "";
        }

        String token = accessToken.getToken();

        if (DeviceUtils.isEmpty2(token)) {

            requestToken(appid);//重新请求Token

            Logger.log("DROI_NEWS", "baidu获取token失败：");

            return "";
        }

        //判断获取本机信息是否成功
        boolean isSuccesDeviceInfo = !DeviceUtils.isEmpty2(vendor) && !DeviceUtils.isEmpty2(model)
                && !DeviceUtils.isEmpty2(operatorType) && !DeviceUtils.isEmpty2(ipv4)
                && !DeviceUtils.isEmpty2(connectionTypeCode)
                && !DeviceUtils.isEmpty2(osVersion) && !DeviceUtils.isEmpty2(imei);

        if (!isSuccesDeviceInfo) {

            Logger.log("DROI_NEWS", "baidu获取的token：获取本机信息为空");

            refreshDeviceInfo();

            return null;
        }

        JSONObject baseiduRequest = new JSONObject();

        JSONObject dataObj = new JSONObject();

        JSONObject deviceObj = new JSONObject();

        JSONObject networkObj = new JSONObject();

        JSONObject contextParams = new JSONObject();

        JSONObject udid = new JSONObject(); //udid 和 imeiMd5:imei的md5值

        JSONArray catIds = new JSONArray();

        int pageIndex = 1;//第几页

        // The count is stored before the request is sent, so a request that later fails still
        // moves the category to the next page.
        if (pageIndexes.get(category) != null) {

            pageIndex = pageIndexes.get(category);//记录当前页数

            pageIndex++;

            pageIndexes.put(category, pageIndex);

        } else {

            pageIndexes.put(category, pageIndex);//记录当前页数
        }

        int pageSize = 10;//每页内容条数

        int adCount = 2;//返回的广告数量

        try {

            // For the "推荐" category, catIds stays an empty array, so no channel filter is sent.
            if (!DeviceUtils.contentEquals(category, "推荐")) {

                catIds.put(channel);//新闻频道
            }

            udid.put("imei", imei);     //imei
            udid.put("imeiMd5", DeviceUtils.md5(imei));     //imeiMd5

            contextParams.put("pageSize", pageSize);//每页请求内容条数
            contextParams.put("pageIndex", pageIndex); //第几页
            contextParams.put("adCount", adCount); //返回的广告数量
            contextParams.put("catIds", catIds); //请求的新闻频道

            deviceObj.put("deviceType", "1");//设备类型
            deviceObj.put("osType", "1");//操作系统类型
            deviceObj.put("osVersion", "" + osVersion);//操作系统版本号
            deviceObj.put("vendor", vendor);//手机厂商
            deviceObj.put("model", model);//手机厂商内部型号名称
            deviceObj.put("udid", udid);//设备标识

            networkObj.put("ipv4", ipv4);//机器IP的ipv4地址
            // The stored network code is translated by getConnectionType rather than sent as is.
            networkObj.put("connectionType", getConnectionType());//网络连接状态
            networkObj.put("operatorType", operatorType);//运营商

            baseiduRequest.put("contentParams", contextParams);//请求的频道信息
            baseiduRequest.put("device", deviceObj);//设备参数
            baseiduRequest.put("network", networkObj);//网络

            long timestamp = System.currentTimeMillis();

            // The signature covers the data object serialized here together with the same
            // timestamp that is sent beside it.
            String signature = sign(timestamp, token, baseiduRequest.toString());//计算API请求签名(对data里的内容签名)

            dataObj.put("appsid", appKey);//应用程序ID
            dataObj.put("timestamp", timestamp);//当前请求时间戳(毫秒)
            dataObj.put("data", baseiduRequest);//请求的频道信息等
            dataObj.put("signature", signature);//API的请求签名

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log("DROI_NEWS", "baidu请求新闻的地址：" + dataObj.toString());

        return dataObj.toString();
    }

    //获取缓存
    private List<NewsBean> filterCached(String category, int premise) {

        Iterator<NewsBean> iterator = cachedNews.iterator();

        List<NewsBean> retNews = new ArrayList<NewsBean>();

        while (iterator.hasNext()) {

            NewsBean next = iterator.next();

            if (DeviceUtils.contentEquals(next.getCategory(), category) && next.getNews_action() == premise) {

                retNews.add(next);
            }
        }

        return retNews;
    }

    //进行数据解析，放入缓存
    private List<NewsBean> parseNewsItems(String based_content, String news_source, String category, int news_action, int priority) {

        JSONArray items = null;

        items = JsonUtils.getJsonArray(based_content, "items", items);

        if (DeviceUtils.isEmpty2(items) || items.length() == 0) {

            return null;
        }

        List<JSONObject> itemList = new ArrayList<JSONObject>();

        try {

            for (int i = 0; i < items.length(); ++i) {

                JSONObject parsedJson = items.getJSONObject(i);
                itemList.add(parsedJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();

        List<NewsBean> parsedNews = new ArrayList<NewsBean>();

        for (JSONObject json : itemList) {

            // Each item keeps its fields in a nested "data" value, read as a string and parsed
            // again for every field below; only "type" is read from the outer item object.
            String jdata = JsonUtils.getString(json, "data", "");
            Logger.log("DROI_NEWS", "baidu===>获取到的单条数据：" + jdata);

            String id, title, summary, url, source_name;

            long publish_time;
            int item_type = 1;

            id = JsonUtils.getString(jdata, "id", "");
            title = JsonUtils.getString(jdata, "title", "");
            url = JsonUtils.getString(jdata, "detailUrl", "");
            // The summary is filled from the same "title" field as the title.
            summary = JsonUtils.getString(jdata, "title", "");
            source_name = JsonUtils.getString(jdata, "source", "");

            List<String> thumbnails = new ArrayList<>();//封面图

            List<String> onclicked_url = new ArrayList<>();//点击监测

            List<String> show_impression_url = new ArrayList<>();//曝光监测

            JSONArray images_url = null;

            images_url = JsonUtils.getJsonArray(jdata, "images", images_url);//封面图

            String item_type_str = JsonUtils.getString(json, "type", "");

            if (DeviceUtils.contentEquals(item_type_str, "news")) {

                item_type = 0;//item类型：新闻为0，其他为1
            }

            if (images_url != null) {

                int length = images_url.length();

                // An unreadable image entry stops the loop and keeps the images read before it.
                for (int ii = 0; ii < length; ++ii) {

                    try {

                        String url_str = images_url.getString(ii);

                        thumbnails.add(url_str);

                    } catch (Exception e) {

                        e.printStackTrace();
                        break;
                    }
                }
            }

            // Image count picks the style: none gives 1, one or two give 8, three or more give 4;
            // e.g. two images give style 8.
            int categoryCount = thumbnails.size();//新闻item样式

            int href_style;

            if (categoryCount == 0) {

                href_style = 1;

            } else if (categoryCount > 0 && categoryCount < 3) {

                href_style = 8;//单张图片｜混合模式

            } else if (categoryCount > 2) {

                href_style = 4;//三张及三张以上模式
            } else {

                href_style = 0;
            }

            long distribute_tm;

            //操作类型为1或3时取当前时间，否则取该频道上次最新发布时间减8秒
            if (news_action == 3 || news_action == 1) {

                distribute_tm = now;

                publish_time = distribute_tm;

            } else {

                // For other actions, every item of one batch gets the same time, 8 seconds before
                // the category's stored time. A stored 100000 gives 92000, which then becomes the
                // new stored time, so successive batches move back 8 seconds each.
                if (lastPublishTimes.get(category) == null) {

                    publish_time = now;

                } else {

                    distribute_tm = lastPublishTimes.get(category) - 8000;

                    publish_time = distribute_tm;
                }
            }

            NewsBean newsbean = new NewsBean();
            newsbean.setIndex("");
            newsbean.setCategory(category);
            newsbean.setNews_action(news_action);//取缓存时按此筛选
            newsbean.setPriority(priority);
            newsbean.setPublish_time(publish_time);
            newsbean.setThumbnails(thumbnails);
            newsbean.setItem_type(item_type);
            newsbean.setApp_download_url("");//公共参数
            newsbean.setApp_download_desc("");//公共参数
            newsbean.setStyle_type(href_style);
            newsbean.setNews_source(news_source);//公共参数
            newsbean.setOnclicked_url(onclicked_url);//公共参数
            newsbean.setShow_impression_url(show_impression_url);//公共参数
            newsbean.setId(id);
            newsbean.setTitle(title);
            newsbean.setUrl(url);
            newsbean.setSummary(summary);
            newsbean.setSource_name(source_name);
            newsbean.setOrigin_src_name(source_name);
            // A missing or malformed updateTime gives a grab time of 0 through parseTimestamp.
            newsbean.setGrab_time(parseTimestamp(JsonUtils.getString(jdata, "updateTime", "")));

            parsedNews.add(newsbean);
        }

        if (parsedNews.size() == 0) {

            return null;
        }

        // Records the time for the next batch in this category; every bean in one batch has the
        // same publish time, so the first stands for all.
        lastPublishTimes.put(category, parsedNews.get(0).getPublish_time());

        //数据放入缓存
        cachedNews.addAll(parsedNews);

        return parsedNews;
    }

    //获取并赋值本机信息：imei、品牌、机型、运营商、IP、网络、系统版本
    private void refreshDeviceInfo() {

        imei = DeviceUtils.getUniqueDeviceId();//设备标识

        vendor = DeviceUtils.getBrand();//手机品牌（手机厂商）

        model = DeviceUtils.getModel();//机型（手机厂商内部型号名称）

        operatorType = DeviceUtils.getOperatorType();//运营商

        ipv4 = DeviceUtils.getIpAddress2();//本机IP地址

        connectionTypeCode = DeviceUtils.getNetworkType();//网络类型

        osVersion = DeviceUtils.getSdkInt();//系统版本
    }

    /**
     * Takes the served beans out of the shared cache; an empty list returns early.
     */
    private void removeCached(List<NewsBean> news) {

        if (DeviceUtils.isEmpty2(news) || news.size() == 0) {

            return;
        }

        cachedNews.removeAll(news);
    }

    //缓存中该频道的条数是否少于所需数量
    private boolean hasEnoughCached(String category, int premise, int countThreshold) {
        return filterCached(category, premise).size() < countThreshold;
    }

    /**
     * Codes other than 1, 3, 4 and 5, including 2, are sent as 0; e.g. code 4 is sent as 3.
     */
    private int getConnectionType() {

        switch (connectionTypeCode) {

            case 1:
                return 100;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    //提取缓存（如果数量不足，则全拿） 取缓存-新闻内容
    private List<NewsBean> takeCached(String category, int premise, int count) {

        List<NewsBean> cached = filterCached(category, premise);

        return count <= cached.size() ? cached.subList(0, count) : cached;
    }

    //请求令牌
    private void requestToken(String appid) {

        JSONObject  baidu = NewsConfigs.pages.get(appid).getModules().get("baidu");

        String baiduToken_appkey = JsonUtils.getString(baidu, "api-key", null);

        String baiduToken_posion_id = JsonUtils.getString(baidu, "api-url", null);

        if (DeviceUtils.isEmpty2(baiduToken_appkey) || DeviceUtils.isEmpty2(baiduToken_posion_id)) {

            Logger.log("DROI_NEWS", "baidu获取的apikey或apiurl为空");

            return;
        }

        DroiCloud.callRestApiInBackground(baiduToken_appkey, baiduToken_posion_id, DroiCloud.Method.GET, null, new DroiCallback<String>() {
            @Override
            public void result(String result, DroiError droiError) {

                handleTokenResponse(result, droiError);
            }
        });
    }

    //请求令牌回调
    private void handleTokenResponse(String result, DroiError droiError) {

        if (droiError.isOk() && !result.isEmpty()) {

            if (JsonUtils.getBoolean(result, "success", false)) {

                String access_token = JsonUtils.getString(result, "detail", "");

                NewsPrefs.putString("newsaccesstokenbaidu", access_token);

                Logger.log("DROI_NEWS", "baidu获取Token成功");

            } else {

                Logger.log("DROI_NEWS", "baidu获取Token失败：");
            }

        } else {

            Logger.log("DROI_NEWS", "baidu获取Token失败：" + droiError.getCode() + "===>" + droiError.toString());
        }
    }

    //请求新闻
    public List<NewsBean> fetchNews(String appid, String category, int news_action, CountPriority at) {

        if (at.count == 0) {    //未设置数量

            return null;

        } else if (hasEnoughCached(category, news_action, at.count)) {   //缓存中新闻不足时请求数据

            String baiduRequestJson = buildBaiduRequest(appid, category, "baidu");

            if (DeviceUtils.isEmpty2(baiduRequestJson)) {

                Log.e("DROI_NEWS", "baidu请求新闻失败的原因：请求的url为空");

                return null;
            }

            RequestBody body = RequestBody.create(jsonMediaType, baiduRequestJson);

            Request request = new Request.Builder().url(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/api/v2/data/list").post(body).build();

            Response response;

            try {

                response = HttpClientHolder.getClient().newCall(request).execute();

                if (response.isSuccessful()) {

                    String based_content = response.body().string();

                    Logger.log("DROI_NEWS", "baidu===>请求baidu的数据：" + based_content);

                    //先判断新闻是否获取成功
                    JSONObject baseResponse = JsonUtils.getJsonObject(based_content, "baseResponse", null);

                    int npResultCode = JsonUtils.getInt(baseResponse, "code", -1);      //code

                    JSONArray listArray = JsonUtils.getJsonArray(based_content, "items", null); //判断新闻内容和Code

                    if (npResultCode == 200 && listArray.length() > 0) {

                        // New beans are appended to the shared cache before the take, so older
                        // cached beans for the same category and action are served ahead of them.
                        parseNewsItems(based_content, "baidu", category, news_action, at.priority);

                        //从cached里取出必要计数的缓存
                        List<NewsBean> resultnews = takeCached(category, news_action, at.count);

                        // Removal follows the take, so the same bean objects are not handed out
                        // again by a later takeCached.
                        removeCached(resultnews);//从缓存中移除已取出的新闻

                        return resultnews;
                    }

                    Log.e("DROI_NEWS", "baidu请求新闻失败的原因：" + based_content);

                    return null;

                } else {

                    Log.e("DROI_NEWS", "baidu请求新闻失败的原因：" + response.body().string());

                    return null;
                }

            } catch (IOException e) {

                e.printStackTrace();

                return null;
            }

        } else {

            List<NewsBean> resultnews = takeCached(category, news_action, at.count);

            removeCached(resultnews);

            return resultnews;
        }
    }
}
