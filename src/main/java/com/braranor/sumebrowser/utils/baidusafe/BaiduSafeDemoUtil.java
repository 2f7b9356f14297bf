/*
 * Checks a tab's current URL against a remote lookup service and, for flagged sites, stops the tab
 * and asks the user in a dialog whether to continue. checkUrl runs only when a switch read once
 * from preferences is on, resolves a device id once, and posts the URL. It acts only on a fast
 * response whose first result names the same URL. Static fields shared across calls remember the
 * device id, the last matched URL and the URL the user chose to open anyway, whose host is then
 * skipped. WarmJSObject lets a warning page's script resume or go back on the UI thread.
 */
package com.braranor.sumebrowser.utils.baidusafe;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.Request;

/**
 * Function: 百度安全协议类
 */
public class BaiduSafeDemoUtil {
    /**
     * System property naming another lookup server instead of the service's own host, e.g. the
     * stand-in in stubs/baidusafeserver; read on every check.
     */
    public static final String BASE_URL_PROPERTY = "baidusafe.baseUrl";
    /**
     * Default lookup host, left package-visible because BaiduSafeUtil builds its request URL from
     * it too.
     */
    static final String BAIDE_HOST = "https://lookup.api.bsb.baidu.com";
    /**
     * Appended to the host, with the device id concatenated after cid=, so the request URL is host
     * + this path + id.
     */
    private static final String BAIDE_CHECK = "/urlquery?ver=2.0&key=YOUR_API_KEY&cid=";

    /**
     * Device id cached for the process; null means it has not been resolved yet.
     */
    private static String imei;
    /**
     * URL the user chose to open despite a warning; later checks compare only its host, as a
     * substring of the tab URL.
     */
    private static String NO_CHECK_URL = "";
    /**
     * Last tab URL that received a matching lookup result, recorded whatever the verdict, before
     * any dialog appears.
     */
    private static String LASTEST_URL = "";

    /**
     * Values of the result's main field that trigger a prompt: 3 and 4 share URL_ILLEGAL_2, 5 uses
     * URL_ILLEGAL_1, and any other value is ignored.
     */
    private static final int URL_CHEAT = 3;
    private static final int URL_RIST = 4;
    private static final int URL_ILLEGAL = 5;

    private static final String WARMING_PAGE_UNSAFE_URL = "file:///android_asset/warm_unsafe.html";
    private static final String WARMING_PAGE_WRONGFUL_URL = "file:///android_asset/warm_wrongful.html";
    private static final String URL_ILLEGAL_1 = "您尝试访问的网站可能违反当地法律规定。\n是否要继续加载？";
    private static final String URL_ILLEGAL_2 = "您要访问的网站有安全风险，可能含有木马、病毒等有害内容或骗取您的个人及银行卡信息等。\n是否要继续加载？";

    /**
     * A value of -1 means the switch has not been read from preferences yet. After the first
     * checkUrl it keeps the stored value for the life of the process, so later preference changes
     * are not seen.
     */
    private static int  queryUrlSecuSwitch = -1;

    private BaiduSafeDemoUtil() {

    }

    public static void checkUrl(final Activity context, final Tab tab) {
        if (queryUrlSecuSwitch == -1) {
            queryUrlSecuSwitch = PreferenceHelper.getInt(context,  "operator_config_query_url", 0);
        }

        //默认开关：0 不检测
        if(queryUrlSecuSwitch == 1) {
            final String tabUrl = tab.getUrl();
            // Nothing to look up yet (and postText cannot send a null body).
            if (TextUtils.isEmpty(tabUrl)) {
                return;
            }
            if (!TextUtils.isEmpty(NO_CHECK_URL) && !TextUtils.isEmpty(tabUrl) && tabUrl.contains(getHost(NO_CHECK_URL))) {
                return;
            }
            // The telephony device id is tried first, then ANDROID_ID. Lookup is retried on a
            // later call only while the value is still null.
            if (null == imei) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    try {
                        imei = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        // READ_PHONE_STATE not granted: the device id is refused.
                    }
                }
                // Also when the device id is refused or empty (as on Android 10 and later).
                if (TextUtils.isEmpty(imei)) {
                    imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            // The base can be overridden on each call through the system property. The device id
            // travels in the query string and the tab URL is the POST body.
            String mUrl = System.getProperty(BASE_URL_PROPERTY, BAIDE_HOST) + BAIDE_CHECK + imei;
            // Start time for the latency cutoff applied in onResponse.
            final long startTime = System.currentTimeMillis();
            NetworkClient.getInstance().postText(mUrl, tabUrl, new TextCallback() {
                @Override
                public void onResponse(String response) {
                    long time = System.currentTimeMillis() - startTime;
                    // Responses arriving more than 200 ms after the post are dropped silently; one
                    // taking 250 ms leaves the page untouched. Network errors are also ignored,
                    // because onError is empty.
                    if (time <= 200) {
                        try {
                            CheckURLBean checkURLBean = JSON.parseObject(response, CheckURLBean.class);
                            if (null != checkURLBean) {
                                List<CheckURLBean.ResultBean> resultBeans = checkURLBean.getResult();
                                if (null != resultBeans && !resultBeans.isEmpty()) {
                                    CheckURLBean.ResultBean resultBean = resultBeans.get(0);
                                    if (null != resultBean) {
                                        String url = resultBean.getUrl();
                                        // Only the first result is examined, and it applies only
                                        // when its url equals the tab URL exactly, so a verdict
                                        // naming a different URL is not acted on.
                                        if (!TextUtils.isEmpty(url) && url.equals(tabUrl)) {
                                            LASTEST_URL = tabUrl;
                                            switch (resultBean.getMain()) {
                                                case URL_CHEAT:
                                                case URL_RIST:
                                                    loadDialog(context, tab, URL_ILLEGAL_2, tabUrl);
                                                    break;
                                                case URL_ILLEGAL:
                                                    loadDialog(context, tab, URL_ILLEGAL_1, tabUrl);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse or dialog failure is printed and otherwise swallowed, and
                            // the page stays as it was.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    /**
     * Stops the tab first so the flagged page does not keep loading behind the dialog, then shows
     * the message as a plain TextView in a UmeDialog themed for night mode.
     */
    private static void loadDialog(final Activity activity, final Tab tab, String msg, String checkUrl) {
        tab.stopLoading();
        final String url = checkUrl;
        final boolean isNightMode = ThemeManager.getInstance((Context) activity).isNightMode();
        final UmeDialog dialog = new UmeDialog(activity, isNightMode);
        UmeDialog.ButtonCallback callback = new UmeDialog.ButtonCallback() {
            @Override
            public void doSure() {
                //点击忽略,加载此网页
                NO_CHECK_URL = url;
                // NO_CHECK_URL is set before the reload, so a later checkUrl on this host returns
                // early instead of prompting again.
                tab.loadUrl(url);
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                // Cancel only closes the dialog, and the tab stays stopped.
                dialog.dismiss();
            }
        };
        dialog.setTitle("URL过滤");
        TextView tv = new TextView(activity);
        tv.setText(msg);
        dialog.setContentView(tv);
        dialog.setCallback(callback);
        dialog.show();
    }

    private static void loadHarmfulUrl(Tab tab, String url) {
        tab.stopLoading();
        tab.loadUrl(url);
        tab.addJsInterface(new WarmJSObject(tab, LASTEST_URL), "baidusafe");
    }

    /**
     * Returns the host part, or the input unchanged when it does not parse as a URL, in which case
     * the whole string is matched.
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

    /**
     * Bridge object for a warning page's script, holding the tab and the URL to resume.
     */
    public static class WarmJSObject {
        private Tab tab;
        private String url;

        public WarmJSObject(Tab tab, String url) {
            this.tab = tab;
            this.url = url;
        }

        @JavascriptInterface
        public void continueLoadUrl() {
            NO_CHECK_URL = url;
            // JavaScript bridge methods are called off the UI thread, so the tab navigation is
            // posted to the UI handler.
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    tab.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    tab.goBack();
                }
            });
        }
    }
}
