package com.fenvezo.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/** Helpers of the ad SDK: files, HTTP, package and device info. */
public class AdUtil {
    /** Asks before an advertised APK is downloaded. */
    public static boolean confirmBeforeDownload = true;
    /** Installs a downloaded APK without asking where the system allows it. */
    public static boolean silentInstallEnabled = false;

    /**
     * Shared preference file of the SDK, also read and written by AdView.
     */
    private static final String PREFS = "fenvezo_poly_config";

    public static boolean isNotBlank(String s) {
        // A string of only spaces counts as blank.
        return s != null && s.trim().length() > 0;
    }

    /**
     * A meta-data value of any type comes back in its string form; null when it is missing or
     * cannot be read.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null; "" when the system gives no id.
        return id == null ? "" : id;
    }

    /** The SDK's app id as saved by AdView.saveAdId, or "". */
    public static String getFenvezoId(Context context) {
        return context.getSharedPreferences(PREFS, 0).getString("adroiid", "");
    }

    public static void saveUserAgent(Context context, String userAgent) {
        // commit writes to disk before returning, unlike apply.
        context.getSharedPreferences(PREFS, 0).edit().putString("user_agent", userAgent).commit();
    }

    public static int dipToPx(Context context, int dip) {
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5, so 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True when a network is connected, whether or not the ad server can be reached;
        // pingNetwork checks for that.
        return info != null && info.isConnected();
    }

    /** Whether the SDK's ad server can be looked up (RemoteCoreFiles). */
    public static boolean pingNetwork() {
        try {
            // Only a DNS lookup of the ad server's host. It blocks, and any error, including one
            // raised for network use on the main thread, reads as false.
            InetAddress.getByName(new URL(RemoteCoreFiles.searchUrl()).getHost());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String decodeUrl(String url) {
        try {
            // A '+' decodes to a space. On a bad escape such as "%zz" the url comes back
            // undecoded.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public static String md5(String s) {
        try {
            // 32 lower-case hex characters. A null s throws here and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** GETs url on a thread of its own; the answer is dropped (tracking calls). */
    public static void httpGetAsync(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 20 s each to connect and to read.
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    // getResponseCode sends the request; the body is never read.
                    AdLog.debug("track " + url + " -> " + conn.getResponseCode());
                } catch (Exception e) {
                    AdLog.error(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /** POSTs the JSON and returns the answer's text, or "" when the request fails. */
    public static String httpPostJson(Context context, String url, JSONObject json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            // Must come before getOutputStream, or opening the stream fails.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // An error status makes getInputStream throw, so a 4xx or 5xx answer also comes back
            // as "".
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AdLog.error(e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A picture packed with the SDK's classes (next to AdUtil), or null. */
    public static Bitmap loadResourceBitmap(String name) {
        // A relative name resolves against AdUtil's package; a leading / starts from the root of
        // the class path.
        InputStream in = AdUtil.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            // null when the bytes are not a picture.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Opens url in a browser; type and extra (the ad's click data) are not used to open it. */
    public static void openUrl(Context context, String url, int type, JSONObject extra) {
        // A null or blank url opens nothing.
        if (!isNotBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application context the SDK
        // keeps, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can open the url, the error is logged, not thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    /**
     * A click of a web ad: fires its click monitor URLs (extra.cmurl) and opens its url. The
     * coordinates are the click's place, as the monitors may ask for them.
     */
    public static void handleActionUrlArray(Context context, JSONObject action, String absoluteCoord, String relativeCoord) {
        JSONObject extra = action.optJSONObject("extra");
        JSONArray monitors = extra == null ? null : extra.optJSONArray("cmurl");
        // The loop condition also covers a missing extra or cmurl.
        for (int i = 0; monitors != null && i < monitors.length(); i++) {
            httpGetAsync(context, monitors.optString(i));
        }
        // act falls back to 0 when there is no extra.
        openUrl(context, action.optString("url"), extra == null ? 0 : extra.optInt("act"), extra);
    }

    private static File sdkDir(Context context, String name) {
        // External storage when it is mounted, otherwise the app's private files.
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        // The path is base/fenvezo.sdk/<name>/<package name>.
        return new File(base, "fenvezo.sdk/" + name + "/" + context.getPackageName());
    }

    public static void ensureSdkDir(Context context) {
        // Creates folders only down to fenvezo.sdk/fenvezo.ad.apk; the package folder itself is
        // not made.
        sdkDir(context, "fenvezo.ad.apk").getParentFile().mkdirs();
    }

    public static void createAdLogFile(Context context) {
        // Here the package folder itself is made.
        sdkDir(context, "fenvezo.ad.log").mkdirs();
    }

    public static void createDebugFile(Context context) {
        sdkDir(context, "fenvezo.debug").mkdirs();
    }

    public static void chmodPath(String path) {
        File file = new File(path);
        // false makes the file readable and executable by everyone, not only by its owner.
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    /**
     * A missing or unreadable file reads as "".
     */
    public static String readFile(String path) {
        try {
            InputStream in = new java.io.FileInputStream(path);
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        try {
            File file = new File(path);
            // A bare file name has no parent, which throws here and is only logged.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                // Replaces any earlier content.
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getInstalledVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * null when the file is not a readable APK.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static int getApkVersionCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** An APK needs installing unless the same package is installed at the same or a newer version. */
    public static boolean isApkNeedInstall(Context context, String apkPath) {
        String pkg = getApkPackageName(context, apkPath);
        // An APK whose package cannot be read never needs installing.
        if (pkg == null) {
            return false;
        }
        // Installed 5 and APK 6 gives true; installed 5 and APK 5 gives false.
        return !isPackageInstalled(context, pkg)
                || getInstalledVersionCode(context, pkg) < getApkVersionCode(context, apkPath);
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** The file the system's download manager saved for downloadId. */
    public static File getDownloadedFile(Context context, long downloadId) {
        android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor c = dm.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
        try {
            if (c != null && c.moveToFirst()) {
                // null is returned while the download manager has no local file for the id.
                String uri = c.getString(c.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                return uri == null ? null : new File(Uri.parse(uri).getPath());
            }
        } finally {
            // The cursor is closed on every path.
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4 KB steps and holds the whole stream in memory.
        byte[] buffer = new byte[4096];
        int len;
        // Reads to the end of the stream; the caller closes it.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
