/*
 * Works out and keeps the app's channel ID, operator code and machine ID. initialize must run
 * first: it stores the Context and parses the channel string; prepareIds then uses that Context
 * and a directory on external storage, where encrypted files keep the channel ID and machine ID
 * between runs, so a stored channel ID wins over the parsed one. The getters return "" for any
 * value not yet set, and clearData deletes that directory so the next prepareIds writes the values
 * afresh.
 */
package com.braranor.commontools.state;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.braranor.commontools.log.LogUtils;
import com.braranor.commontools.util.IoUtils;
import com.braranor.commontools.util.CryptoUtils;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelInfo {

    private String machineId = "";
    private String channelId = "";
    private String operatorCode = "";
    private boolean initialized;
    private Context context;
    private String channelName;
    private String baseDir;

    private static final String midSuffix = ".mid";
    private static final String cidSuffix = ".cid";
    private static final String uidSuffix = ".uid";
    private static final String operSuffix = ".oper";
    public static final String cryptKey;
    /**
     * Built while the class loads, before the static block assigns cryptKey, so the constructor
     * must not use cryptKey.
     */
    private static ChannelInfo instance = new ChannelInfo();

    static {
        char[] ca = {'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E'};
        cryptKey = String.valueOf(ca);
    }

    public static ChannelInfo getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
        initialized = true;
        // The channel comes from three places in turn: the Walle reader, then an entry name inside
        // the APK, then a fixed default.
        String channel = WalleChannelReader.getChannel(context);
        LogUtils.log("channel + WalleChannelReader: " + channel);
        if (isEmpty(channel)) {
            channel = readChannelFromApk(context);
            LogUtils.log("channel readChennelInner:" + channel);
        }
        String original = "acmesoft_preload-ume";
        if (isEmpty(channel)) {
            channel = original;
        }

        // Only the first two "-" parts are kept: the default gives channelId "acmesoft_preload"
        // and operatorCode "ume"; with no "-" neither field changes.
        String[] chArr = channel.split("-");
        if (chArr.length >= 2) {
            channelId = chArr[0];
            operatorCode = chArr[1];
        }
    }

    public void prepareIds() {
        long start = System.currentTimeMillis();

        // Without the directory nothing is read or written, and machineId keeps its earlier value,
        // "" on first run.
        if (ensureBaseDir()) {
            // A stored channel ID replaces the one from initialize; when none is stored, the
            // current one is saved, so the first channel seen keeps winning later.
            String id = readSecureFile(cidSuffix);
            if (TextUtils.isEmpty(id)) {
                String newId = channelId;
                if (!isEmpty(newId))
                    writeSecureFile(cidSuffix, newId);
            } else {
                channelId = id;
            }

            // The machine ID is generated only when no stored one can be read, then saved so later
            // runs read the same value.
            machineId = readSecureFile(midSuffix);
            if (isEmpty(machineId)) {
                machineId = generateMachineId();
                if (!isEmpty(machineId)) {
                    writeSecureFile(midSuffix, machineId);
                }
            }
        }
        LogUtils.log("mid=%s, cid=%s, oper=%s time=%d", machineId, channelId, operatorCode, System.currentTimeMillis() - start);
    }

    public String getMachineId() {
        return machineId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Sets baseDir to a dot-named directory under Android/data on external storage and returns
     * true if it already exists or was just created; it returns false when storage is not mounted,
     * mkdirs fails, or anything throws, and baseDir is set even then.
     */
    private boolean ensureBaseDir() {
        try {
            baseDir = Environment.getExternalStorageDirectory() + "/Android/data/" + ".acmesoft/";
            File dir = new File(baseDir);
            if (!dir.exists()) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    return dir.mkdirs();
                }
            } else
                return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns the text after the first underscore in the first APK entry whose name starts with
     * META-INF/cztchannel, or "" when no such entry exists, the APK can't be read, or the name has
     * no underscore.
     */
    private static String readChannelFromApk(Context context) {
        String it = context.getApplicationInfo().sourceDir;
        String result = "";
        String nameStartWith = "META-INF/cztchannel";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(it);
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();

                String name = zipEntry.getName();
                if (name.startsWith(nameStartWith)) {//save zipEntry getName
                    result = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // the channel is the part of the entry name after the first underscore
        String suffix = result;
        int channelStartIndex = 0;
        String[] strArray = suffix.split("_");
        String channel;
        if (strArray != null && strArray.length >= 2) {
            // For an entry META-INF/cztchannel_abc_x-y, strArray[0] is the 19-character
            // META-INF/cztchannel, so the substring starts at 20 and gives abc_x-y, with later
            // underscores kept.
            channelStartIndex = strArray[0].length() + 1;
            channel = suffix.substring(channelStartIndex);
        } else {
            channel = "";
        }
        return channel;
    }

    private void readConfigFromApk() {
        String it = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String path = "META-INF/sume.properties";
        ZipEntry zipEntry;
        InputStream input = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            zipFile = new ZipFile(it);
            zipEntry = zipFile.getEntry(path);
            if (zipEntry != null) {
                input = zipFile.getInputStream(zipEntry);
                reader = new InputStreamReader(input);
                br = new BufferedReader(reader);
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.contains("cid")) {
                        int index = line.indexOf("=");
                        if (index != -1) {
                            channelId = line.substring(index + 1);
                        }
                    } else if (line.contains("oper")) {
                        int index = line.indexOf("=");
                        if (index != -1) {
                            operatorCode = line.substring(index + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(input);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads baseDir plus the suffix and decrypts it with cryptKey; a missing or empty file or any
     * failure gives "". baseDir must already be set by ensureBaseDir.
     */
    public String readSecureFile(String suffix) {
        try {
            String str = readFileContent(baseDir + suffix);
            if (!isEmpty(str)) {
                return CryptoUtils.decrypt(str, cryptKey);
            }
        } catch (Exception e) {
        }
        return "";
    }

    public boolean writeSecureFile(String suffix, String content) {
        FileOutputStream os = null;
        try {
            // Writes only when storage is mounted and content is non-empty; an existing file is
            // deleted first, then replaced by the encrypted text in the platform's default
            // charset.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isEmpty(content)) {
                File file = new File(baseDir + suffix);
                if (file.isFile()) {
                    file.delete();
                }

                os = new FileOutputStream(file);
                String str = CryptoUtils.encrypt(content, cryptKey);
                os.write(str.getBytes());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
        }
        return false;
    }

    /**
     * Hashes the DeviceUtils prefix and suffix joined together, so the same inputs give the same
     * ID each time.
     */
    private String generateMachineId() {
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtils.getMachineIdPrefix(context)).append(DeviceUtils.getMachineIdSuffix(context));
        return HashUtils.hash(sb.toString());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() <= 0;
    }

    /**
     * Sizes one buffer from available() and fills it with a single read; returns "" when the path
     * is not a file, nothing is read, or an exception occurs.
     */
    private static String readFileContent(String fileName) {
        InputStream is = null;
        String result = "";
        try {
            File file = new File(fileName);
            if (file.isFile()) {
                is = new FileInputStream(file);
                int len = is.available();
                //create buffer;
                byte[] buf = new byte[len];
                int readed = is.read(buf);
                if (readed > 0) {
                    result = new String(buf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    public boolean isDroi() {
        return matchOperator("_droi");
    }

    public boolean isZte() {
        return matchOperator("_zte");
    }

    public boolean matchOperator(String operator) {
        boolean result = false;
        // Tests channelId, not operatorCode; only channelId is lowercased, so callers pass
        // lowercase text, e.g. "acmesoft_preload" contains "_preload" but not "_cm".
        if (!isEmpty(channelId) && channelId.toLowerCase().contains(operator)) {
            result = true;
            LogUtils.log("isOperator %s true", operator);
        } else {
            result = false;
            LogUtils.log("isOperator %s false", operator);
        }
        return result;
    }


    public boolean isCm() {
        return matchOperator("_cm");
    }

    /** A channel of preloads, such as the fallback "acmesoft_preload". */
    public boolean isPreinstalled() {
        return matchOperator("_preload");
    }

    public void clearData() {
        deleteBaseDir();
    }

    private void deleteBaseDir() {
        File file = new File(baseDir);
        deleteRecursive(file);
    }

    /**
     * Deletes the children first, since a directory can be removed only once empty, then the entry
     * itself; a path that does not exist is left alone.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }

            }
            fileOrDirectory.delete();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
