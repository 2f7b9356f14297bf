/*
 * Static helpers for three jobs: a per-device token, version and channel lookups, and saving HTTP
 * response bodies to files. The token is looked up first in system settings or preferences, then
 * in a hidden file on external storage, and is generated only when both are empty; a token found
 * in one place is written back to the others. Downloads stream into a randomly named file under a
 * ".cache" folder and are then copied to the target, so the target changes only after the full
 * body is read. Gson helpers parse JSON from preferences and assets.
 */
package com.braranor.configcenter.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.DeviceUtils;
import com.braranor.commontools.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class DeviceUtil {

    /**
     * Upper-case table for toHex, so md5 yields upper-case text, while md5File builds lower-case
     * text.
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static <T> T getJsonPref(Context context,String prefKey,Class<T> clazz) {
        String val = com.braranor.commontools.util.SharedPrefUtils.getString(context, prefKey);
        return new Gson().fromJson(val, clazz);
    }

    /**
     * Parses a JSON file bundled under assets/; a missing or empty file gives null.
     */
    public static <T> T readJsonFromAssets(Context context, String assetPath, Class<T> clazz) {
        String json = com.braranor.commontools.util.AssetReader.readAsset(context, assetPath);
        return TextUtils.isEmpty(json) ? null : getGson().fromJson(json, clazz);
    }

    /**
     * Returns the third dot-separated part. For example, "V6.1.0" splits into ["V6","1","0"] and
     * gives "0"; "1.2" gives "".
     */
    public static String getChannelFromVersion(String version){
        if (version != null && version.length() > 0){
            String[] split = version.split("\\.");
            if (split.length >= 3){
                return split[2];
            }else{
                return "";
            }
        }else{
            return "";
        }
    }

    /**
     * @param context
     * @return 形如 V6.1.0 的版本号，取不到时为空串
     */
    public static String  getVersionNumber(Context context){
        String res = "";
        try {
            res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (res == null || res.length() <= 0){
                res = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            {
                // Keeps only the first "V<digits>.<digits>.<digits>" match. For example,
                // "V6.1.0_beta" gives "V6.1.0". If nothing matches, group() throws
                // IllegalStateException and the catch returns "".
                Pattern compile = Pattern.compile("V(\\d+)\\.(\\d+)\\.(\\d+)");
                String lastName = res;
                Matcher matcher = compile.matcher(lastName);
                matcher.find();
                res = matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }

        return res;
    }


    /**
     * Gives 32 upper-case hex characters of the UTF-8 bytes' MD5, or null if hashing fails.
     */
    private static String md5(String v) {
        byte[] b = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(v.getBytes("UTF-8"));
            b = md.digest();
            return toHex(b);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Rebuilds the token from storage on every call; no copy is kept in memory, so each call
     * touches settings, preferences and external storage.
     */
    private static String resolveDeviceToken(Context context) {

        String deviceToken = readTokenFromSettings(context);
        Log.i("appRecommed", "getDeviceToken from s = " + deviceToken);

        // Writing back also copies a preferences-only token into Settings.System when the platform
        // allows it.
        if (!TextUtils.isEmpty(deviceToken)) {
            writeTokenToSettings(context, deviceToken);
        }

        File fileTmp = new File(Environment.getExternalStorageDirectory(), "/.android/" + DeviceUtil.md5("ldd"));

        // The file is read only when both settings and preferences gave nothing.
        if (TextUtils.isEmpty(deviceToken) && fileTmp.exists()) {

            String deviceTokenFromFile = readFirstLine(fileTmp);

            Log.i("appRecommed", "getDeviceToken from f = " + deviceTokenFromFile);
            if (!TextUtils.isEmpty(deviceTokenFromFile)) {
                deviceToken = deviceTokenFromFile;
                writeTokenToSettings(context, deviceToken);
            }
        }

        // A newly generated token goes to every store through persistToken. An existing token only
        // creates the file when it is missing; a file holding a different token is left as it is.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = generateToken(context);
            persistToken(context, deviceToken);
        } else if (!fileTmp.exists()) {
            writeFile(deviceToken, fileTmp);
        }

        return deviceToken;
    }

    /**
     * Falls back to 32 random hex characters followed by the current millisecond time when the MAC
     * or Android ID is empty or matches the listed value. Otherwise it is the MD5 of
     * "androidId-mac".
     */
    private static String generateToken(Context context) {
        String deviceToken;
        final String androidID = DeviceUtils.getAndroidId(context);
        String mac = DeviceUtils.getInstance(context).getMacAddress(context);
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(androidID) || androidID.equals("9774d56d682e549c")) {
            deviceToken = UUID.randomUUID().toString().replaceAll("-", "") + System.currentTimeMillis();
        }else {
            deviceToken = md5(androidID + "-" + mac);
        }

        return deviceToken;
    }

    /**
     * Rewrites the file only when its first line is empty or differs from the token.
     */
    private static void persistToken(Context context, String deviceToken) {
        if (!TextUtils.isEmpty(deviceToken)) {

            writeTokenToSettings(context, deviceToken);

            File fileTmp = new File(Environment.getExternalStorageDirectory(), "/.android/" + DeviceUtil.md5("ldd"));
            String f = readFirstLine(fileTmp);

            if (TextUtils.isEmpty(f) || !deviceToken.equals(f)) {
                writeFile(deviceToken, fileTmp);
            }
        }
    }

    /**
     * Settings.System is read only below API 23 or once the app may write settings; otherwise, or
     * when that value is empty, preferences are used, with "" as the default.
     */
    private static String readTokenFromSettings(Context context) {
        String token = null;
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            token = Settings.System.getString(context.getContentResolver(), "ldd_token");
        }
        if (TextUtils.isEmpty(token)) {
            token = (String) PreferenceUtils.get(context, "ldd_token", "");
        }

        return token;
    }

    /**
     * Preferences are always written first; any failure writing system settings is ignored, so the
     * preferences copy still stands.
     */
    private static void writeTokenToSettings(Context context, String deviceToken) {
        PreferenceUtils.put(context, "ldd_token", deviceToken);
        try {
            if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
                Settings.System.putString(context.getContentResolver(), "ldd_token", deviceToken);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the file is missing or unreadable. The text is decoded with the platform
     * default charset.
     */
    private static String readFirstLine(File f) {
        String firstLine = null;
        try {

            FileInputStream fis = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            firstLine = reader.readLine();
            reader.close();
        } catch (Exception ignored) {
        }
        return firstLine;
    }

    /**
     * Creates parent folders first and replaces any existing content. Failures are only printed.
     */
    private static void writeFile(String token, File fileTmp) {
        try {
            if (!fileTmp.getParentFile().exists()) {
                fileTmp.getParentFile().mkdirs();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            FileOutputStream fos = new FileOutputStream(fileTmp);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(token);
            writer.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each byte gives its high nibble, then its low nibble; for example, 0x3A becomes "3A".
     */
    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String getDeviceToken(Context context) {
        return resolveDeviceToken(context);
    }

    /**
     * 得到产品渠道
     */
    public static String getProductChannel(Context context) {
        String productChannel = ChannelInfo.getInstance().getChannelId();
        return productChannel;
    }

    /**
     * 下载到指定的文件中
     */
    public static void downloadToFile(ResponseBody in, File file) {

        // The random name keeps a partial download from ever sitting at the target path.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");

        File cacheDir = new File(file.getParentFile().getAbsolutePath() + File.separator + ".cache");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        File finalCacheFile = new File(cacheDir, uuid);

        OutputStream output = null;
        InputStream input = null;
        try {
            byte[] buffer = new byte[4096];
            // open stream
            input = in.byteStream();
            output = new FileOutputStream(finalCacheFile);

            int len;
            while ((len = input.read(buffer)) != -1){
                output.write(buffer, 0, len);
            }

            // The stream stays open until the finally block, so it is flushed here for moveFile to
            // read the complete bytes.
            output.flush();

            // 移动文件
            moveFile(finalCacheFile, file);

        } catch (IOException e) {
            // Errors are printed and not rethrown, so the method returns normally whether or not
            // the file arrived.
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * 下载到指定位置, 并与给定的MD5对比
     */
    public static void downloadVerified(ResponseBody in, String fileMd5, String fileDir, String fileName) {

        String uuid = UUID.randomUUID().toString().replaceAll("-", "");

        File cacheDir = new File(fileDir + File.separator + ".cache");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        File finalCacheFile = new File(cacheDir, uuid);

        OutputStream output = null;
        InputStream input = null;
        try {
            byte[] buffer = new byte[4096];

            // open stream
            input = in.byteStream();
            output = new FileOutputStream(finalCacheFile);

            int len;
            while ((len = input.read(buffer)) != -1){
                output.write(buffer, 0, len);
            }

            output.flush();

            // The comparison is case-sensitive against md5File's lower-case hex, so fileMd5 must
            // be lower-case and non-null. On a mismatch the target is not touched.
            if (fileMd5.equals(md5File(finalCacheFile))) {
                // 移动文件
                File targetFile = new File(fileDir + File.separator + fileName);

                moveFile(finalCacheFile,targetFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * Copies the bytes through channels and then deletes the source. The source is deleted only
     * when the copy did not throw, and any old target is deleted before writing.
     */
    private static void moveFile(File srcFile, File targetFile) throws IOException {

        File parentDir = targetFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inputStream = new FileInputStream(srcFile);
            inChannel = inputStream.getChannel();

            outputStream = new FileOutputStream(targetFile);
            outChannel = outputStream.getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());

        } finally {
            closeQuietly(outChannel);
            closeQuietly(inChannel);
        }

        if(srcFile.exists()){
            srcFile.delete();
        }
    }

    /**
     * 获取文件MD5值
     */
    public static String md5File(File file) throws IOException {

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
        FileInputStream in = null;
        try{
            in = new FileInputStream(file);

            byte buffer[] = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }finally {
            if(in != null)
                in.close();
        }

        StringBuilder builder = new StringBuilder();
        byte[] array = digest.digest();
        for(int i = 0 ; i < array.length ; i++)
        {
            // Adding 0x100 and dropping the first digit pads each byte to two lower-case hex
            // digits. For example, 0x0A gives 266, which is "10a", which becomes "0a".
            builder.append(Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1));
        }
        return builder.toString();
    }

    /**
     * Ignores IOException from close; a null argument does nothing.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    /**
     * The instance is held weakly, so it may be collected and rebuilt on a later call.
     */
    public static Gson getGson(){
        if(gsonRef == null || gsonRef.get() == null){
            gsonRef = new WeakReference<Gson>(
                    new Gson());
        }
        return gsonRef.get();
    }
    private static WeakReference<Gson> gsonRef = null;
}
