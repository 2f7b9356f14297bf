/*
 * Checks a tab's current URL against the remote lookup service and, for flagged sites, replaces
 * the page with a bundled warning page. That page's script can resume or go back through a bridge
 * object. Unlike BaiduSafeDemoUtil, this class has no preference switch and waits up to 500 ms. It
 * reuses that class's host and property, and skips the warning pages themselves and the URL the
 * user accepted. Static fields shared across calls hold the device id, the last checked URL and
 * the accepted URL.
 */
package com.braranor.sumebrowser.utils.baidusafe;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.Request;

/**
 * Function: 百度安全协议类
 */
public class BaiduSafeUtil {
    private static final String BAIDE_CHECK = "/urlquery?ver=2.0&key=YOUR_API_KEY&cid=";

    private static String imei;
    /**
     * Exact URL the user chose to continue to; other paths on the same host are still checked.
     */
    private static String NO_CHECK_URL = "";
    /**
     * Set to the checked URL whenever a result arrives. loadHarmfulUrl hands it to the bridge
     * object, so it must be assigned before that call.
     */
    private static String LASTEST_URL = "";

    private static final int URL_CHEAT = 3;
    private static final int URL_RIST = 4;
    private static final int URL_ILLEGAL = 5;

    private static final String WARMING_PAGE_UNSAFE_URL = "file:///android_asset/warm_unsafe.html";
    private static final String WARMING_PAGE_WRONGFUL_URL = "file:///android_asset/warm_wrongful.html";
    private static int queryUrlSecuSwitch = -1;

    private BaiduSafeUtil() {

    }

    public static void checkUrl(final Context context, final Tab tab) {
        final String tabUrl = tab.getUrl();
        Log.e("jdoe", "start  load = " + tabUrl);
        // Skipping both warning page URLs keeps the load of a warning page from starting another
        // lookup. NO_CHECK_URL matches only the exact accepted URL.
        if (tabUrl == null || WARMING_PAGE_UNSAFE_URL.equals(tabUrl) || WARMING_PAGE_WRONGFUL_URL.equals(tabUrl) || NO_CHECK_URL.equals(tabUrl)) {
            return;
        }
        if (LASTEST_URL.equals(tabUrl)) {

        }

        // Resolved once per process. It falls back to ANDROID_ID only when the telephony id is
        // null, whether telephony is missing, the id is refused or none is returned.
        if (null == imei) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    imei = null;
                }
            }
            if (null == imei) {
                imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        Log.e("jdoe", "imei = " + imei);
        // The request URL is the demo class's host or its system property override, then this
        // class's path and the device id. The tab URL goes as the POST body.
        String mUrl = System.getProperty(BaiduSafeDemoUtil.BASE_URL_PROPERTY, BaiduSafeDemoUtil.BAIDE_HOST) + BAIDE_CHECK + imei;
        // 只记录主机名，避免把接口密钥写进日志
        Log.e("jdoe", "checkUrl = " + getHost(mUrl));
        final long startTime = System.currentTimeMillis();
        NetworkClient.getInstance().postText(mUrl, tabUrl, new TextCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("jdoe", "json = " + response);
                long time = System.currentTimeMillis() - startTime;
                Log.e("jdoe", "time= " + time);
                // Late responses are ignored: one taking 600 ms leaves the page as it is, while
                // one taking 400 ms is parsed.
                if (time <= 500) {
                    try {
                        CheckURLBean checkURLBean = JSON.parseObject(response, CheckURLBean.class);
                        if (null != checkURLBean) {
                            List<CheckURLBean.ResultBean> resultBeans = checkURLBean.getResult();
                            if (null != resultBeans && !resultBeans.isEmpty()) {
                                CheckURLBean.ResultBean resultBean = resultBeans.get(0);
                                if (null != resultBean) {
                                    // The first result's verdict is applied without comparing its
                                    // url to the tab URL.
                                    LASTEST_URL = tabUrl;
                                    // 3 and 4 show the unsafe page, 5 shows the wrongful page, and
                                    // any other value lets the page keep loading.
                                    switch (resultBean.getMain()) {
                                        case URL_CHEAT:
                                        case URL_RIST:
                                            loadHarmfulUrl(tab, WARMING_PAGE_UNSAFE_URL);
                                            break;
                                        case URL_ILLEGAL:
                                            loadHarmfulUrl(tab, WARMING_PAGE_WRONGFUL_URL);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /**
     * Stops the flagged page, loads the local warning page, and registers a WarmJSObject under the
     * name baidusafe that carries LASTEST_URL, which checkUrl has just set to the flagged URL.
     */
    private static void loadHarmfulUrl(Tab tab, String url) {
        tab.stopLoading();
        tab.loadUrl(url);
        tab.addJsInterface(new WarmJSObject(tab, LASTEST_URL), "baidusafe");
    }

    /**
     * Returns the host, or the input unchanged if it cannot be parsed.
     */
    private static String getHost(String url) {
        try {
            URL myURL = new URL(url);
            return myURL.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static class WarmJSObject {
        private Tab tab;
        private String url;

        public WarmJSObject(Tab tab, String url) {
            this.tab = tab;
            this.url = url;
        }

        @JavascriptInterface
        public void continueLoadUrl() {
            // Recording the URL first lets a later checkUrl for exactly this URL return early
            // instead of warning again.
            NO_CHECK_URL = url;
            Log.d("jdoe", "start  load" + url);
            // Bridge calls arrive off the UI thread, so the navigation is posted to it.
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    tab.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            Log.d("jdoe", "goback");
            // Leaves the warning page through the tab's history instead of reloading anything.
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("jdoe", "first");
                    tab.goBack();
                }
            });
        }
    }
}
