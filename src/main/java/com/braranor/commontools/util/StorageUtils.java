/*
 * Resolves the external storage root and builds the app's folder tree on it, creating folders on
 * demand. State and root come from Environment, from hidden Environment methods found by
 * reflection when primary storage reports removed, or from volumes parsed out of /proc/mounts when
 * that reflection lookup failed. getCachedBaseDir caches the writable root, and getAppDir caches
 * the APP_DIR_NAME folder under it. Every public folder getter builds on getAppDir, so the first
 * successful call fixes the location for the process. Separate helpers parse vold.fstab and
 * /proc/mounts into path sets and measure folder sizes.
 */
package com.braranor.commontools.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 负责存储相关信息的管理,所有路径均通过此类程序来获得
 */
public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Folder created under the storage root by getAppDir; every app folder getter nests below it.
     */
    private static final String APP_DIR_NAME = "umeweb";
    /**
     * Permission checked by hasWritePermission against the calling or current process.
     */
    private static final String WRITE_STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // Reflection may fail, so reflectionAvailable must be checked before use.
    private static Method getPhoneStorageDirectoryMethod;
    private static Method getPhoneStorageStateMethod;
    /**
     * Final flag, fixed once by the static block; true only when both lookups finished without
     * throwing.
     */
    private static final boolean reflectionAvailable;

    static {
        // Any failure in either lookup clears the flag, so neither Method is used unless both were
        // found.
        boolean ok = true;
        try {
            getPhoneStorageDirectoryMethod = Environment.class.getDeclaredMethod("getPhoneStorageDirectory");
            getPhoneStorageDirectoryMethod.setAccessible(true);
            getPhoneStorageStateMethod = Environment.class.getDeclaredMethod("getPhoneStorageState");
            getPhoneStorageStateMethod.setAccessible(true);
        } catch (Exception e) {
            ok = false;
        }
        reflectionAvailable = ok;
    }

    /**
     * Get free space (in bytes) for a sdcard.
     */
    static long getFreeSpace(String sdcard) {
        // StatFs reads the file system that holds the given path. The result is free blocks times
        // block size, computed as long because the int block size is promoted, so 1000 free blocks
        // of 4096 bytes give 4,096,000 bytes.
        StatFs s = new StatFs(sdcard);
        long remaingblocks = s.getAvailableBlocks();//空闲可用大小
        long rmgc = s.getBlockSize() * remaingblocks;//空闲大小
        return rmgc;
    }

    /**
     * 获得状态 Environment.MEDIA_MOUNTED 表示可用
     */
    public static String getStorageState() {
        String sdState;
        // Without the hidden methods, the state comes from the /proc/mounts fallback. With them, a
        // primary storage reported as "removed" is replaced by the phone storage state, and any
        // other state is passed through.
        if (!reflectionAvailable) {
            sdState = getStorageStateFallback();
        } else if ("removed".equals(getSystemStorageState())) {
            sdState = getPhoneStorageState();
        } else {
            sdState = getSystemStorageState();
        }
        return sdState;
    }

    /**
     * 获得SD卡根目录
     */
    public static File getStorageDirectory() {
        File sdDir;
        // Follows the same branches as getStorageState: the fallback scan when reflection is
        // unavailable, the hidden phone storage folder when primary storage reports removed, else
        // the standard external folder. The reflective branch returns null if the invoke throws.
        if (!reflectionAvailable) {
            sdDir = getWritableStorageDirectory();
        } else if ("removed".equals(getSystemStorageState())) {
            sdDir = getPhoneStorageDirectory();
        }
        else {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir;
    }

    public static boolean isMounted() {
        // True only for the exact MEDIA_MOUNTED state, so read-only or other media states count as
        // not mounted.
        return Environment.MEDIA_MOUNTED.equals(getStorageState());
    }

    private static String getSystemStorageState() {
        return Environment.getExternalStorageState();
    }

    private static boolean isSystemStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(getSystemStorageState());
    }

    private static String getPhoneStorageState() {
        if (reflectionAvailable) {
            try {
                // The hidden method is static, so the receiver passed to invoke is null; a failed
                // call falls through to "removed".
                return (String) getPhoneStorageStateMethod.invoke(null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return "removed";
    }

    private static File getPhoneStorageDirectory() {
        File sdDir = null;
        if (reflectionAvailable) {
            try {
                // Stays null when the invoke throws, and getStorageDirectory passes that null on
                // to its caller.
                sdDir = (File) getPhoneStorageDirectoryMethod.invoke(null);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return sdDir;
    }

    private static String getStorageStateFallback() {
        // Reports MEDIA_MOUNTED when primary storage is not mounted but /proc/mounts lists at
        // least one matching volume; otherwise the primary state is returned unchanged.
        String sdState = getSystemStorageState();
        if (!isSystemStorageMounted()) {
            File[] vols = getMountedVolumes();
            if (vols != null && vols.length > 0) {
                sdState = Environment.MEDIA_MOUNTED;
            }
        }
        return sdState;
    }


    public static long getDirSize(File dir) {
        // Recursively sums file lengths under dir; a null listing, as for a plain file or an
        // unreadable folder, adds 0.
        long size = 0;
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            int fileCount = fileList.length;
            for (int i = 0; i < fileCount; i++) {
                File file = fileList[i];
                if (file.isDirectory() == false) {
                    size += file.length();
                } else {
                    size += getDirSize(file);
                }
            }
        }
        return size;
    }

    private static File getWritableStorageDirectory() {
        // When primary storage is mounted, its folder is returned directly; otherwise the mounted
        // volumes are tried in three passes.
        File sdDir = Environment.getExternalStorageDirectory();
        if (!isSystemStorageMounted()) {
            File[] vols = getMountedVolumes();
            // When readMountPoints returned null, no volume is scanned.
            int size = vols == null ? 0 : vols.length;
            // First pass: the first writable volume with more than 1024 * 1024 = 1,048,576 bytes
            // free.
            for (int i = 0; i < size; ++i) {
                File d = vols[i];
                if (d.canWrite()) {
                    if (getFreeSpace(d.getPath()) > 1024 * 1024) {
                        return d;
                    }
                }
            }
            // Second pass: the first writable volume, whatever its free space.
            for (int i = 0; i < size; ++i) {
                File d = vols[i];
                if (d.canWrite()) {
                    return d;
                }
            }
            // Last resort: the first volume even if it is not writable; with no volumes, the
            // primary folder is kept.
            if (vols != null && vols.length > 0) {
                sdDir = vols[0];
            }
        }
        return sdDir;
    }

    /**
     * Returns the paths to all mounted storage volumes on the device
     */
    public static File[] getMountedVolumes() {
        // Null when /proc/mounts could not be read and an empty array when no line matched; each
        // path becomes one File in the same order.
        String[] mountPoints = readMountPoints();
        File[] volumes;
        if (mountPoints == null) {
            volumes = null;
        } else {
            volumes = new File[mountPoints.length];
            for (int i = 0, size = volumes.length; i < size; ++i) {
                volumes[i] = new File(mountPoints[i]);
            }
        }
        return volumes;
    }

    private static String[] readMountPoints() {
        String[] outArray = null;
        BufferedReader bufferedReader = null;
        try {
            // Each /proc/mounts line is split on spaces into device, mount point and further
            // fields; only the second token is kept.
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            ArrayList<String> volumes = new ArrayList<String>();
            File sdcard = Environment.getExternalStorageDirectory();
            String sdcardPath = sdcard.getPath();
            String vold = null;
            for (String line = null; (line = bufferedReader.readLine()) != null; ) {
                Log.i(TAG, line);
                // Empty and comment lines are skipped, and only lines that mention vfat or /mnt
                // are examined further.
                if (line != null && line.length() != 0 && !line.startsWith("#") && (line.contains("vfat") || line.contains("/mnt"))) {
                    StringTokenizer st = new StringTokenizer(line, " ");
                    String device = st.nextToken();
                    vold = st.nextToken();
                    // The primary external storage path is kept when it appears on such a line.
                    // Other mount points need a /dev/block/vold device and must not be secure,
                    // asec, obb, device-mapper or tmpfs mounts.
                    if (vold.equals(sdcardPath)) {
                        volumes.add(vold);
                    } else if (line.contains("/dev/block/vold") && !line.contains("/mnt/secure")
                            && !line.contains("/mnt/asec") && !line.contains("/mnt/obb")
                            && !line.contains("/dev/mapper") && !line.contains("tmpfs")) {
                        volumes.add(vold);
                        Log.d(TAG, vold);
                    }
                }
            }
            // Any exception, including a matching line with fewer than two tokens, leaves outArray
            // null, so callers see null rather than a partial list.
            outArray = new String[volumes.size()];
            for (int i = 0; i < outArray.length; i++) {
                outArray[i] = volumes.get(i);
            }
        } catch (Exception e) {

        } finally {
            try {
                // The reader is null when opening /proc/mounts fails, so it is closed only when set.
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return outArray;
    }

    static class StorageInfo {
        String path;
        String label;
        boolean available;
        boolean removable;
    }

    public static String getVendorDir() {
        // getCloudDir runs first and creates every parent down to cloud before this leaf is
        // ensured.
        String browserDir = getCloudDir() + File.separator + "ExampleApp";
        ensureDir(browserDir);
        return browserDir;
    }
    public static String getUnzipDir() {
        // Nested in the bookmark backup folder, which getBookmarkBackupDir creates first.
        String unzipDir = getBookmarkBackupDir() + File.separator + "Unzip";
        ensureDir(unzipDir);
        return unzipDir;
    }

    public static HashSet<String> getStoragePaths() {
        // Merges mount paths from vold.fstab and /proc/mounts into one set, so a path listed in
        // both appears once. If neither file yields a path, the primary external storage path
        // becomes the only entry.
        HashSet<String> StoragePaths = null;
        File f1 = new File("/system/etc/vold.fstab");
        StoragePaths = parseVoldFile(f1, true);
        File f2 = new File("/proc/mounts");
        StoragePaths.addAll(parseVoldFile(f2, false));
        if (StoragePaths == null || StoragePaths.isEmpty()) {
            StoragePaths = new HashSet<String>();
            StoragePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return StoragePaths;
    }

    private static HashSet<String> parseVoldFile(File file, boolean isVoldFile) {
        // Returns an empty set, not null, when the file cannot be opened; paths from lines read
        // before an exception are kept.
        HashSet<String> h = new HashSet<String>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                Log.i(TAG, str);
                HashSet<String> ret = null;
                if (isVoldFile) {
                    // vold.fstab 需要解析
                    ret = parseVoldLine(str);
                } else {
                    // mounts 只需要加上符合特定条件的 mount points
                    ret = parseMountsLine(str);
                }
                // Blank and comment lines give null from either line parser and add nothing.
                if (ret != null) {
                    h.addAll(ret);
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                // The reader is null if the file cannot be opened, so it is closed only when set.
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return h;
    }

    private static HashSet<String> parseMountsLine(String str) {
        HashSet<String> out = null;
        Pattern p = null;
        Matcher m = null;
        String mount = null;
        if (str != null && str.length() != 0 && !str.startsWith("#")) {
            out = new HashSet<String>();
            // pattern to match a vold-mounted vfat sdcard in /proc/mounts
            p = Pattern.compile("/dev/block/vold.*?" // bypass: /dev/block/vold
                    + "(/mnt/.+?)" // sdcard path $1
                    + " vfat " // bypass: vfat
                    + ".*" // bypass
                    + "");
            m = p.matcher(str);
            // For "/dev/block/vold/179:1 /mnt/sdcard vfat rw", the lazy group stops at the first "
            // vfat " and gives "/mnt/sdcard". A non-comment line without that shape yields an
            // empty set.
            if (m.find()) {
                mount = m.group(1); // sdcard path $1
                Log.d(TAG, "parseMountsFile " + mount);
                out.add(mount);
            }
        }
        return out;
    }

    private static HashSet<String> parseVoldLine(String str) {
        HashSet<String> out = null;
        Pattern p = null;
        Pattern p2 = null;
        Pattern p3 = null;
        Matcher m = null;
        Matcher m2 = null;
        Matcher m3 = null;
        boolean m_found = false;
        boolean m2_found = false;
        boolean m3_found = false;
        String mount = null;
        // Three patterns are tried in order, and at most one path is added per line.
        if (str != null && str.length() != 0 && !str.startsWith("#")) {
            out = new HashSet<String>();
            // pattern to match the sdcard mount path in the vold.fstab
            // format.
            p = Pattern
                    .compile("("
                            // 匹配/mnt/开头，到空格处结束
                            + "/mnt/[^ ]+?"
                            + ")((?=[ ]+auto[ ]+)|(?=[ ]+(\\d*[ ]+)))" // positive lookahead
                            + "");
            // Used only when the first pattern fails: any /mnt/ path up to the next space.
            p2 = Pattern.compile("(/mnt/.+?)[ ]+"); // /mnt/开头，到下一个空格处结束
            // Last fallback: from the first slash anywhere on the line up to, but not including,
            // the next space. A line with no such slash adds nothing and returns an empty set.
            p3 = Pattern.compile("/.+?(?= )"); // 匹配开头的/到下一个空格之前
            m = p.matcher(str);
            m2 = p2.matcher(str);
            m_found = m.find();
            m2_found = m2.find();
            if (m_found) {
                mount = m.group(1); // /mnt/$1
                Log.d(TAG, "parseVoldFile 1 " + mount);
                out.add(mount);
            }
            if (!m_found && m2_found) {
                mount = m2.group(1); // /mnt/$1
                Log.d(TAG, "parseVoldFile 2 " + mount);
                out.add(mount);
            }
            m3 = p3.matcher(str);
            m3_found = m3.find();
            if (!m_found && !m2_found && m3_found) {
                mount = m3.group(); // whole match: path up to the next space
                Log.d(TAG, "parseVoldFile 3 " + mount);
                out.add(mount);
            }
        }

        return out;
    }


    public static boolean exceedsSize(File folder, long max) {
        // Adds only the lengths of folder's direct entries, without recursing, and stops once the
        // running total passes max. With max 100 and entries of 60 and 50 bytes, it stops at 110
        // and returns true.
        long totallen = 0;
        File[] appFiles = null;
        boolean maxLimit = false;
        appFiles = folder.listFiles();
        if (appFiles != null) {
            for (int i = 0, size = appFiles.length; i < size; ++i) {
                File file = appFiles[i];
                totallen += file.length();
                if (totallen > max) {
                    break;
                }
            }
        }

        // An unlistable folder leaves the total at 0, so the result is false for any max of 0 or
        // more.
        maxLimit = (totallen > max);
        return maxLimit;
    }

    /**
     * Absolute path of the writable storage root, set once by getCachedBaseDir and then reused.
     */
    private static String cachedBaseDir;

    private static synchronized String getCachedBaseDir() {
        // Synchronized so only one thread sets the value. It stays null while storage is unmounted
        // or its root is not writable, so later calls retry until one succeeds; after that it
        // never changes.
        if (cachedBaseDir == null && isMounted()) {
            File sdcardStateDir = getStorageDirectory();
            if (sdcardStateDir.canWrite()) {
                cachedBaseDir = sdcardStateDir.getAbsolutePath();
            }
        }

        if (cachedBaseDir != null) {
            return cachedBaseDir;
        } else {
            return null;
        }
    }

    /**
     * Base path plus APP_DIR_NAME, cached by getAppDir only after resolveSubDir succeeded.
     */
    private static String cachedAppDir;

    private static String resolveSubDir(String basedir, String subdir) {
        String ret = null;
        if (basedir != null) {
            // Returns null for a null base or when the folder cannot be created; a failed
            // ensureDir is tried a second time before giving up.
            ret = basedir + File.separator + subdir;
            if (ensureDir(ret) || ensureDir(ret)) {
                return ret;
            } else {
                return null;
            }
        } else {
            return ret;
        }
    }

    private static String getAppDir() {
        if (cachedAppDir != null) {
            return cachedAppDir;
        }
        // A null result is not cached, so a later call tries again once the storage root becomes
        // available.
        String ret = resolveSubDir(getCachedBaseDir(), APP_DIR_NAME);
        if (ret != null) {
            cachedAppDir = ret;
        }
        return ret;
    }

    /**
     * 需要同步保护，避免两个线程同时做mkdirs
     */
    private static synchronized boolean ensureDir(String dirName) {
        File file = new File(dirName);
        // True when the path already exists, or when mkdirs created it along with any missing
        // parents.
        return file.exists() ? true : file.mkdirs();
    }

    private static boolean hasWritePermission(Context context) {
        // Compares the result with PERMISSION_GRANTED, so a denied permission yields false.
        return context.checkCallingOrSelfPermission(WRITE_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getCacheDir() {
        // Unlike the other getters, this one creates the folder itself. The .nomedia marker is
        // written only on the call that finds the folder missing, and an existing cache folder is
        // left unchanged.
        String cacheDir = getAppDir() + File.separator + "cache";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
            // Create a new file ".nomedia" in the directory. This file will
            // prevent Android's MediaScanner to index content of this
            // directory.
            try {
                File nomediaFile = new File(file, ".nomedia");
                nomediaFile.createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return cacheDir;
    }

    /**
     * @return 返回文件下载存放路径
     */
    public static String getDownloadDir() {
        // Joins a fixed name to getAppDir and ensures that folder; the getters down to
        // getBookmarkBackupDir, and getDataDir, follow the same steps.
        String downloadDir = getAppDir() + File.separator + "myDownload";
        ensureDir(downloadDir);
        return downloadDir;
    }

    /**
     * @return 返回预留给捕获异常的路径
     */
    public static String getErrorDir() {
        String errorDir = getAppDir() + File.separator + "error";
        ensureDir(errorDir);
        return errorDir;
    }

    /**
     * @return Log（日志）保存路径
     */
    public static String getLogDir() {
        String logDir = getAppDir() + File.separator + "log";
        ensureDir(logDir);
        return logDir;
    }

    /**
     * @return 插件缓存路径
     */
    public static String getPluginsDir() {
        String pluginsDir = getAppDir() + File.separator + "plugins";
        ensureDir(pluginsDir);
        return pluginsDir;
    }

    /**
     * @return 首页背景壁纸存放路径
     */
    public static String getWallpaperDir() {
        String wallpapersDir = getAppDir() + File.separator + "wallpaper";
        ensureDir(wallpapersDir);
        return wallpapersDir;
    }

    /**
     * @return 首页背景和手势附带数据存放路径
     */
    public static String getHomeDataDir() {
        String homeDataDir = getAppDir() + File.separator + "homedata";
        ensureDir(homeDataDir);
        return homeDataDir;
    }

    /**
     * @return 首页截图
     */
    public static String getScreenshotsDir() {
        String screenshotsDir = getAppDir() + File.separator + "screenshots";
        ensureDir(screenshotsDir);
        return screenshotsDir;
    }

    /**
     * @return 保存网页
     */
    public static String getSavedPageDir() {
        String SavedPageDir = getAppDir() + File.separator + "savedpage";
        ensureDir(SavedPageDir);
        return SavedPageDir;
    }

    /**
     * @return 书签的备份，分地点备份和网络云备份
     */
    public static String getBookmarkBackupDir() {
        String bookmarkbackupDir = getAppDir() + File.separator + "bookmarkbackup";
        ensureDir(bookmarkbackupDir);
        return bookmarkbackupDir;
    }

    public static String getLocationDir() {
        // Second level under bookmarkbackup; getBookmarkBackupDir creates the parent before this
        // folder.
        String locationDir = getBookmarkBackupDir() + File.separator + "location";
        ensureDir(locationDir);
        return locationDir;
    }

    public static String getDataDir() {
        String locationDir = getAppDir() + File.separator + "data";
        ensureDir(locationDir);
        return locationDir;
    }

    public static String getCloudDir() {
        // The cloud folder sits under bookmarkbackup; getCloudTmpRootDir, getBrowserDir and
        // getVendorDir all build on it.
        String cloudDir = getBookmarkBackupDir() + File.separator + "cloud";
        ensureDir(cloudDir);
        return cloudDir;
    }

    /**
     * @return 浏览器数据（书签库等）在存储卡上的副本路径，云备份打包的就是它（在云备份临时路径之下）
     */
    public static String getBrowserDir() {
        // Path depth is app folder, bookmarkbackup, cloud, tmp, browser, and each level is ensured
        // by its own getter on the way down.
        String browserDir = getCloudTmpRootDir() + File.separator + "browser";
        ensureDir(browserDir);
        return browserDir;
    }

    /**
     * @return 云备份打包、解包用的临时路径
     */
    public static String getCloudTmpRootDir() {
        String cloudTmpDir = getCloudDir() + File.separator + "tmp";
        ensureDir(cloudTmpDir);
        return cloudTmpDir;
    }

}
