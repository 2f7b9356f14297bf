/*
 * Reports one app-open trace per calendar day to a stats server and resends traces that failed
 * earlier. fetchSettingsThenReport first fetches a signing key and an activation interval and
 * stores them in preferences. It then calls reportDailyOpen whether or not that fetch succeeded.
 * reportDailyOpen compares the stored last-open date with today, works out an activation status
 * from the stored first-open date, and sends a GET URL that ends in a hashed token. sendTrace
 * records any URL whose send fails, or whose reply is not "OK", in a comma-separated preference
 * list, which the next reportDailyOpen empties and resends with a fresh token.
 */
package com.braranor.browser;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.EncodeUtils;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.util.UrlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyOpenReporter {

    /**
     * Default host. serverUrl swaps this prefix for the BASE_URL_PROPERTY system property when it
     * is set, so every endpoint constant below must start with it.
     */
    public static final String BASE_URL = "http://stats.browser.example";
    /** System property naming another base URL for the stats server (e.g. a local stand-in). */
    public static final String BASE_URL_PROPERTY = "stats.baseUrl";
    public final static String TRACE_URL = BASE_URL + "/log/trace";
    public final static String STATS_SETTINGS_URL = BASE_URL + "/log/stats_settings";
    /**
     * Preference key for the comma-joined list of trace URLs waiting to be resent.
     */
    public static final String FAILED_URL_KEY = "everyday_open_post_failed_url";
    public static final String SEPARATOR = ",";
    public static final String FIRST_OPEN_DATE_KEY = "app_first_open_date";
    public static final String LAST_OPEN_DATE_KEY = "app_last_open_date";
    /**
     * Once this secure file holds any non-empty value, resolveActivation returns
     * NOT_ACTIVATED_STATE on every later call.
     */
    public static final String IS_ACTIVATED_KEY = "app_is_activated";

    /**
     * Values sent as the first_open query parameter.
     */
    private final static int FIRST_OPEN_STATE = 1;
    private final static int SUPER_DAYS_STATE = 2;
    private final static int NOT_ACTIVATED_STATE = 0;

    /**
     * Sends at most one new trace per calendar day, then resends every stored failed URL. The
     * last-open date is written once a valid URL is handed to sendTrace, not when the server
     * confirms it, so a failed send is retried through the failed list rather than as a second
     * daily trace.
     */
    public static void reportDailyOpen(final Context context, String mid, String cid, String operator) {

        String key = getLogKey(context);
        Logger.log("DailyOpen", "key set=" + !TextUtils.isEmpty(key));
        String firstOpenDateStr = ChannelInfo.getInstance().readSecureFile(FIRST_OPEN_DATE_KEY);
        String lastOpenDateStr = ChannelInfo.getInstance().readSecureFile(LAST_OPEN_DATE_KEY);

        // The dates are compared as plain strings, so stored and current values must use this same
        // pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateStr = format.format(new Date());

        //上次打开时间为空或者不等于当前时间
        if (TextUtils.isEmpty(lastOpenDateStr) || !lastOpenDateStr.equals(currentDateStr)) {
            // resolveActivation may write the first-open and activated markers, so it runs only on
            // the first call of a new day.
            int status = resolveActivation(context, format, firstOpenDateStr, currentDateStr);
            String currentUrl = buildTraceUrl(context, mid, cid, operator, status, key);
            if (UrlUtils.isValidUrl(currentUrl)) {
                sendTrace(context, currentUrl);
                ChannelInfo.getInstance().writeSecureFile(LAST_OPEN_DATE_KEY, currentDateStr);
            }
        }

        //之前请求失败的url也一起发送
        String failedUrls = PreferenceHelper.getString(context, FAILED_URL_KEY, null);
        if (!TextUtils.isEmpty(failedUrls)) {
            // The list is cleared before resending, and any URL that fails again is added back by
            // saveFailedUrl from its callback.
            PreferenceHelper.putString(context, FAILED_URL_KEY, "");
            String[] urls = failedUrls.split(SEPARATOR);
            if (urls.length > 0) {
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url) && UrlUtils.isValidUrl(url)) {
                        // The old token is cut off at the last "&token=" and recomputed with the
                        // current key, so a key fetched since the first attempt is used. The time
                        // parameter keeps its original value.
                        int lastTokenIndex = url.lastIndexOf("&token=");
                        url = url.substring(0, lastTokenIndex);
                        url = url + "&token=" + buildToken(context, key, mid, cid);
                        sendTrace(context, url);
                    }
                }
            }
        }

    }

    /**
     * Fetches the stats settings asynchronously. reportDailyOpen runs after an error or after any
     * reply, using whatever key and interval were last saved.
     */
    public static void fetchSettingsThenReport(final Context context, final String mid, final String cid, final String operator) {
        NetworkClient.getInstance().getAsync(serverUrl(STATS_SETTINGS_URL), new TextCallback() {
            @Override
            public void onError(Request request, Exception e) {
                reportDailyOpen(context, mid, cid, operator);
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only the fields that are present are stored, so a reply missing both leaves
                    // the earlier settings unchanged.
                    if (json.has("key")) {
                        String key = json.getString("key");
                        setLogKey(context, key);
                    }
                    if (json.has("active_rule")) {
                        int interval = json.getInt("active_rule");
                        setIntervalDays(context, interval);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the reply was not valid JSON, using the key stored earlier.
                reportDailyOpen(context, mid, cid, operator);
            }
        });
    }

    /**
     * Builds the trace URL from device, locale, version and channel fields, the current time and
     * the status, with the token last. The token must stay the final parameter because the resend
     * loop in reportDailyOpen strips everything from "&token=" onward.
     */
    private static String buildTraceUrl(Context context, String mid, String cid, String operator, int status, String key) {

        DeviceUtils deviceUtils = DeviceUtils.getInstance(context);
        String deviceId = deviceUtils.getDeviceId(context);
        String encodedDeviceId = null;

        if (!TextUtils.isEmpty(deviceId)) {
            // The device id bytes are passed through EncodeUtils and sent as iambeci. When the id
            // is empty, the field stays null.
            encodedDeviceId = EncodeUtils.encode(deviceId.getBytes());
        }
        String language = Locale.getDefault().getLanguage();
        String device = deviceUtils.getDevice();
        String macbcc = null;
        String manbcc = null;
        String simOperate = deviceUtils.getSimOperator();
        // Splits the SIM operator string into its first three characters (macbcc) and the next two
        // (manbcc), so "12345" gives "123" and "45". Strings shorter than five characters leave
        // both null.
        if (!TextUtils.isEmpty(simOperate) && simOperate.length() >= 5) {
            macbcc = simOperate.substring(0, 3);
            manbcc = simOperate.substring(3, 5);
        }
        String location = Locale.getDefault().getCountry();
        String versionName = AppVersionUtil.getVersionName(context);

        String token = buildToken(context, key, mid, cid);

        StringBuffer prepareUrl = new StringBuffer();
        prepareUrl.append(serverUrl(TRACE_URL)).append("?mid=")
                .append(mid)
                .append("&location=")
                .append(location)
                .append("&cid=")
                .append(cid)
                .append("&device=")
                .append(device)
                .append("&version=")
                .append(versionName)
                .append("&iambeci=")
                .append(encodedDeviceId)
                .append("&language=")
                .append(language)
                .append("&operator=")
                .append(operator)
                .append("&macbcc=")
                .append(macbcc)
                .append("&manbcc=")
                .append(manbcc)
                .append("&time=")
                .append(System.currentTimeMillis())
                .append("&first_open=")
                .append(status)
                .append("&token=")
                .append(token);

        Logger.log("DailyOpen", "prepareUrl url =" + prepareUrl.toString());
        return prepareUrl.toString();


    }

    /**
     * Hashes version name, mid, country, cid and the server key, joined with no separators, so a
     * change to any of them changes the token. The country here comes from the resources
     * configuration, while buildTraceUrl uses Locale.getDefault().
     */
    private static String buildToken(Context context, String key, String mid, String cid) {
        String versionName = AppVersionUtil.getVersionName(context);
        Locale locale = context.getResources().getConfiguration().locale;
        String location = locale.getCountry();
        StringBuffer appendString = new StringBuffer();
        appendString.append(versionName)
                .append(mid)
                .append(location)
                .append(cid)
                .append(key);
        String token = HashUtils.hash(appendString.toString());
        return token;
    }

    /**
     * With the default interval of 7: a first open stores today and returns FIRST_OPEN_STATE. An
     * open on day 3 gives 3 ≤ 7, so it returns SUPER_DAYS_STATE and marks the app activated. If
     * the app is not opened again until day 9, then 9 > 7, so the first-open date resets to day 9
     * and it returns NOT_ACTIVATED_STATE.
     */
    private static int resolveActivation(Context context, SimpleDateFormat format, String firstOpenDateStr, String currentDateStr) {
        int status;
        String isActivatedStr = ChannelInfo.getInstance().readSecureFile(IS_ACTIVATED_KEY);
        if (TextUtils.isEmpty(isActivatedStr)) {
            if (TextUtils.isEmpty(firstOpenDateStr)) {
                ChannelInfo.getInstance().writeSecureFile(FIRST_OPEN_DATE_KEY, currentDateStr);
                status = FIRST_OPEN_STATE;
            } else {
                try {
                    Date firstOpenDate = format.parse(firstOpenDateStr);
                    Date currentDate = format.parse(currentDateStr);
                    long diff = currentDate.getTime() - firstOpenDate.getTime();
                    // Milliseconds divided by 86,400,000 and truncated, giving whole days between
                    // the two parsed dates.
                    int dayits = (int) (diff / (1000 * 60 * 60 * 24));

                    if (dayits > getIntervalDays(context)) {//超过间隔天数，就重置first open数据
                        ChannelInfo.getInstance().writeSecureFile(FIRST_OPEN_DATE_KEY, currentDateStr);
                        status = NOT_ACTIVATED_STATE;
                    } else {
                        status = SUPER_DAYS_STATE;
                        ChannelInfo.getInstance().writeSecureFile(IS_ACTIVATED_KEY, "appOpenSuperDays");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    status = NOT_ACTIVATED_STATE;
                }
            }
        } else {
            status = NOT_ACTIVATED_STATE;
        }
        return status;
    }

    /**
     * A transport error or any reply body other than exactly "OK" stores the URL for resending.
     */
    private static void sendTrace(final Context context, final String url) {
        NetworkClient.getInstance().getAsync(url, new TextCallback() {
            @Override
            public void onError(Request request, Exception e) {
                saveFailedUrl(context, url);
            }

            @Override
            public void onResponse(String s) {
                Logger.log("DailyOpen", "result=" + s);
                if (!"OK".equals(s)) {
                    saveFailedUrl(context, url);
                }
            }
        });
    }

    /**
     * New URLs are prepended, and a URL already contained in the list is not added twice.
     */
    private static void saveFailedUrl(Context context, String url) {
        String failedUrls = PreferenceHelper.getString(context, FAILED_URL_KEY, null);
        if (TextUtils.isEmpty(failedUrls) || !failedUrls.contains(url)) {
            failedUrls = url + SEPARATOR + failedUrls;
            PreferenceHelper.putString(context, FAILED_URL_KEY, failedUrls);
        }
    }

    /**
     * Drops BASE_URL.length() characters from the front of url and puts the configured base in
     * their place, so url must start with BASE_URL.
     */
    private static String serverUrl(String url) {
        return System.getProperty(BASE_URL_PROPERTY, BASE_URL) + url.substring(BASE_URL.length());
    }

    /**
     * The largest day gap after the first open that still counts as activation. It is 7 until a
     * settings reply supplies active_rule.
     */
    public static int getIntervalDays(Context context) {
        return PreferenceHelper.getInt(context, "interval_days", 7);
    }

    public static void setIntervalDays(Context context, int days) {
        PreferenceHelper.putInt(context, "interval_days", days);
    }

    /**
     * An empty string until a settings reply supplies a key; tokens are still computed with it.
     */
    public static String getLogKey(Context context) {
        return PreferenceHelper.getString(context, "log_key", "");
    }

    public static void setLogKey(Context context, String key) {
        PreferenceHelper.putString(context, "log_key", key);
    }
}
