package com.talletia.feedback.exception.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.StatLog;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * 将一些通用的小函数独立出来
 */
public class SdkUtils {

    /**
     * Checks if is network connected.
     * 
     * @param context the context
     * @return true, if is network connected
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == mConnectivityManager) {
            return false;
        }
        // Any active network counts as connected, whatever its state.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * count the given charactor in specified string.
     * 
     * @param data string string
     * @param symbol symbol
     * @return count
     */
    public static int countChar(String data, String symbol) {

        int count = 0;
        // Every character, including the last, is examined.
        // Only a one-character symbol can match.
        for (int i = 0; i < data.length(); i++) {
            CharSequence str = data.subSequence(i, i + 1);
            if (str.equals(symbol)) {
                count++;
            }
        }
        return count;
    }

    /**
     * getElapsedSeconds .
     * 
     * @return String
     */
    public static String getElapsedSeconds() {

        Date date = new Date();
        // Date.getTime() is in milliseconds. Dividing by 1000 gives seconds before the base is
        // subtracted.
        String time = String.valueOf(date.getTime() / 1000 - SdkConfig.baseTimestamp);
        return time;
    }

    /**
     * encodeDeviceId .
     * 
     * @param device_id device_id
     * @return device_id
     */
    public static String encodeDeviceId(String device_id) {
        String info = "";
        try {
            // A first character of A-F or a-f means the id is parsed as hex. Any other id is
            // parsed as decimal.
            if (device_id.charAt(0) >= 'A' && device_id.charAt(0) <= 'F'
                    || device_id.charAt(0) >= 'a' && device_id.charAt(0) <= 'f') {
                if (device_id.length() >= 15) {
                    // A hex id is cut to 14 digits, so the parsed value stays far below the Long
                    // limit even after adding 2e18.
                    device_id = device_id.substring(0, 14);
                }
                info = Long.toHexString(Long.parseLong(device_id, 16) + 2000000000000000000L);
            } else {
                if (device_id.length() >= 16) {
                    // A decimal id is cut to 15 digits. The largest such value, 999999999999999,
                    // plus 1e18 stays within a long.
                    device_id = device_id.substring(0, 15);
                }
                info = Long.toHexString(Long.parseLong(device_id) + 1000000000000000000L);
            }
        } catch (Exception e) {
            // An empty id, a null id or an unparsable id falls back to the default device id with
            // the decimal offset. Example: 999999999999999 + 1e18 = 1000999999999999999, which is
            // then written out in hex.
            info = Long.toHexString(Long.parseLong(ConstantDefine.DEFAULT_DEVICE_ID) + 1000000000000000000L);
        }
        return info;
    }

    /**
     * get the bssid of the device.
     * 
     * @param context context
     * @return bssid
     */
    public static String getBssid(Context context) {
        String bssid = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // This starts a scan, but the BSSID is read right away from the current connection.
        wifiManager.startScan();
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo.getBSSID() != null) {
            bssid = wifiinfo.getBSSID();
        }
        return bssid;
    }

    /**
     * get screen size .
     * 
     * @param ctx context
     * @return screen size
     */
    public static String getScreenSize(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new StringBuilder().append(width).append("x").append(height).toString();
    }

    /**
     * To get the mac address of specified device.
     * 
     * @param context context
     * @return mac
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();
        return macAddr;
    }

    /**
     * isAppInForeground .
     * 
     * @param context context
     * @return true if host application is in foreground
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * get the name of the current activity.
     * 
     * @param context context
     * @return name
     */
    public static String getActivityName(Context context) {
        String pn = context.toString();
        String name = "";
        try {
            // Takes the simple class name from the "pkg.Class@hash" form of toString(). Without an
            // "@" the call throws, and the name stays empty.
            name = pn.substring(pn.lastIndexOf(".") + 1, pn.indexOf("@"));
        } catch (Exception e) {
            StatLog.info("getRunningActivityName error " + e.toString());
        }

        return name;
    }

    /**
     * get the type of the current network.
     * 
     * @param context context
     * @return type
     */
    public static String getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo niData = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wifi is checked first, so a device with both connections reports "Wifi".
        if (niWifi != null && niWifi.getState() == NetworkInfo.State.CONNECTED) {
            return "Wifi";
        } else {
            if (niData != null && niData.getState() == NetworkInfo.State.CONNECTED) {
                return "DataConnection";
            }
            return "Not";
        }
    }
    
    /**
     * convert an InputStream into a String.
     * 
     * @param in in
     * @return String
     * @throws IOException IOException
     */
    public static String readStreamToString(InputStream in) throws IOException {
        byte[] block = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int read = in.read(block);
            if (read == -1) {
                break;
            }
            out.write(block, 0, read);
        }
        in.close();
        // The bytes are decoded with the platform default charset.
        return new String(out.toByteArray());
    }

    /**
     * send compress http request body .
     * @param context context
     * @param content content
     * @param post HttpPost
     */
    public static void setCompressedBody(Context context, String content, HttpPost post) {
        try {
            byte[] rawData = content.getBytes("UTF-8");
            // Compress the body if longer than the minimum
            if (content.length() > AndroidHttpClient
                    .getMinGzipSize(context.getContentResolver())) {
               post.setHeader("Content-Encoding", "gzip");
            }
            post.setEntity(AndroidHttpClient.getCompressedEntity(rawData,
                    context.getContentResolver()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readResponseBody(HttpResponse response) {
        String rsp = null;
        if (response != null) {
            try {
                InputStream in = AndroidHttpClient.getUngzippedContent(response.getEntity());
                rsp = readStreamToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rsp;
    }
    

}
