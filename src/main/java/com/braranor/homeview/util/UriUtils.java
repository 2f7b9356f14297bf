package com.braranor.homeview.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path.
 */
public class UriUtils {

    /**
     * Handles file Uris, MediaStore content Uris and (from Android 4.4) the media documents of the
     * system picker. Returns null when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // This check must come before the content branch, because document Uris also use the
        // content scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        // Only the media documents provider is handled; documents from other providers give null.
        if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
            return null;
        }
        // The document id is "<type>:<row id>", e.g. "image:42".
        String[] parts = DocumentsContract.getDocumentId(uri).split(":");
        if (parts.length < 2) {
            return null;
        }
        Uri contentUri;
        if ("video".equals(parts[0])) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(parts[0])) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            // Every type other than video and audio, "image" included, is looked up in the images
            // table.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // The row id is passed as a selection argument, not joined into the selection.
        return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below then gives null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any failure of the query yields null, the same as no row.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
