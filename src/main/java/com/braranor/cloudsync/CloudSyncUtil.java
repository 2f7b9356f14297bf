/*
 * Gathers shared constants and helpers for the sync code: backup locations, status, error and
 * command codes, the account server base URL, the stored bookmark table version, and file
 * deletion. CMD_ID_1 to CMD_ID_7 are the codes that CloudUrlBuilder.getMethodPath turns into
 * server paths, and STATUS_ZERO and VALUE_ONE supply its exist= flag values. Every deletion goes
 * through renameAndDelete, which moves a file to a unique name before removing it. deletePath
 * recurses through folders with deleteDirectoryRecursive.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.database.SQLException;

import com.braranor.commontools.util.PreferenceUtils;

import java.io.File;

/**
 * Util for CloudSync
 */
public class CloudSyncUtil {
    public static String getBackupHost() {
        return BookmarkConfig.BOOKMARK_DB_PATH;
    }

    public static String getBackupPath() {
        return BookmarkConfig.BACKUP_DIR;
    }

    public static final int ERR_MINUS_13 = -13;
    public static final int CODE_13 = 13;
    /** option type: first */
    public static final int OPTION_FIRST = 1;
    /** option type:second */
    public static final int OPTION_SECOND = 2;
    /** first mode */
    public static final int MODE_FIRST = 1;
    /** second mode */
    public static final int MODE_SECOND = 2;
    public static final int FLAG_8193 = 8193;
    public static final int FLAG_8194 = 8194;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_THREE = 3;

    public static final int ERR_MINUS_1 = -1;
    public static final int ERR_MINUS_2 = -2;
    public static final int ERR_MINUS_3 = -3;
    public static final int ERR_MINUS_4 = -4;
    public static final int ERR_MINUS_5 = -5;
    public static final int ERR_MINUS_6 = -6;
    public static final int ERR_MINUS_7 = -7;
    public static final int ERR_MINUS_8 = -8;
    public static final int ERR_MINUS_9 = -9;
    public static final int ERR_MINUS_10 = -10;
    public static final int ERR_MINUS_11 = -11;
    public static final int ERR_MINUS_12 = -12;

    /** account action command index for url */
    public static final int CMD_ID_1 = 1;/* SYNC_PATH_INDEX; */
    public static final int CMD_ID_2 = 2;/* RESTORE_PATH_INDEX; */
    public static final int CMD_ID_3 = 3;/* RESTORE_LIST_PATH_INDEX; */
    public static final int CMD_ID_4 = 4;/* LAST_BACKUP_INFO_PATH_INDEX; */
    public static final int CMD_ID_5 = 5;/* BACKUP_INFO_LIST_PATH_INDEX; */
    public static final int CMD_ID_6 = 6;/* RESTORE_HISTORY_BY_TYPE_PATH_INDEX; */
    public static final int CMD_ID_7 = 7;/* DELETE_HISTORY_BY_TYPE_PATH_INDEX; */
    
    public static final String RESULT_KEY = "result";
    public static final int CODE_12 = 12;
    public static final String NET_TYPE_KEY = "NetType";
    
    public static final int NO_VALUE = -1;
    /**
     * CloudUrlBuilder sends exist=0 for a true existence flag and exist=1 for a false one.
     */
    public static final int STATUS_ZERO = 0;
    public static final int VALUE_ONE = 1;
    
    public static final int ACTION_ID_1 = 1;
    public static final int ACTION_ID_2 = 2;
    public static final int ACTION_ID_3 = 3;
    public static final int ACTION_ID_4 = 4;
    public static final int ACTION_ID_5 = 5;
    public static final int ACTION_ID_6 = 6;
    public static final int ACTION_ID_7 = 7;
    public static final String DEFAULT_VERSION_STRING = "1.0";
    public static String getBrowserPackageName(){
        return "com.braranor.sumebrowser";
    }

    public static final String DEFAULT_URL_PREFIX = "Default Url ";
  //value used for option type
    public static final String OPT_TYPE_KEY = "OptType";
    public static final String SET_URL_KEY = "seturl";
    
    public static final int STATE_TWO = 2;
    
    /**
     * get bookmark table version stored in preferences
     */
    public static String getBookmarkVersion(final Context ctx) {
        String value;
        try {
        	// 1 is the default handed to PreferenceUtils.getValue; the Long is turned into its
        	// decimal string, so 53 becomes "53".
        	Long temp = (Long)PreferenceUtils.getValue(ctx,"bookmark_table",Long.valueOf(1));
            value = "" + temp.longValue();
        } catch (SQLException sqe) {
            sqe.printStackTrace();
            // A SQLException while reading falls back to "1", the same value as the default.
            value = "1";
        }
        return value;
    }

    /** System property naming another sync host (base URL ending in "/"), e.g. a stand-in server. */
    public static final String BASE_URL_PROPERTY = "cloudsync.baseUrl";

    /**
     * base url used for account function
     * @return url
     */
    public static String getAccountBaseUrl() {
        // The property is read on every call, so changing it affects each URL built afterwards;
        // without it the built-in default is used.
        String url = System.getProperty(BASE_URL_PROPERTY, "http://browser.cloudsync.example/browser_account/");
        return url;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only existing regular files are removed; a missing path or a directory returns false and
        // nothing is touched.
        if (file.exists() && !file.isDirectory()) {
            return renameAndDelete(file);
        }
        return false;
    }

    public static boolean deletePath(String mFilePath) {
        File dirPath = new File(mFilePath);
        boolean bool = false;
        try {
            // Any exception during the recursive delete is printed and reported as false.
            bool = deleteDirectoryRecursive(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    private static boolean deleteDirectoryRecursive(File allPath) {
        boolean bool = false;
        // Returns true once an existing directory has been walked, even if some deletes failed; a
        // missing path or a plain file gives false and deletes nothing.
        if (allPath != null && allPath.exists()) {
            if (allPath.isDirectory()) {
                File iFile[] = allPath.listFiles();
                for (File cFile : iFile) {
                    if (cFile.isFile()) {
                        renameAndDelete(cFile);
                    } else if (cFile.isDirectory()) {
                        deleteDirectoryRecursive(cFile);
                    }
                }
                // The directory is removed after its contents, because a folder that still holds
                // files cannot be deleted.
                renameAndDelete(allPath);
                bool = true;
            }
        }
        return bool;
    }

    /** 
     * Rename file before delete. 
     * @param f file to delete
     * @return delete result 
     */
    private static boolean renameAndDelete(File f) {
        boolean result = false;
        if (f != null) {//rename before delete
            // The new name appends the current time in milliseconds to the full path, e.g.
            // /sdcard/a.db becomes /sdcard/a.db12345 at time 12345; a failed rename leaves the
            // file in place and returns false.
            File b = new File(f.getAbsolutePath() + System.currentTimeMillis());
            if (f.renameTo(b)) {
                result = b.delete();//return whether delete successful 
            }
        }
        return result;
    }

}
