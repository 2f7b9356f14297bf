/*
 * Storage and configuration helpers for the SDK. Per-ad video metadata lives in the
 * FENVEZO_VIDEO_INFO preferences under keys formed from the ad id plus a suffix, so each ad has
 * its own length, breakpoint, completion flag, downloading state and file path. prepareCacheDir
 * picks and prunes the apk cache directory against a free-space threshold, and md5 hex-encodes
 * digests. fetchAppConfig pulls the app configuration on a background thread and reshapes it with
 * standardizeConfig. saveConfigIfMatch then stores it only when its appid matches the requested
 * key.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageUtil {

    /**
     * Each save uses commit, which writes synchronously and blocks the caller until the
     * preferences file is written.
     */
    public static void saveVideoLength(Context context, String adid, long len) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(adid + "_len", len);
        editor.commit();
    }

    /**
     * Returns 0 for an ad with no stored length; getBreakpoint behaves the same way.
     */
    public static long getVideoLength(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        return sp.getLong(adid + "_len", 0l);
    }

    public static void saveBreakpoint(Context context, String adid, long len) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(adid + "_breakpoint", len);
        editor.commit();
    }

    /**
     * True only when the stored int is exactly 1; an absent key reads as 0.
     */
    public static boolean isDownloadComplete(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        return sp.getInt(adid + "_complete", 0) == 1;
    }


    public static void saveDownloadingState(Context context, String adid, int state) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(adid + "_isDowning", state);
        editor.commit();
    }

    public static long getBreakpoint(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        return sp.getLong(adid + "_breakpoint", 0l);
    }

    public static void saveFilePath(Context context, String adid, String path, String fileType) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores directory, separator, ad id and suffix: path "/d", adid "7" and fileType ".mp4"
        // give "/d/7.mp4", so fileType must carry its own dot.
        editor.putString(adid + "_filepath", path + File.separator + adid + fileType);
        editor.commit();
    }

    /**
     * Returns "" when no path was saved for the ad.
     */
    public static String getFilePath(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        return sp.getString(adid + "_filepath", "");
    }

    /**
     * Returns the lowercase hex MD5 of the text, or null if MD5 is unavailable.
     */
    public static String md5(String text) {
        byte[] secretBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            secretBytes = text.getBytes();
            md.update(secretBytes);
            secretBytes = md.digest();

            char[] str = new char[32];
            char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            int index = 0;
            // MD5 digests are always 16 bytes, filling the 32 hex chars. Each byte is
            // sign-extended to int, so >>> 4 then & 0xf keeps only the high nibble. Byte -85
            // (0xAB) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA; with the low
            // nibble 0xB it is written "ab".
            for (int i = 0; i < 16; i++) {
                byte byte0 = secretBytes[i];
                str[index++] = hexDigits[byte0 >>> 4 & 0xf];
                str[index++] = hexDigits[byte0 & 0xf];
            }

            text = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    /**
     * Multiplies block size by the blocks available to the app, e.g. 4096 × 1000 = 4,096,000
     * bytes. Below API 18 the int getters are used, but the product is still computed in long.
     */
    public static long getAvailableSpace(String folder) {
        StatFs statFs = new StatFs(folder);
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } else {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        }
        return blockSize * availableBlocks;
    }

    /*
     * Prepares the apk cache directory and returns it, or "" when there is not enough free space.
     * */
    public static String prepareCacheDir(Context context, long nativeSpaceSetting, boolean clearSpace) {
        String cacheDir = "";
        AdUtil.ensureSdkDir(context);
        // External storage is used only when it is mounted and the app holds
        // WRITE_EXTERNAL_STORAGE; otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && (context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            File testSdFile = new File(cacheDir);
            if (!testSdFile.exists()) {
                testSdFile.mkdirs();
            } else if (testSdFile.exists() && testSdFile.isFile()) {
                testSdFile.delete();
                testSdFile.mkdirs();
            }
            // If the directory still cannot be made, "" is returned before any space check or
            // cleanup.
            if (!testSdFile.isDirectory()) {
                return "";
            }
            long left = getAvailableSpace(cacheDir);
            // Free space equal to the threshold counts as too little in both branches: threshold
            // 100 with 100 bytes free gives "".
            if (left <= nativeSpaceSetting) {
                cacheDir = "";
            }
            // When the check has expired, every entry in the directory is deleted, even if the
            // space check above already cleared cacheDir. The check time is then recorded through
            // SdkStorage.
            if (SdkStorage.isFileCheckExpired(context)) {
                String deleteName = "";
                File[] files = testSdFile.listFiles();
                int j = 0;
                while (files != null && files.length > 0 && j < files.length) {
                    // File.delete removes only files and empty subdirectories; a failed delete
                    // returns false and is ignored.
                    files[j].delete();
                    j++;
                }
                AdLog.debug("delete " + deleteName + " list files !!");
                SdkStorage.updateFileCheckTime(context);
            }
        } else {
            String nativePath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            File testFile = new File(nativePath);
            if (!testFile.exists()) {
                testFile.mkdirs();
            } else if (testFile.exists() && testFile.isFile()) {
                testFile.delete();
                testFile.mkdirs();
            }
            long nleft = StorageUtil.getAvailableSpace(nativePath);
            if (nleft > nativeSpaceSetting) {
                // Unlike the external branch, the path is assigned only when space suffices, so
                // the result stays "" otherwise.
                cacheDir = nativePath;
            }
            if (SdkStorage.isFileCheckExpired(context)) {
                File[] files2 = testFile.listFiles();
                int j = 0;
                while (files2.length > 0 && j < files2.length) {
                    files2[j].delete();
                    j++;
                }
                AdLog.debug("delete " + nativePath + " list files !!");
                SdkStorage.updateFileCheckTime(context);
            }
            AdUtil.chmodPath(nativePath);
        }
        return cacheDir;
    }

    /**
     * Runs only when PolyConfig reports the stored config as expired and valid. The pull is
     * recorded on the calling thread before the request begins, so it counts even if the request
     * later fails. The request runs on a new thread and this method returns at once.
     */
    public static void fetchAppConfig(final Context context, final String appkey) {
        if (PolyConfig.isConfigExpired(context) && PolyConfig.configIsValid(context)) {
            PolyConfig.recordConfigPull(context, false);
            final String ac_url = "http://adm.adserver.example/api/v1/adm/Appoptimal?appId=" + appkey;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        bos = new ByteArrayOutputStream();
                        URL url = new URL(ac_url);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        // Connecting and each read time out after 20,000 ms.
                        conn.setConnectTimeout(20 * 1000);
                        conn.setReadTimeout(20 * 1000);
                        conn.setRequestMethod("GET");
                        conn.connect();

                        AdLog.debug("GET MSG: ======> " + conn.getResponseCode() + " " + conn.getRequestMethod());
                        is = conn.getInputStream();
                        // Reads the body in 1024-byte chunks until end of stream; bos.toString
                        // decodes with the platform default charset.
                        byte[] bs = new byte[1024];
                        int len = -1;
                        while ((len = is.read(bs)) != -1) {
                            bos.write(bs, 0, len);
                        }
                        String config = bos.toString();
                        // Tabs, newlines and carriage returns become spaces and both ends are
                        // trimmed before JSON parsing.
                        config = config.replaceAll("[\\t\\n\\r]", " ").trim();
                        saveConfigIfMatch(context, appkey, config);
                    } catch (Exception e) {
                        // Any network, parsing or storage failure is only passed to AdLog.debug,
                        // which at the current INFO threshold records nothing.
                        AdLog.debug(e);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                            // If the URL or connection failed, conn is null here; the resulting
                            // exception is swallowed by the empty catch.
                            conn.disconnect();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
            ).start();
        }
    }

    /**
     * Flattens the server reply: message and ret are kept, appid and a lowercased ctype are lifted
     * out of result, and result is replaced by result's config array.
     * {"ret":0,"result":{"appid":"A","ctype":"XY","config":[1]}} becomes an object with ret 0,
     * appid "A", ctype "xy" and result [1]. A missing result or ctype throws, and "" is returned.
     */
    private static String standardizeConfig(String config) {
        try {
            JSONObject oldObj = new JSONObject(config);
            JSONObject newObj = new JSONObject();
            JSONArray oldArray = new JSONArray();
            JSONObject result = oldObj.optJSONObject("result");
            JSONArray config_arr = result.optJSONArray("config");

            newObj.put("message", oldObj.opt("message"))
                    .put("ret", oldObj.opt("ret"))
                    .put("appid", result.opt("appid"))
                    .put("ctype", result.opt("ctype").toString().toLowerCase())
                    .put("result", config_arr);

            AdLog.debug("StandardType config: " + newObj.toString());
            return newObj.toString();
        } catch (Exception e) {
            AdLog.debug(e);
        }
        return "";
    }


    /**
     * Parsing the "" left by a failed standardization throws and is silently ignored, so nothing
     * is stored. A matching appid stores the reshaped config, clears the first-run flag and stamps
     * the save time; a mismatch leaves the preferences untouched.
     */
    private static void saveConfigIfMatch(Context context, String appkey, String config) {
        String new_config = standardizeConfig(config);
        try {
            JSONObject nocfgObj = new JSONObject(new_config);
            String configKey = nocfgObj.optString("appid");
            if (appkey.equals(configKey)) {
                SharedPreferences sp = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ac_info", new_config);
                editor.putBoolean("ac_sp_isfirst", false);
                editor.putLong("ac_last_time", System.currentTimeMillis());
                editor.commit();
            }

        } catch (Exception e) {
        }
    }

}
