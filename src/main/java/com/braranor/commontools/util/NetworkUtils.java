package com.braranor.commontools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the active network as the connectivity service reports it at call time.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // The application context keeps the service from holding on to an Activity.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = getActiveNetwork(context);
        // Only the active network counts. With Wi-Fi and mobile both up, only the one the system
        // routes through reports true.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }
}
