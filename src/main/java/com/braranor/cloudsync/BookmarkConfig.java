/*
 * Shared constants for cloud bookmark sync. The path values are computed from StorageUtils once,
 * when this class is first loaded, and BACKUP_DIR ends with a separator so file names can be
 * appended to it directly.
 */
package com.braranor.cloudsync;

import com.braranor.commontools.util.StorageUtils;

import java.io.File;

public class BookmarkConfig {
    public static final String BASE_URL = "http://sync.example/browser_account/";
    public static final String SYNC_URL = BASE_URL + "bookmark/synchronizeV2";
    public static final String BROWSER_PACKAGE = "com.braranor.sumebrowser";
    public static final String ACCOUNT_PATH = "/browser_account/";

    public static final String BACKUP_DIR = StorageUtils.getCloudTmpRootDir() + File.separator;


    public static final String BOOKMARK_DB_PATH=StorageUtils.getCloudTmpRootDir()+"/bookmark.db";


    public static final String BACKUP_SD_PATH  =  StorageUtils.getBrowserDir();
}
