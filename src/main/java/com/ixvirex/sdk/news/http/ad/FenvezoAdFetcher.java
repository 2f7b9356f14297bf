/*
 * Fetches native ads for a news feed and turns each one into a NewsBean. fetchAdNews selects the
 * page's ad config array by pageModel. For each entry with a "mixer" weight map, it picks a module
 * key, reads that module's appid and "slots" string, and rotates through the slot ids with a
 * per-adsIds counter. It then calls requestAds, which posts the JSON from buildRequestJson and
 * keeps only bodies with success true and error_code 0; buildNewsBean maps the first ad's
 * native_material into a bean. Device and app details are read once in the constructor and reused
 * for every request from the instance.
 */
package com.ixvirex.sdk.news.http.ad;

import android.util.Log;

import com.fenvezo.sdk.util.RemoteCoreFiles;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsConfigs;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.picker.PickerFactory;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;
import com.ixvirex.sdk.news.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：请求adroi的广告数据
 */
public class FenvezoAdFetcher {
    /** The ad SDK's base-URL setting (a stand-in's address in tests); the default is this fetcher's host. */
    public static final String BASE_URL_PROPERTY = RemoteCoreFiles.BASE_URL_PROPERTY;
    public static final String BASE_URL = "https://ads.fenvezo.com.cn";

    /**
     * Shared by every request body this instance posts; okhttp's RequestBody.create uses its
     * charset to encode the JSON string.
     */
    private MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private String deviceId;
    private String brand;
    private String model;
    private String versionName;
    /**
     * Keyed by the adsIds argument of fetchAdNews and kept only in memory for this instance; the
     * stored value is the last chosen slot index plus one, reduced modulo the slot count on the
     * next use.
     */
    private HashMap<String, Integer> slotRequestCounts;
    private String ipAddress;
    /**
     * Replaced in buildRequestJson when empty, and the replacement is kept for later requests from
     * this instance.
     */
    private String channelId;
    private String packageName;
    private int versionCode;
    private int networkType;
    private int screenWidth;
    private int screenHeight;
    private int osMajorVersion;

    /**
     * Reads every device value eagerly, so a later change such as a new network type is not
     * reflected in requests from this instance.
     */
    public FenvezoAdFetcher() {

        deviceId = DeviceUtils.getUniqueDeviceId();//应用标识

        brand = DeviceUtils.getBrand();//品牌

        model = DeviceUtils.getModel();//机型

        versionName = DeviceUtils.getVersionName();//版本名称

        slotRequestCounts = new HashMap<String, Integer>();//adSlotId的请求计数

        ipAddress = DeviceUtils.getAndroidId();//ip

        channelId = DeviceUtils.getMacAddress();  //渠道标识（为空时在构造请求时重新获取）

        packageName = DeviceUtils.getPackageName2();//包名

        versionCode = DeviceUtils.getVersionCode();//版本号

        networkType = DeviceUtils.getNetworkType(); //网络

        screenWidth = DeviceUtils.getScreenWidth(); //手机屏幕宽度

        screenHeight = DeviceUtils.getScreenHeight(); //手机屏幕高度

        osMajorVersion = DeviceUtils.getSdkInt(); //SDK
    }

    //根据返回结果构建NewsBean
    private NewsBean buildNewsBean(int style, String adContent) {

        if (DeviceUtils.isEmpty2(adContent)) {
            return null;
        }

        JSONArray adsArray = null;

        JSONObject nativeMaterial = null;

        adsArray = JsonUtils.getJsonArray(adContent, "ads", adsArray);

        // org.json throws JSONException when "ads" is an empty array, and that case ends here with
        // null.
        try {

            //素材
            nativeMaterial = JsonUtils.getJsonObject(adsArray.getJSONObject(0), "native_material", nativeMaterial);

        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        }

        // Ends up as the image_url value first, then every ext_image_url entry, so a cover plus
        // two extra images gives a list of three with the cover at index 0.
        List<String> thumbnails = new ArrayList<String>();//封面图

        List<String> extImages = new ArrayList<String>(); //多图

        List<String> onclicked_url = new ArrayList<String>(); //点击监测

        List<String> show_impression_url = new ArrayList<String>(); //曝光监测

        JSONArray ext_image_url = null, click_monitor_url = null, impression_log_url = null;

        ext_image_url = JsonUtils.getJsonArray(nativeMaterial, "ext_image_url", ext_image_url);//素材多图

        click_monitor_url = JsonUtils.getJsonArray(nativeMaterial, "click_monitor_url", click_monitor_url);//点击监测的url

        impression_log_url = JsonUtils.getJsonArray(nativeMaterial, "impression_log_url", impression_log_url);//曝光监测的url

        // The material may have no "ext_image_url", in which case the getJsonArray default passed
        // in (null) is returned.
        if (!DeviceUtils.isEmpty2(ext_image_url) && ext_image_url.length() > 0) {

            extImages.addAll(DeviceUtils.jsonArrayToStringList(ext_image_url));//多图
        }

        String imageUrl = JsonUtils.getString(nativeMaterial, "image_url", null);//封面图

        thumbnails.add(imageUrl);

        thumbnails.addAll(extImages);//封面图和多图

        // A JSONException partway through keeps the click URLs already added and the bean is still
        // returned; the impression loop below behaves the same way.
        try {

            //点击监测的url
            if (!DeviceUtils.isEmpty2(click_monitor_url) && click_monitor_url.length() != 0) {

                for (int i = 0; i < click_monitor_url.length(); i++) {

                    onclicked_url.add(click_monitor_url.getString(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            //曝光监测的url
            if (!DeviceUtils.isEmpty2(impression_log_url) && impression_log_url.length() != 0) {

                for (int i = 0; i < impression_log_url.length(); i++) {

                    show_impression_url.add(impression_log_url.getString(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fields the ad material does not carry get fixed values: empty id, index and category,
        // time values of 1, news_action 0 and show false.
        NewsBean newsBean = new NewsBean();

        newsBean.setId("");

        newsBean.setIndex("");

        newsBean.setCategory("");

        newsBean.setGrab_time(1);

        newsBean.setNews_action(0);

        newsBean.setPublish_time(1);

        newsBean.setShow(false);

        newsBean.setNews_source("fenvezo");

        newsBean.setSource_name("Fenvezo");

        newsBean.setApp_download_url("");

        newsBean.setThumbnails(thumbnails);

        newsBean.setApp_download_desc("");

        newsBean.setStyle_type(style);

        newsBean.setOnclicked_url(onclicked_url);

        newsBean.setOrigin_src_name("Fenvezo");

        newsBean.setShow_impression_url(show_impression_url);

        newsBean.setApp_open(JsonUtils.getString(nativeMaterial, "app_open", ""));

        newsBean.setItem_type(JsonUtils.getInt(nativeMaterial, "interaction_type", 1)); //交互类型

        newsBean.setTitle(JsonUtils.getString(nativeMaterial, "title", "")); //标题

        newsBean.setUrl(JsonUtils.getString(nativeMaterial, "click_url", "")); //点击要跳转的网址

        newsBean.setSummary(JsonUtils.getString(nativeMaterial, "description", ""));//新闻摘要


        return newsBean;
    }

    //进行网络请求
    private String requestAds(String appid, String slotid) {

        if (DeviceUtils.isEmpty2(appid) || DeviceUtils.isEmpty2(slotid)) {

            return "";
        }

        String requestBodyJson = buildRequestJson(appid, slotid);

        RequestBody body = RequestBody.create(jsonMediaType, requestBodyJson);

        Request request = new Request.Builder().url(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/search.shtml").post(body).build();

        Response response = null;

        String adsData = null;//返回的广告数据

        try {

            //同步请求
            response = HttpClientHolder.getClient().newCall(request).execute();

            if (response.isSuccessful()) {

                // An okhttp body can be read once, so this one string serves both flag checks and
                // the return value.
                adsData = response.body().string();

                boolean success = JsonUtils.getBoolean(adsData, "success", false);

                int errorCode = JsonUtils.getInt(adsData, "error_code", -1);

                if (success && errorCode == 0) {

                    //获取到adroi广告数据：
                    Logger.log("DROI_NEWS", "adroi===>请求到的数据：" + adsData);

                } else {

                    Log.e("DROI_NEWS", "adroi请求广告失败的原因：" + adsData);

                    adsData = null;
                }

            } else {

                Log.e("DROI_NEWS", "adroi请求广告失败的原因：" + response.body().string());

                adsData = null;
            }

        } catch (IOException e) {

            e.printStackTrace();

            adsData = null;
        }

        return adsData;
    }

    //根据权重比例选择下级key
    private String pickSlotKey(HashMap<String, Float> weights) {

        String slotKey = (String) PickerFactory.create(weights).pick();//广告key

        return slotKey;
    }

    //构造请求参数
    private String buildRequestJson(String appid, String slotid) {

        JSONObject requestJson = new JSONObject();

        /**以下是请求参数**/
        JSONArray ids = new JSONArray();

        JSONObject imeiId = new JSONObject();

        // This local JSONObject shadows the channelId field, which is why the field is reached
        // through this.channelId below.
        JSONObject channelId = new JSONObject();

        JSONObject ipId = new JSONObject();

        JSONObject adRequest = new JSONObject();

        JSONObject media = new JSONObject();

        JSONObject device = new JSONObject();

        JSONObject network = new JSONObject();

        JSONObject client = new JSONObject();

        JSONObject clientVersion = new JSONObject();

        JSONObject slot = new JSONObject();

        JSONObject slotSize = new JSONObject();

        JSONObject os = new JSONObject();

        JSONObject screenSize = new JSONObject();

        JSONArray arrays = new JSONArray();

        // Falls back to the Android id when the stored channelId is empty and writes it back to
        // the field, so later requests reuse it.
        if (DeviceUtils.isEmpty2(this.channelId)) {

            this.channelId = DeviceUtils.getAndroidId();

        } else if (this.channelId.length() < 1) {

            this.channelId = DeviceUtils.getAndroidId();
        }

        try {
            media.put("package_name", packageName);
            media.put("version_id", versionName);
            media.put("versioncode_id", versionCode);

            imeiId.put("type", 1);
            imeiId.put("id", deviceId);

            channelId.put("type", 2);
            channelId.put("id", this.channelId);

            ipId.put("type", 4);
            ipId.put("id", ipAddress);

            // The ids array carries three typed identifiers in this order: type 1 from deviceId,
            // type 2 from channelId, type 4 from ipAddress.
            ids.put(imeiId);//iemi
            ids.put(channelId);//渠道id
            ids.put(ipId);//ipid

            os.put("major", osMajorVersion);
            screenSize.put("width", screenWidth);
            screenSize.put("height", screenHeight);
            clientVersion.put("major", 1);
            slotSize.put("width", 360);
            slotSize.put("height", 640);
            slot.put("id", slotid);
            slot.put("size", slotSize);
            adRequest.put("id", appid);
            adRequest.put("type", 1);
            adRequest.put("app", media);
            device.put("type", 1);
            device.put("ids", ids);
            device.put("os_type", 1);
            device.put("os_version", os);
            device.put("brand", brand);
            device.put("model", model);
            device.put("screen_size", screenSize);
            network.put("type", networkType);
            client.put("type", 1);
            client.put("version", clientVersion);
            arrays.put(slot);
            requestJson.put("media", adRequest);
            requestJson.put("device", device);
            requestJson.put("network", network);
            requestJson.put("client", client);
            requestJson.put("adslots", arrays);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log("DROI_NEWS", "adroi===>请求新闻的地址：" + requestJson.toString());

        return requestJson.toString();
    }

    //获取广告
    public List<NewsBean> fetchAdNews(String adsAppIds, String adsIds, int pageModel) {

        List<NewsBean> newsList = new ArrayList<NewsBean>();

        JSONArray adPageConfigs = null;//操作页面的广告下级配置（读取与本次请求有关的配置）

        if (pageModel == 2) {   //上拉加载的广告

            // adsAppIds needs an entry in NewsConfigs.adConfigs; these lookups sit outside the try
            // block, so a missing entry raises out of the method instead of returning null.
            adPageConfigs = NewsConfigs.adConfigs.get(adsAppIds).getAdPageUp();

        } else if (pageModel == 3) {    //下拉刷新的广告

            adPageConfigs = NewsConfigs.adConfigs.get(adsAppIds).getAdPageDown();

        } else if (pageModel == 1) {   //首次加载的广告

            adPageConfigs = NewsConfigs.adConfigs.get(adsAppIds).getAdPageInit();
        }

        // A pageModel other than 1, 2 or 3 leaves adPageConfigs null when it reaches this check.
        if (DeviceUtils.isEmpty2(adPageConfigs)) {

            return null;
        }

        // Counters start at 0 per adsIds, so the first request for a new adsIds uses the first
        // slot id.
        if (slotRequestCounts.get(adsIds) == null) {

            slotRequestCounts.put(adsIds, 0);//每个adSlotId的计数器初始化
        }

        //根据请求次数获取广告
        int length = adPageConfigs.length();// 获取到配置共有几条

        try {

            for (int ii = 0; ii < length; ++ii) {

                JSONObject mixer = null;//权重广告配置

                mixer = JsonUtils.getJsonObject(adPageConfigs.getJSONObject(ii), "mixer", mixer);//获取权重广告

                if (!DeviceUtils.isEmpty2(mixer)) {

                    HashMap<String, Float> weights = DeviceUtils.jsonToFloatMap(mixer);//把权重广告数据放入map

                    if (!DeviceUtils.isEmpty2(weights)) {

                        String pickedKey = pickSlotKey(weights);   //根据权重获取要选择的广告

                        if (!DeviceUtils.isEmpty2(pickedKey)) {

                            // Both appid and slots come from the module named by the picked key,
                            // under NewsConfigs.pages for the same adsAppIds.
                            String appid = JsonUtils.getString(NewsConfigs.pages.get(adsAppIds).getModules().get(pickedKey), "appid", null);     //广告的appid

                            String slotid = JsonUtils.getString(NewsConfigs.pages.get(adsAppIds).getModules().get(pickedKey), "slots", null);  //广告的slotid

                            Logger.log("DROI_NEWS", "返回的广告位ID：" + slotid);

                            List<String> positionList = new ArrayList<String>();//根据|分割的数组

                            List<String> slotIds = new ArrayList<String>();//广告位ID数组

                            List<String> slotSizes = new ArrayList<String>();//每个广告位对应的样式

                            // The slots string has the form ids|styles, each part comma-separated
                            // with matching positions, e.g. "a,b|2,4" gives slot ids [a, b] and
                            // styles [2, 4]. A string without "|" makes get(1) below throw, and
                            // the outer catch then returns null.
                            if (!DeviceUtils.isEmpty2(slotid.trim())) {

                                String[] positions = slotid.split("\\|");

                                for (int i = 0; i < positions.length; i++) {

                                    positionList.add(positions[i]);
                                }
                            }

                            String slotIdstr = positionList.get(0); //广告位id

                            String slotSizestr = positionList.get(1); //样式

                            if (!DeviceUtils.isEmpty2(slotIdstr.trim())) {

                                String[] positions = slotIdstr.split("\\,");

                                for (int i = 0; i < positions.length; i++) {

                                    slotIds.add(positions[i]);
                                }
                            }

                            if (!DeviceUtils.isEmpty2(slotSizestr.trim())) {

                                String[] positions = slotSizestr.split("\\,");

                                for (int i = 0; i < positions.length; i++) {

                                    slotSizes.add(positions[i]);
                                }
                            }

                            //按请求次数轮流选择广告位
                            int index = slotRequestCounts.get(adsIds) % slotIds.size();

                            String slotId = slotIds.get(index);     //广告位id

                            // The style at the same position has to parse as an integer; a
                            // non-numeric value or a style list shorter than the id list throws
                            // and ends the whole call with null.
                            int style = Integer.valueOf(slotSizes.get(index));   //提示样式

                            //请求次数计数
                            slotRequestCounts.put(adsIds, index + 1);

                            //返回广告数据
                            String based_content = requestAds(appid, slotId);

                            // requestAds gives "" rather than null for an empty appid or slotid,
                            // so that value also reaches buildNewsBean.
                            if (based_content != null) {

                                NewsBean newsBean = buildNewsBean(style, based_content);

                                if (newsBean != null) {

                                    newsList.add(newsBean);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        return newsList;
    }
}
