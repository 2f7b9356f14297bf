/*
 * Static helpers for the download code: they fetch the notification and connectivity services,
 * decide whether the active network lets a given download proceed, and open a downloaded file in
 * another app. The two service getters cache their managers in weak references and ask the context
 * again once a reference is cleared. checkNetworkAllowed() builds on getActiveNetworkType() and
 * toNetworkFlag(), matching the resulting flag against the download's allowed_network mask.
 */
package com.braranor.download.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.braranor.download.DownloadConstants;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class SystemServiceHelper {
    /**
     * Because the references are weak, a cached manager can be collected, and the next call then
     * fetches it again from whichever context is passed.
     */
    private static WeakReference<NotificationManager> notificationManagerRef;
    private static WeakReference<ConnectivityManager> connectivityManagerRef;

    public static NotificationManager getNotificationManager(Context context) {
        if (notificationManagerRef == null || notificationManagerRef.get() == null) {
            notificationManagerRef = new WeakReference<>(
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
        return notificationManagerRef.get();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManagerRef == null || connectivityManagerRef.get() == null) {
            connectivityManagerRef = new WeakReference<>(
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        return connectivityManagerRef.get();
    }

    /**
     * Returns null when the service is unavailable, when there is no active network, or when the
     * type is negative; checkNetworkAllowed() treats null as no network.
     */
    public static Integer getActiveNetworkType(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity == null) {
            return null;
        }
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null) {
            return null;
        }
        int type = activeInfo.getType();
        return type < 0 ? null : type;
    }

    /**
     * @return 0: 无可用网络, -1: 当前网络不允许下载, 1: 允许下载
     */
    public static int checkNetworkAllowed(Context context, EDownloadInfo downloadInfo) {
        Integer networkType = getActiveNetworkType(context);
        if (networkType == null) {
            return 0;
        }

        // Example: on Wi-Fi the flag is 2, so allowed_network 1 gives 2 & 1 = 0 and a result of
        // -1, while 3 gives 2 and a result of 1; any type other than mobile or Wi-Fi maps to 0 and
        // always yields -1.
        int flag = toNetworkFlag(networkType);
        boolean isAllowed = (flag & downloadInfo.getAllowed_network()) != 0;
        if (!isAllowed) {
            return -1;
        }

        return 1;
    }

    private static int toNetworkFlag(int type){
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return DownloadConstants.NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return DownloadConstants.NetworkType.NETWORK_WIFI;
            default:
                return 0;
        }
    }

    public static boolean openFile(Context ctx, File file, String destination){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(file);
        // The check is case-sensitive, so a name ending in .APK takes the else branch and uses
        // destination as the MIME type.
        if (file.getName().endsWith(".apk")) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri, destination);
        }
        // The new-task flag is required when ctx is not an Activity, because starting an activity
        // from another kind of context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try{
            ctx.startActivity(intent);
            return true;
        } catch (Exception e){
            Toast.makeText(ctx, R.string.file_open_failed_notice, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
