/*
 * Builds the bookmark backup archive. execute optionally exports bookmark data, writes a
 * backupinfo.xml describing the backup under the root path, zips the backup directory and records
 * where the zip was placed for getZipPath. getZipPath returns null until execute has run. cancel
 * is the other entry point, and it hands control back through the listener.
 */
package com.braranor.cloudsync;

import android.content.Context;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackupPacker {
    /**
     * Must end with a file separator, because file names are appended to it directly and the zip
     * path is cut at its last separator.
     */
    private String backupRootPath;
    private BookmarkDataTransfer cacheManager;
    private String zipPath;
    private SyncCallback listener;

    public BackupPacker(Context context, SyncCallback listener, String backupRootPath) {
        this.context = context;
        this.backupRootPath = backupRootPath;
        this.listener = listener;
        cacheManager = new BookmarkDataTransfer(context);
        storage = BookmarksController.getInstance(context.getApplicationContext());
    }

    private BookmarksController storage;
    private Context context;

    public void execute(boolean restoring) {
        if (listener != null) {
            listener.onProgress(0);
        }
        if (!restoring) {
            cacheManager.transferData();
        }
        zipBackupData(restoring);
    }

    private void zipBackupData(boolean restoring) {
        writeBackupInfo(restoring);
        // Cuts at the last separator and appends .zip, so /x/backup/ becomes /x/backup.zip; a root
        // path without a separator makes substring throw. Any old zip at that path is deleted
        // first, so its content cannot be mistaken for the new archive.
        String zipPath = backupRootPath.substring(0, backupRootPath.lastIndexOf(File.separator)) + ".zip";
        CloudSyncUtil.deleteFile(zipPath);
        zipFolder(BookmarkConfig.BACKUP_DIR, zipPath);
        // Set only after zipping, even if zipping failed and the file was removed.
        this.zipPath = zipPath;
    }

    private void zipFolder(String backupRootPath, String zipName) {
        if (backupRootPath == null || zipName == null) {
            return;
        }
        BackupZipHelper zipHelper = new BackupZipHelper();
        try {
            zipHelper.zipPath(backupRootPath, zipName);
        } catch (IOException e) {
            // On a zip error the partial archive is deleted, so the upload finds no file and fails.
            CloudSyncUtil.deleteFile(zipName);
            e.printStackTrace();
        }
    }

    /**
     * After backupinfo.xml is written, any backup.xml in the same root is removed, so only the new
     * info file ends up in the archive.
     */
    private void writeBackupInfo(boolean restoring) {
        BackupList backupList = collectBackupList(restoring);
        String xmlContent = BackupListXml.toXml(context, backupList);
        writeBackupInfoFile(backupRootPath, xmlContent);
        CloudSyncUtil.deleteFile(backupRootPath + "backup.xml");
    }

    private void writeBackupInfoFile(String backupRootPath, String xmlContent) {
        String backupinfoPath = backupRootPath + "backupinfo.xml";
        LocalFileWriter writer = new LocalFileWriter(context);
        File file = writer.createFile(backupinfoPath);
        writer.writeToFile(file, xmlContent, false);
    }

    /**
     * When restoring, no items are added and BackUpCount is 0. Otherwise one item is added only
     * when the store holds records; for example, 42 bookmarks give one item with number 42 and
     * BackUpCount 1. A failure writing num.info is logged and does not stop the backup.
     */
    private BackupList collectBackupList(boolean restoring) {
        BackupList result = new BackupList();
        // restore ,not transfer bookmark now/
        if (!restoring) {
            int count = storage.countAllRecords();
            if (count > 0) {
                BackupItem item = buildBackupItem(backupRootPath, count, StorageUtils.getBrowserDir(), 11);
                result.addItem(item);
                try {
                    writeNumInfo(StorageUtils.getBrowserDir(), count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ClientInfo meta = new ClientInfo(context);
        meta.setMinorVersion(result.getItemCount());
        meta.setMajorVersion(200);
        result.setMeta(meta);
        return result;
    }

    // writes the bookmark count into num.info
    private void writeNumInfo(String backupRootPath, int bookmarkCount) throws IOException {
        String dirPath = backupRootPath + File.separator + "num.info";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.createNewFile();
        }
        FileOutputStream os = new FileOutputStream(dir);
        os.write(String.valueOf(bookmarkCount).getBytes("utf-8"));
        os.flush();
        os.close();
    }

    private BackupItem buildBackupItem(String backupRootPath, int count, String backupDir, int code) {
        String time = String.valueOf(System.currentTimeMillis());
        final String backupPath = backupRootPath + backupDir;
        long fileSize = sizeOfDirectory(new File(backupPath));
        return new BackupItem(12, count, fileSize, time, "Y", backupDir);
    }

    /**
     * Adds up file lengths recursively. A nonexistent path or a plain file makes listFiles return
     * null, which counts as 0.
     */
    private long sizeOfDirectory(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    size += sizeOfDirectory(f);
                } else {
                    size += f.length();
                }
            }
        }
        return size;
    }

    public String getZipPath() {
        return zipPath;
    }

    /**
     * Re-imports the exported data through transferDataToLocal, then reports finish code 7 to the
     * listener if one is set.
     */
    public void cancel() {
        cacheManager.transferDataToLocal();
        if (listener != null) {
            listener.onFinished(7);
        }
    }
}
