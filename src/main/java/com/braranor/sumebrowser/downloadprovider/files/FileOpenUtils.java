/*
 * Resolves downloaded files to filesystem paths and hands them to another app for viewing.
 * getPathFromUri maps file and content Uris to a path, and getFileExtension feeds MimeTypeMap
 * inside openFile. openFile builds an ACTION_VIEW intent whose Uri form depends on the API level.
 */
package com.braranor.sumebrowser.downloadprovider.files;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileOpenUtils {
    /**
     * A Uri with no scheme or the file scheme yields its path directly. A content Uri is queried
     * for the MediaStore DATA column, and a missing row, missing column or query failure leaves
     * null, as does any other scheme. The cursor is closed in finally on every path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, new String[] {
                            MediaStore.Images.ImageColumns.DATA
                    }, null, null, null);
                    if (null != cursor && cursor.moveToFirst()) {
                        int pathIndex = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (pathIndex > -1) {
                            path = cursor.getString(pathIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns the text after the last dot, so "a/b.apk" gives "apk". With no dot or a trailing dot
     * the whole input comes back unchanged, for example "README" stays "README".
     */
    public static String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < (path.length() - 1)) {
                return path.substring(i + 1);
            }
        }
        return path;
    }

    /**
     * Does nothing for an empty path or a file that does not exist, and silently drops the case
     * where no installed app handles the intent.
     */
    public static void openFile(Context mContext, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
//       确定文件类型
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getFileExtension(path));
//        判断版本是否在7.0以上。

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 当sdk在7.0或以上的时候。需要用fileProvider。
            // 在manifest中的provider，authorities要与androidManifest。xml中的provider的authorities的相同。
            Uri uri = FileProvider.getUriForFile(mContext, "com.braranor.liaoduo.fileprovider",
                    file);
            // NEW_TASK lets a context that is not an Activity, such as the one a broadcast
            // receiver gets, start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //自7.0开始禁止传递内部Uri，则需要添加该flag
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 为该uri添加访问权限。
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 增加标志，如果当前activity栈中
            // 也就是mContext，没有的话就创建
            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open this file
        }
    }
}
