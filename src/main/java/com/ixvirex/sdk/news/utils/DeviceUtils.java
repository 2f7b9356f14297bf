package com.ixvirex.sdk.news.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device facts and small helpers for the news sources. init must run first (DroiNews.init does it);
 * before that every device value is empty or 0.
 */
public class DeviceUtils {
    /** Network types: 0 unknown, 1 Wi-Fi, 3 2G, 4 3G, 5 4G. */
    public static final int NETWORK_UNKNOWN = 0;
    /**
     * Value 2 is not used by any constant.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;
    public static final int NETWORK_4G = 5;

    private static Context appContext;

    public static void init(Context context) {
        // The application context is stored statically because it lives as long as the process.
        // Storing an Activity would keep it alive past its end.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** True for null, an empty string, collection, map or JSON container. */
    public static boolean isEmpty2(Object value) {
        // Any other type, numbers and Boolean included, is never empty.
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection) value).isEmpty();
        if (value instanceof Map) return ((Map) value).isEmpty();
        if (value instanceof JSONArray) return ((JSONArray) value).length() == 0;
        if (value instanceof JSONObject) return ((JSONObject) value).length() == 0;
        return false;
    }

    public static boolean contentEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String md5(String text) {
        try {
            // null hashes the same as "".
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 and dropping the first digit keeps a leading zero. For example,
                // 0x0A becomes "10a" and then "0a", so the result is always 32 hex digits. Any
                // failure returns "".
                hex.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** base + "?" + url-encoded params, or base alone when there are none. */
    public static String buildUrlWithParams(String base, Map<String, ?> params) {
        if (params == null || params.isEmpty()) return base;
        StringBuilder url = new StringBuilder(base);
        // A base that already has a query is extended with '&'. For example, "a?x=1" with {b: "c
        // d"} gives "a?x=1&b=c+d".
        url.append(base.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (!first) url.append('&');
            first = false;
            try {
                // URLEncoder turns spaces into '+'. A null value is sent as "null", and the
                // parameter order is the map's iteration order.
                url.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (Exception e) {
                url.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return url.toString();
    }

    public static HashMap<String, String> jsonToStringMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays come back as their JSON text.
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    /** Entries whose value is not a number are left out. */
    public static HashMap<String, Float> jsonToFloatMap(JSONObject json) {
        HashMap<String, Float> map = new HashMap<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optDouble also parses numeric strings such as "1.5". Values are narrowed to
                // float, so precision can be lost.
                double value = json.optDouble(key, Double.NaN);
                if (!Double.isNaN(value)) map.put(key, (float) value);
            }
        }
        return map;
    }

    public static List<String> jsonArrayToStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /** Each element is either a plain url or an object with a "url" field. */
    public static List<String> jsonArrayToUrlList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                String url = item != null ? item.optString("url") : array.optString(i);
                // Empty urls, including objects with no "url" field, are skipped.
                if (!TextUtils.isEmpty(url)) list.add(url);
            }
        }
        return list;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUniqueDeviceId() {
        // Fallback order: the telephony device id, then the Android ID, then a random id stored in
        // preferences. The stored id keeps later calls returning the same value.
        String id = null;
        if (appContext != null) {
            try {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                id = tm != null ? tm.getDeviceId() : null;
            } catch (Exception e) {
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) id = getAndroidId();
        if (TextUtils.isEmpty(id)) {
            // Only before init does this return "".
            if (appContext == null) return "";
            android.content.SharedPreferences prefs = appContext.getSharedPreferences("droi_news_device", Context.MODE_PRIVATE);
            id = prefs.getString("uuid", null);
            if (id == null) {
                // 32 hex characters with the dashes removed.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uuid", id).apply();
            }
        }
        return id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId2() {
        if (appContext == null) return "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getSubscriberId() : null;
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (appContext == null) return "";
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress() {
        if (appContext == null) return "";
        try {
            WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 address of the device, or "". */
    public static String getIpAddress2() {
        try {
            // Interfaces are taken in the order the system lists them, so the first IPv4 address
            // found may belong to any active interface.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // fall through
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName2() {
        return appContext == null ? "" : appContext.getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            // Any failure, including a missing package, gives null, and the callers turn that into
            // "" or 0.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = appContext == null ? null : packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = appContext == null ? null : packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getScreenWidth() {
        return appContext == null ? 0 : metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext == null ? 0 : metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    public static String getUserAgent() {
        try {
            // Before init, or if WebView cannot give a user agent, the JVM's http.agent property
            // is used, or "" when it is unset.
            return appContext == null ? System.getProperty("http.agent", "") : WebSettings.getDefaultUserAgent(appContext);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    /** One of the NETWORK_ constants. */
    @SuppressLint("MissingPermission")
    public static int getNetworkType() {
        if (appContext == null) return NETWORK_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) return NETWORK_UNKNOWN;
            // Only Wi-Fi and mobile networks are told apart. Ethernet, VPN and others are unknown.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_UNKNOWN;
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
                default:
                    // Every mobile subtype not listed, unknown ones included, is counted as 3G.
                    return NETWORK_3G;
            }
        } catch (Exception e) {
            return NETWORK_UNKNOWN;
        }
    }

    /** 1 China Mobile, 2 China Telecom, 3 China Unicom, 0 unknown (read from the SIM operator code). */
    public static int getOperatorType() {
        if (appContext == null) return 0;
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // An empty operator code matches none of the codes below and gives 0.
        if (op == null) return 0;
        if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) return 1;
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return 2;
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) return 3;
        return 0;
    }
}
