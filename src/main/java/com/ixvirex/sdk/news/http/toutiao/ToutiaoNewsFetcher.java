/*
 * Fetches news items for a category from a remote feed API over OkHttp, keeps them in a
 * process-wide cache and hands them out in the requested counts. loadNews is the entry point. It
 * serves items from the cache when enough matching ones exist. Otherwise it builds a signed form
 * body, posts it synchronously, parses the returned data array into NewsBean objects, appends them
 * to the cache, and then takes and removes items from that cache. Signatures need the secret and
 * client id that requestAccessToken loads, and that method stores a new token asynchronously, so a
 * call that finds no usable token returns null and a later call can succeed. Per-category paging
 * cursors and publish times are kept in instance maps between calls.
 */
package com.ixvirex.sdk.news.http.toutiao;

import android.util.Log;

import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsConfigs;
import com.ixvirex.sdk.news.configs.AuthToken;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.picker.CountPriority;
import com.ixvirex.sdk.news.utils.DensityUtils;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.JsonUtils;
import com.ixvirex.sdk.news.utils.Logger;
import com.ixvirex.sdk.news.utils.NewsPrefs;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoNewsFetcher {
  /** System property naming the news api's base URL (scheme and host), for a stand-in server. */
  public static final String BASE_URL_PROPERTY = "news.toutiao.baseUrl";
  /**
   * Default base URL, used when the system property above is not set; each endpoint path is
   * appended to it.
   */
  public static final String BASE_URL = "https://open.snssdk.com";

  /**
   * Static, so every fetcher instance shares one cache. The copy-on-write list lets
   * filterCachedNews iterate over a snapshot while items are added or removed.
   */
  private static List<NewsBean> cachedNews = new CopyOnWriteArrayList();

  private long lastRequestTime;

  /**
   * Keyed by the caller's category name, not the channel id. Holds the behot_time index of the
   * last item of the latest batch and is sent as max_behot_time on action 2.
   */
  private HashMap<String, String> maxBehotTimes = new HashMap<>();

  /**
   * Keyed by category name. Holds the behot_time index of the first item of the latest batch and
   * is sent as min_behot_time on action 3.
   */
  private HashMap<String, String> minBehotTimes = new HashMap<>();

  /**
   * Keyed by category name. Holds the publish time given to the latest batch, which later actions
   * other than 1 and 3 step back from.
   */
  private HashMap<String, Long> lastPublishTimes = new HashMap<>();

  /**
   * Set only by requestAccessToken. It is null until a token request has run in this process, and
   * every signature depends on it.
   */
  private String secret;
  /**
   * Set only by requestAccessToken, together with secret. It stays null until a token request has
   * run in this process, and buildNewsRequestBody checks it before signing.
   */
  private String clientId;

  private String deviceId;
  private String deviceModel;
  private String deviceBrand;
  private String openUdid;
  private String osVersion;
  private String networkType;
  private String clientIp;
  private String accessToken;
  /**
   * Holds the channel id from the last body built, not the caller's category name. buildReportData
   * writes it into news report data.
   */
  private String category;
  private String userAgent;

  /**
   * Device values are read once here; buildNewsRequestBody reads them again when any of them is
   * empty.
   */
  public ToutiaoNewsFetcher() {
    initDeviceInfo();
    userAgent = DeviceUtils.getUserAgent();
  }

  /**
   * 将时间戳、secret和nonce排序拼接后计算签名
   *
   * @param timestamp 当前时间的时间戳,毫秒
   */
  private String computeSignature(long timestamp, long nonce) {
    // The three values are sorted as strings, so order is lexicographic, not numeric. For example,
    // timestamp 500, nonce 12345 and secret "k" sort to "12345", "500", "k" and join to
    // "12345500k" before hashing.
    List<String> attrList = new ArrayList<String>();
    attrList.add("" + timestamp);
    attrList.add(secret);
    attrList.add("" + nonce);

    Collections.sort(attrList);

    String stringA = "";
    for (int i = 0; i < attrList.size(); i++) {
      stringA += attrList.get(i);
    }
    // When the digest algorithm is missing, the single-space initial value is returned as the
    // signature.
    String stringSign = " ";
    try {
      stringSign = DensityUtils.sha1Hex(stringA);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return stringSign;
  }

  /**
   * Used only for the debug log: it serialises the form body into an okio Buffer and reads it back
   * as UTF-8. On an IOException it returns the placeholder text.
   */
  private static String bodyToString(RequestBody request) {
    String str = "did not work";
    try {
      Buffer buffer = new Buffer();
      request.writeTo(buffer);
      str = buffer.readUtf8();
    } catch (IOException e) {
      // do nothing
    }
    return str;
  }

  /**
   * Linear scan of the shared cache. An item matches when its category equals the argument by
   * DeviceUtils.contentEquals and its news action is exactly equal. The result keeps cache order
   * and is a new list, so callers can slice it without touching the cache.
   */
  private List<NewsBean> filterCachedNews(String category, int action) {
    Iterator<NewsBean> it = cachedNews.iterator();
    List<NewsBean> list = new ArrayList<>();
    while (it.hasNext()) {
      NewsBean cachedNews = it.next();
      if (DeviceUtils.contentEquals(cachedNews.getCategory(), category)
          && cachedNews.getNews_action() == action) {
        list.add(cachedNews);
      }
    }
    return list;
  }

  /**
   * Returns null when the data array is missing or empty. Otherwise it builds one NewsBean per
   * object, records cursors through updateTimestamps and appends the whole batch to the shared
   * cache. loadNews ignores the returned list and reads from the cache instead.
   */
  private List<NewsBean> parseNewsList(String newsStr, String newsSource, String category,
      int action, int priority) {
    JSONArray newsArray = JsonUtils.getJsonArray(newsStr, "data", (JSONArray) null);
    List<NewsBean> newsList;
    if (DeviceUtils.isEmpty2(newsArray) || newsArray.length() == 0) {
      newsList = null;
    } else {
      /**
       * 将JSONArray装入List存储
       */
      List<JSONObject> formattedList = new ArrayList<>();
      // If one element is not an object, the exception ends this loop, so only the elements before
      // it are parsed.
      try {
        for (int j = 0; j < newsArray.length(); j++) {
          JSONObject encArray = newsArray.getJSONObject(j);
          formattedList.add(encArray);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Read once per batch, so all items of a batch get the same publish time.
      long publishTime = System.currentTimeMillis();
      newsList = new ArrayList<>();
      for (JSONObject news : formattedList) {
        Logger.debug("DROI_NEWS", "toutiao请求单条新闻数据：" + news.toString());
        /*
        判断是否为广告
         */
        int item_type = 0;
        // item_type 1 marks an item whose label equals the fixed advertisement label; it changes
        // which fields buildReportData adds.
        if (news.has("label")) {
          if (DeviceUtils.contentEquals(JsonUtils.getString(news, "label", ""), "广告")) {
            item_type = 1;
          }
        }
        /*
        获取图片url
         */
        List<String> thumbnail = new ArrayList<>();
        int style_type = 0;
        // The image source is chosen in order of preference. large_image_list gives style 8 with
        // every URL of its first entry. image_list gives style 4 with the first URL of each entry.
        // middle_image gives style 2 with all its URLs. When none is present the style is 1. Style
        // stays 0 when a chosen list yields no URL.
        JSONArray image_list = JsonUtils.getJsonArray(news, "large_image_list", (JSONArray) null);
        if (DeviceUtils.isEmpty2(image_list) || image_list.length() == 0) {
          JSONArray imageArray = JsonUtils.getJsonArray(news, "image_list", (JSONArray) null);
          if (DeviceUtils.isEmpty2(imageArray) || imageArray.length() == 0) {
            JSONObject image = JsonUtils.getJsonObject(news, "middle_image", (JSONObject) null);
            if (DeviceUtils.isEmpty2(image) || image.length() == 0) {
              //无图模式
              style_type = 1;
            } else {
              // 单图模式
              JSONArray image_url_list = JsonUtils.getJsonArray(image, "url_list", (JSONArray) null);
              try {
                for (int k = 0; k < image_url_list.length(); k++) {
                  thumbnail.add(JsonUtils.getString(image_url_list.getJSONObject(k), "url", ""));
                  style_type = 2;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          } else {
            // 多图模式
            try {
              for (int k = 0; k < imageArray.length(); k++) {
                JSONArray image_url_list =
                    JsonUtils.getJsonArray(imageArray.getJSONObject(k), "url_list", (JSONArray) null);
                thumbnail.add(JsonUtils.getString(image_url_list.getJSONObject(0), "url", ""));
                style_type = 4;
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        } else {
          try {
            // 最大图模式
            JSONObject image = image_list.getJSONObject(0);
            JSONArray image_url_list = JsonUtils.getJsonArray(image, "url_list", (JSONArray) null);
            for (int k = 0; k < image_url_list.length(); k++) {
              thumbnail.add(JsonUtils.getString(image_url_list.getJSONObject(k), "url", ""));
            }
            style_type = 8;
          } catch (JSONException e) {
            e.printStackTrace();
            // A malformed large image entry leaves style 0 even if some URLs were already added.
            style_type = 0;
          }
        }
        /*
        展现＆点击 上报链接
         */
        List<String> impressionMap = new ArrayList<>(); // 上报链接
        List<String> clickMap = new ArrayList<>();
        /*
        日志参数
         */
        JSONObject logParas = null;
        if (item_type == 0) {
          logParas = buildReportData(item_type, news);
        } else {
          logParas = buildReportData(item_type, news);
        }

        // Actions 1 and 3 stamp the batch with the current time. Other actions step back from the
        // category's last stamp. For example, a last stamp of 100000 gives 92000 for every item in
        // this batch; the first fetch of a category falls back to the current time.
        long currentConstructedPublishTime = 0;
        // 操作为3或1时，使用当前时间作为时间戳
        if (action == 3 || action == 1) {
          currentConstructedPublishTime = publishTime;
        } else {
          // 其他操作沿用该频道上次记录的时间戳并提前8s
          if (lastPublishTimes.get(category) == null) {
            currentConstructedPublishTime = publishTime;
          } else {
            currentConstructedPublishTime = lastPublishTimes.get(category) - 8 * 1000;
          }
        }
        NewsBean bean = new NewsBean();
        bean.setId(JsonUtils.getString(news, "group_id", ""));
        bean.setTitle(JsonUtils.getString(news, "title", ""));
        bean.setUrl(JsonUtils.getString(news, "article_url", ""));
        bean.setSummary(JsonUtils.getString(news, "abstract", ""));
        bean.setSource_name(JsonUtils.getString(news, "source", ""));
        // behot_time is stored as a string index, and updateTimestamps later copies it into the
        // paging cursor maps.
        bean.setIndex(JsonUtils.getLong(news, "behot_time", 0l) + "");
        bean.setOrigin_src_name(JsonUtils.getString(news, "source", ""));
        // publish_time is read in seconds and converted to milliseconds, so 1500 becomes 1500000.
        bean.setGrab_time(JsonUtils.getLong(news, "publish_time", 0l) * 1000);
        bean.setPublish_time(currentConstructedPublishTime);
        bean.setCategory(category);
        bean.setNews_action(action);
        bean.setPriority(priority);
        bean.setStyle_type(style_type);
        bean.setThumbnails(thumbnail);
        bean.setItem_type(item_type);
        bean.setApp_download_url("");
        bean.setApp_download_desc("");
        bean.setNews_source(newsSource);
        bean.setShow_impression_url(impressionMap);
        bean.setOnclicked_url(clickMap);
        bean.setReportData(logParas);
        newsList.add(bean);
      }
      if (newsList.size() == 0) {
        newsList = null;
      } else {
        // Cursors are updated before the batch enters the cache, and only when at least one item
        // was built.
        updateTimestamps(action, category, newsList);
        cachedNews.addAll(newsList);
      }
    }
    return newsList;
  }

  /**
   * Returns null whenever no request can be sent. That happens when the channel id is empty, when
   * the stored token is missing, expired or blank (a token request is then started), or when
   * device values are empty. loadNews treats null as failure for this call only.
   */
  private RequestBody buildNewsRequestBody(String appName, String category, int action,
      String module) {
    RequestBody httpRequestBody = null;
    // The category config value is a JSON array string, and its first element is used as the
    // channel id.
    String channels = (String) ((HashMap) NewsConfigs.appConfigs.get(appName).getCategory()
        .get(module)).get(category);
    // Stored by requestAccessToken as JSON with token and expires fields, which AuthToken parses
    // here.
    String token = NewsPrefs.getString("newsaccesstokentoutiao", "");
    String cid = "";
    try {
      JSONArray jsonArray = new JSONArray(channels);
      cid = jsonArray.getString(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (DeviceUtils.isEmpty2(cid)) {
      Logger.debug("DROI_NEWS", "toutiao获取的频道号：频道号为空");
    } else {
      this.category = cid;
      if (DeviceUtils.isEmpty2(token)) {
        Logger.debug("DROI_NEWS", "toutiao获取的token：token为空");
        requestAccessToken(appName);
      } else {
        AuthToken authToken = new AuthToken(token);
        // expires is an absolute time in milliseconds, so a token counts as expired once the
        // current time passes it.
        if (authToken.getExpires() < System.currentTimeMillis()) {
          Logger.debug("DROI_NEWS", "toutiao获取的token：token已过期");
          requestAccessToken(appName);
        } else {
          token = authToken.getToken();
          accessToken = token;
          if (DeviceUtils.isEmpty2(token)) {
            requestAccessToken(appName);
            Logger.debug("DROI_NEWS", "toutiao获取的token：token为空");
          } else {
            if (DeviceUtils.isEmpty2(clientId)
                || DeviceUtils.isEmpty2(deviceId)
                || DeviceUtils.isEmpty2(deviceModel)
                || DeviceUtils.isEmpty2(networkType)
                || DeviceUtils.isEmpty2(clientIp)
                || DeviceUtils.isEmpty2(openUdid)
                || DeviceUtils.isEmpty2(osVersion)
                || DeviceUtils.isEmpty2(deviceBrand)) {
              Logger.debug("DROI_NEWS", "toutiao获取的token：获取本机信息为空");
              // Device values are only re-read here and no body is built, so this call returns
              // null and the caller gets no news. clientId and secret come only with a token
              // request, so a token stored by an earlier run needs one to set them.
              initDeviceInfo();
              if (DeviceUtils.isEmpty2(clientId)) {
                requestAccessToken(appName);
              }
            } else {
              // Each request gets its own timestamp and nonce, and the signature covers both
              // together with the secret.
              long timestamp = System.currentTimeMillis();
              long nonce = randomNonce();
              RequestBody requestBody = null;
              FormBody.Builder requestBuilder = new FormBody.Builder();
              requestBuilder.add("signature", computeSignature(timestamp, nonce))
                  .add("timestamp", timestamp + "")
                  .add("nonce", nonce + "")
                  .add("partner", clientId)
                  .add("access_token", token)
                  .add("category", cid)
                  .add("imei", deviceId)
                  .add("dt", deviceModel)
                  .add("language", "simplified")
                  .add("ac", networkType)
                  .add("ip", clientIp)
                  .add("uuid", deviceId)
                  .add("openudid", openUdid)
                  .add("type", "1")
                  .add("os", "Android")
                  .add("os_version", osVersion)
                  .add("device_brand", deviceBrand)
                  .add("resolution", "360*240")
                  .add("https", "0");
              // Action 2 pages with max_behot_time and action 3 with min_behot_time; other actions
              // send neither. When no cursor exists for the category, the current time is sent,
              // minus 10 ms for action 2.
              if (action == 2) {
                requestBuilder.add("max_behot_time",
                    DeviceUtils.isEmpty2(maxBehotTimes) ? (System.currentTimeMillis() - 10) + ""
                        : maxBehotTimes.get(category) == null ? (System.currentTimeMillis() - 10)
                            + "" : maxBehotTimes.get(category));
              } else if (action == 3) {
                requestBuilder.add("min_behot_time",
                    DeviceUtils.isEmpty2(minBehotTimes) ? System.currentTimeMillis() + ""
                        : minBehotTimes.get(category) == null ? System.currentTimeMillis() + ""
                            : minBehotTimes.get(category));
              }
              requestBody = requestBuilder.build();
              httpRequestBody = requestBody;
              Logger.debug("DROI_NEWS", "toutiao请求新闻的地址：" + bodyToString(requestBody));
            }
          }
        }
      }
    }
    return httpRequestBody;
  }

  /**
   * Builds the signed data attached to each item under a fresh timestamp and nonce. News items add
   * the current channel id. Adverts add network, IP, user agent, ad id, log_extra and device id,
   * so accessToken and the device fields must already be set.
   */
  private JSONObject buildReportData(int item_type, JSONObject news) {
    long timestamp = System.currentTimeMillis();
    long nonce = randomNonce();
    JSONObject tagsData = new JSONObject();
    try {
      tagsData.put("signature", computeSignature(timestamp, nonce));
      tagsData.put("timestamp", timestamp + "");
      tagsData.put("nonce", nonce + "");
      tagsData.put("partner", clientId);
      tagsData.put("access_token", accessToken);
      tagsData.put("group_id", JsonUtils.getString(news, "group_id", (String) null));
      if (item_type == 0) {
        tagsData.put("type", "news");
        tagsData.put("category", category);
      } else {
        tagsData.put("type", "ad");
        tagsData.put("nt", networkType);
        tagsData.put("client_ip", clientIp);
        tagsData.put("ua", userAgent);
        tagsData.put("ad_id", "" + JsonUtils.getLong(news, "ad_id", (Long) null));
        tagsData.put("log_extra", JsonUtils.getString(news, "log_extra", (String) null));
        tagsData.put("device_type", "android");
        tagsData.put("type", "ad");
        tagsData.put("pdid", deviceId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return tagsData;
  }

  /**
   * Reads every device value fresh from DeviceUtils; buildNewsRequestBody calls it again when any
   * of them came back empty.
   */
  private void initDeviceInfo() {
    deviceId = DeviceUtils.getUniqueDeviceId();
    deviceModel = DeviceUtils.getModel();
    deviceBrand = DeviceUtils.getBrand();

    openUdid = DeviceUtils.getAndroidId();
    networkType = getNetworkType();
    clientIp = DeviceUtils.getIpAddress2();
    osVersion = DeviceUtils.getSdkInt() + "";
  }

  /**
   * The first item's publish time becomes the category's last stamp. For action 3 the first item's
   * index becomes the min cursor, for action 2 the last item's index becomes the max cursor, and
   * any other action sets both. Requires a non-empty list.
   */
  private void updateTimestamps(int action, String category, List<NewsBean> newsList) {
    lastPublishTimes.put(category, newsList.get(0).getPublish_time());
    if (action == 3) {
      minBehotTimes.put(category, newsList.get(0).getIndex());
    } else if (action == 2) {
      maxBehotTimes.put(category, newsList.get(newsList.size() - 1).getIndex());
    } else {
      minBehotTimes.put(category, newsList.get(0).getIndex());
      maxBehotTimes.put(category, newsList.get(newsList.size() - 1).getIndex());
    }
  }

  /**
   * Removes the items just handed out from the shared cache so they are not returned again. An
   * empty or absent list is skipped.
   */
  private void removeCachedNews(List<NewsBean> cachedNews2Remove) {
    if (DeviceUtils.isEmpty2(cachedNews2Remove) || cachedNews2Remove.size() == 0) {
      // do nothing
    } else {
      cachedNews.removeAll(cachedNews2Remove);
    }
  }

  /**
   * A fetch is needed only when fewer matching items are cached than requested; with 3 cached and
   * 5 requested it returns true.
   */
  private boolean needsFetch(String category, int action, int newsCount) {
    int cachedCount = filterCachedNews(category, action).size();
    return cachedCount < newsCount;
  }

  /**
   * nextInt(99999) gives 0 to 99998, and after % 90000 and + 10000 the result lies in 10000 to
   * 99999. For example, 95000 becomes 5000 and then 15000.
   */
  private long randomNonce() {
    int i = new Random().nextInt(99999) % 90000 + 10000;
    return i;
  }

  /**
   * Returns at most newsCount matching items, in cache order. With 7 cached and 5 requested it
   * returns the first 5; with 3 cached it returns all 3. The sublist is a view of the fresh
   * filtered list, not of the cache.
   */
  private List<NewsBean> takeCachedNews(String category, int action, int newsCount) {
    List<NewsBean> filteredNews = filterCachedNews(category, action);
    if (newsCount <= filteredNews.size()) {
      return filteredNews.subList(0, newsCount);
    } else {
      return filteredNews;
    }
  }

  /**
   * Maps DeviceUtils codes 1, 4 and 5 to wifi, 3g and 4g; any other code becomes "unknow", the
   * exact text sent as the ac parameter.
   */
  private String getNetworkType() {
    int type = DeviceUtils.getNetworkType();
    String typeString;
    if (type == 1) {
      typeString = "wifi";
      return typeString;
    } else if (type == 4) {
      typeString = "3g";
      return typeString;
    } else if (type == 5) {
      typeString = "4g";
      return typeString;
    } else {
      typeString = "unknow";
      return typeString;
    }
  }

  /*******************************************************************
   * 对外接口
   *******************************************************************/
  /**
   * @param countPriority 频道数量 count or 频道的优先级 priority
   */
  public List<NewsBean> loadNews(String appName, String category, int action,
      CountPriority countPriority) {
    List<NewsBean> news = null;
    // A request count of 0 returns null without touching the cache or the network.
    if (countPriority.count == 0) {
      news = null;
    } else {
      boolean fetch = needsFetch(category, action, countPriority.count);
      if (fetch) {
        String module = "today";
        // The module key is fixed, so this fetcher always reads the same section of the app
        // config.
        RequestBody requestBody = buildNewsRequestBody(appName, category, action, module);
        if (DeviceUtils.isEmpty2(requestBody)) {
          Log.e("DROI_NEWS", "toutiao请求新闻失败的原因：请求的url为空");
          news = null;
        } else {
          lastRequestTime = System.currentTimeMillis();
          String url = System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/data/stream/v3/";
          Request request =
              new Request.Builder().url(url).post(requestBody)
                  .build();
          Response response = null;
          try {
            // execute blocks the calling thread until the response arrives.
            response = HttpClientHolder.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
              String json = response.body().string();
              int ret = JsonUtils.getInt(json, "ret", -1);
              if (ret == 0) {
                String newsSource = "today";
                // The parsed batch goes into the cache first. The items returned are then taken
                // from the cache, so leftovers from earlier fetches of this category and action
                // come first.
                parseNewsList(json, newsSource, category, action, countPriority.priority);
                news = takeCachedNews(category, action, countPriority.count);
                removeCachedNews(news);
              } else {
                news = null;
                Log.e("DROI_NEWS", "toutiao请求新闻失败的原因：" + json);
              }
            } else {
              news = null;
              // A non-success status logs the response body and returns null; the cursors stay
              // unchanged.
              Log.e("DROI_NEWS", "toutiao请求新闻失败的原因：" + response.body().string());
            }
          } catch (IOException e) {
            e.printStackTrace();
            news = null;
          }
        }
      } else {
        news = takeCachedNews(category, action, countPriority.count);
        removeCachedNews(news);
      }
    }
    return news;
  }

  /*******************************************************************
   * 读取clientid和secret并请求access token
   * ******************************************************************/
  public void requestAccessToken(String appName) {
    // Loads the client id and secret from the app's module config into the fields, even when they
    // are empty, and posts a signed device auth request. The request is enqueued, so this returns
    // at once and the token is stored later on OkHttp's callback thread.
    String module = "today";
    JSONObject tokenConfig =
        (JSONObject) NewsConfigs.appConfigs.get(appName).getModules().get(module);
    String cid = JsonUtils.getString(tokenConfig, "clientid", (String) null);
    String scrt = JsonUtils.getString(tokenConfig, "secret", (String) null);
    clientId = cid;
    secret = scrt;
    if (DeviceUtils.isEmpty2(secret) || DeviceUtils.isEmpty2(clientId)) {
      Logger.debug("DROI_NEWS", "toutiao获取的apikey或secureKey为空");
    } else {
      long currentTime = System.currentTimeMillis();
      long nonce = randomNonce();
      RequestBody requestBody =
          new FormBody.Builder().add("signature", computeSignature(currentTime, nonce))
              .add("timestamp", (currentTime + ""))
              .add("nonce", (nonce + ""))
              .add("partner", clientId)
              .add("udid", deviceId)
              .add("openudid", openUdid)
              .add("os", "Android")
              .add("os_version", osVersion)
              .add("device_model", deviceModel)
              .build();

      String url = System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/auth/access/device/";
      Request request =
          new Request.Builder().url(url).post(requestBody)
              .build();
      // Failure only logs, so the next news request finds no valid token and starts another token
      // request.
      HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
          Logger.debug("DROI_NEWS", "toutiao获取token失败：" + e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // A ret other than 0 leaves the stored token unchanged.
          String json = response.body().string();
          int ret = JsonUtils.getInt(json, "ret", -1);
          if (ret == 0) {
            String dataString = JsonUtils.getString(json, "data", "");
            JSONObject dataObjectConstructed = new JSONObject();
            try {
              dataObjectConstructed.put("priority", 0);
              dataObjectConstructed.put("name", "toutiao-common");
              dataObjectConstructed.put("token", JsonUtils.getString(dataString, "access_token", ""));
              // Expiry is counted from when the request was sent, not from when the response
              // arrived. For example, expires_in 7200 gives currentTime plus 7200000 ms.
              dataObjectConstructed.put("expires",
                  currentTime + JsonUtils.getLong(dataString, "expires_in", 0l) * 1000);
              Logger.debug("DROI_NEWS", "toutiao获取token成功");
              // Written under the preferences key that buildNewsRequestBody reads on the next news
              // request.
              NewsPrefs.putString("newsaccesstokentoutiao",
                  dataObjectConstructed.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            Logger.debug("DROI_NEWS", "toutiao获取token失败：");
          }
        }
      });
    }
  }
}
