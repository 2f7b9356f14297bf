package com.ixvirex.sdk.news;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.configs.UIConfig;
import com.ixvirex.sdk.news.configs.ViewPortConfig;
import com.ixvirex.sdk.news.http.HttpClientHolder;
import com.ixvirex.sdk.news.http.HttpResult;
import com.ixvirex.sdk.news.http.ad.FenvezoAdFetcher;
import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.http.tencent.TencentNewsLoader;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;
import com.ixvirex.sdk.news.http.uc.UcNewsRepository;
import com.ixvirex.sdk.news.listener.OnInitResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;
import com.ixvirex.sdk.news.picker.CountPriority;
import com.ixvirex.sdk.news.picker.PickerFactory;
import com.ixvirex.sdk.news.uikit.UiResources;
import com.ixvirex.sdk.news.utils.DeviceUtils;
import com.ixvirex.sdk.news.utils.Logger;
import com.ixvirex.sdk.news.utils.NewsPrefs;
import com.ixvirex.sdk.news.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Entry point of the news SDK: init loads the news configuration from the cloud, requestNewsList
 * mixes the configured sources for one page, and the show/click methods send the sources' reports.
 * The configuration comes from the cloud REST api named by the host's manifest meta-data
 * DROI_NEWS_API_KEY; while it is not loaded every request fails with HttpResult.CODE_NO_CONFIG.
 */
public class DroiNews {
    /** Cloud path that answers {"viewports": {...}, "streamgroups": {...}, "ui": {...}}. */
    public static final String CONFIG_PATH = "/news/v1/config";
    /**
     * The ui type handed to UIConfig when the "ui" section is read.
     */
    public static final String UI_TYPE = "default";

    /**
     * At most two news requests run at once; later ones wait.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static UIConfig uiConfig;
    /**
     * The source fetchers are created on first use by fetch.
     */
    private static BaiduNewsFetcher baidu;
    private static ToutiaoNewsFetcher toutiao;
    private static UcNewsRepository uc;
    private static QihooNewsLoader qihoo;
    private static TencentNewsLoader tencent;
    private static FenvezoAdFetcher fenvezo;

    public static void setLogSwitch(boolean on) {
        Logger.enabled = on;
    }

    /** Logging to a file is not kept; the switch only exists for callers. */
    public static void setLog2FileSwitch(boolean on) {
    }

    /**
     * Sets up the device and preference helpers and loads the configuration in the background;
     * callback (may be null) hears the outcome on the main thread.
     */
    public static void init(Context context, final OnInitResult callback) {
        // Falls back to the given context when it has no application context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceUtils.init(app);
        NewsPrefs.init(app, "droi_news");
        ResourceUtils.init(app);
        UiResources.init(app.getResources());
        // A missing DROI_NEWS_API_KEY is sent as an empty key.
        DroiCloud.callRestApiInBackground(readApiKey(app), CONFIG_PATH, DroiCloud.Method.GET, null,
                new DroiCallback<String>() {
                    @Override
                    public void result(String body, DroiError error) {
                        boolean ok = false;
                        // A null error counts as a failure, the same as an error that is not ok.
                        if (error != null && error.isOk() && body != null) {
                            try {
                                JSONObject json = new JSONObject(body);
                                NewsConfigs.load(json.optJSONObject("viewports"), json.optJSONObject("streamgroups"));
                                // Success means at least one page survived loading; load clears
                                // the maps first, so a config without a usable page leaves them
                                // empty.
                                ok = !NewsConfigs.adConfigs.isEmpty();
                                JSONObject ui = json.optJSONObject("ui");
                                // A missing "ui" section clears uiConfig; an exception before this
                                // line leaves the previous one in place.
                                uiConfig = ui == null ? null : new UIConfig(ui, UI_TYPE);
                            } catch (Exception e) {
                                Logger.log("DROI_NEWS", "bad news config: " + e);
                            }
                        } else {
                            Logger.log("DROI_NEWS", "news config not loaded: " + error);
                        }
                        final boolean success = ok;
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) callback.onSuccess(); else callback.onFail();
                                }
                            });
                        }
                    }
                });
    }

    private static String readApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data or no such key the result is an empty string.
            return info.metaData == null ? "" : info.metaData.getString("DROI_NEWS_API_KEY", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Null until the configuration with a "ui" section has been loaded. */
    public static UIConfig getUIConfig() {
        return uiConfig;
    }

    /** The news categories configured for the page; empty when there is no configuration for it. */
    public static List<String> getNewsCategory(String page) {
        ViewPortConfig viewPort = NewsConfigs.adConfigs.get(page);
        // A fresh empty list is returned for an unknown page.
        return viewPort == null ? new ArrayList<String>() : DeviceUtils.jsonArrayToStringList(viewPort.getAvalableCategory());
    }

    /**
     * Requests one batch of category's news for page in the background. mode 1 is the first load,
     * 2 loading more, 3 a refresh; the source mix and batch size come from the page's
     * configuration. Sources that fail are skipped; the result reaches callback on the main thread,
     * onFail when there is no configuration or nothing came back.
     */
    public static void requestNewsList(final String category, final String page, final int mode,
                                       final OnRequestNewsResult callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ViewPortConfig viewPort = NewsConfigs.adConfigs.get(page);
                // load always puts a page into both maps together, so needing both only guards a
                // load that is still running.
                if (viewPort == null || NewsConfigs.pages.get(page) == null) {
                    fail(callback, new HttpResult(HttpResult.CODE_NO_CONFIG, "no news config for " + page));
                    return;
                }
                // Any mode other than 2 or 3 uses the first-load mix and count.
                HashMap<String, Float> mix = mode == 2 ? viewPort.getNewsMixPageUp()
                        : mode == 3 ? viewPort.getNewsMixPageDown() : viewPort.getNewsMixInit();
                int count = mode == 2 ? viewPort.getPageUpCount()
                        : mode == 3 ? viewPort.getPageDownCount() : viewPort.getInitCount();
                final List<NewsBean> news = new ArrayList<>();
                if (mix != null && !mix.isEmpty() && count > 0) {
                    // The picker turns the mix into per-source shares of count; each share is
                    // passed to its source's fetcher.
                    Map<String, CountPriority> shares = PickerFactory.create(mix).distribute(count);
                    for (Map.Entry<String, CountPriority> share : shares.entrySet()) {
                        try {
                            List<NewsBean> part = fetch(share.getKey(), page, category, mode, share.getValue());
                            if (part != null) news.addAll(part);
                        } catch (Exception e) {
                            Logger.log("DROI_NEWS", share.getKey() + " failed: " + e);
                        }
                    }
                }
                // Highest priority first, for example 3, 1, 2 becomes 3, 2, 1; the sort is stable,
                // so equal priorities keep their fetch order.
                Collections.sort(news, new Comparator<NewsBean>() {
                    @Override
                    public int compare(NewsBean a, NewsBean b) {
                        return b.getPriority() - a.getPriority();
                    }
                });
                // Checked before the ads are added, so ads alone never count as success.
                if (news.isEmpty()) {
                    fail(callback, new HttpResult(HttpResult.CODE_NO_NEWS, "no news for " + category));
                    return;
                }
                try {
                    List<NewsBean> ads = fenvezo().fetchAdNews(page, category, mode);
                    // Ads go in front of the sorted news, in their own order.
                    if (ads != null) news.addAll(0, ads);
                } catch (Exception e) {
                    Logger.log("DROI_NEWS", "ads failed: " + e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is called without a null check, so it must not be null.
                        callback.onSuccess(new HttpResult(HttpResult.CODE_OK, "ok"), news);
                    }
                });
            }
        });
    }

    private static List<NewsBean> fetch(String source, String page, String category, int mode, CountPriority share) {
        // Names are matched exactly: "today" selects the Toutiao fetcher and "q360" the Qihoo
        // loader; an unknown name gives no items.
        switch (source) {
            case "baidu":
                if (baidu == null) baidu = new BaiduNewsFetcher();
                return baidu.fetchNews(page, category, mode, share);
            case "today":
                if (toutiao == null) toutiao = new ToutiaoNewsFetcher();
                return toutiao.loadNews(page, category, mode, share);
            case "uc":
                if (uc == null) uc = new UcNewsRepository();
                return uc.fetchNews(page, category, mode, share);
            case "q360":
                if (qihoo == null) qihoo = new QihooNewsLoader();
                return qihoo.loadNews(page, category, mode, share);
            case "tencent":
                if (tencent == null) tencent = new TencentNewsLoader();
                return tencent.loadNews(page, category, mode, share);
            default:
                Logger.log("DROI_NEWS", "unknown news source " + source);
                return null;
        }
    }

    /**
     * Synchronized because both pool threads can reach it at the same time.
     */
    private static synchronized FenvezoAdFetcher fenvezo() {
        if (fenvezo == null) fenvezo = new FenvezoAdFetcher();
        return fenvezo;
    }

    private static void fail(final OnRequestNewsResult callback, final HttpResult result) {
        Logger.log("DROI_NEWS", result.toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(result);
            }
        });
    }

    /** Sends each url once per item and marks it shown. */
    private static void sendImpression(NewsBean news) {
        // The flag is set before sending, so each item reports at most once, even when the send
        // fails.
        if (news == null || news.isShow()) return;
        news.setShow(true);
        sendUrls(news.getShow_impression_url());
    }

    private static void sendClick(NewsBean news) {
        if (news == null || news.isClicked()) return;
        news.setClicked(true);
        sendUrls(news.getOnclicked_url());
    }

    private static void sendUrls(List<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            // Blank urls are skipped.
            if (DeviceUtils.isEmpty2(url)) continue;
            try {
                // Sent asynchronously without waiting; OkHttp's builder throws
                // IllegalArgumentException for a malformed url, which is caught below.
                HttpClientHolder.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.debug("DROI_REPORT", "report failed: " + call.request().url() + " " + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only the response is closed, which releases the connection; the body is
                        // not read.
                        response.close();
                    }
                });
            } catch (IllegalArgumentException e) {
                Logger.debug("DROI_REPORT", "bad report url: " + url);
            }
        }
    }

    public static void showImpressionAdFenvezo(NewsBean news) {
        sendImpression(news);
    }

    public static void showImpressionAdUC(NewsBean news) {
        sendImpression(news);
    }

    public static void showImpressionAdToday(NewsBean news) {
        sendImpression(news);
    }

    public static void showImpressionAdTencent(NewsBean news) {
        sendImpression(news);
    }

    public static void showImpressionNewsYwn(NewsBean news) {
        sendImpression(news);
    }

    /** down and up are the touch points the click urls may carry; the urls are sent as given. */
    public static void onClickReportAdFenvezo(NewsBean news, String down, String up) {
        Logger.debug("DROI_REPORT", "fenvezo click " + down + " " + up);
        sendClick(news);
    }

    public static void onClickReportNewsAndAdToday(NewsBean news, long usedTime) {
        sendClick(news);
    }

    public static void onClickReportNewsAndAdUC(NewsBean news, long usedTime) {
        sendClick(news);
        // UC's own click report runs only if the UC fetcher exists and the item carries report
        // data.
        if (news != null && news.getReportData() != null && uc != null) {
            uc.reportClick(news, usedTime);
        }
    }

    /**
     * Tencent download progress (5 started, 6 finished, 7 installed) for the click clickId. The
     * Tencent conversion api is not part of this SDK's configuration, so it is only logged.
     */
    public static void downLoadReportAdTencent(NewsBean news, int action, String clickId) {
        Logger.debug("DROI_REPORT", "tencent download action " + action + " click " + clickId);
    }
}
