package com.braranor.commontools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares an image file through the system chooser.
 */
public class ShareHelper {
    /**
     * The file provider the app's other file shares use; from Android 7 file:// URIs may not leave
     * the app.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.braranor.liaoduo.fileprovider";

    private ShareHelper() {
    }

    public static void shareImage(Context context, String imagePath, String chooserTitle) {
        // The file is not checked for existence; the receiving app finds out.
        File file = new File(imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // getUriForFile throws IllegalArgumentException for a file outside the paths
            // configured for this provider.
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            // Without the grant, the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        ShareUtils.startChooser(context, intent, chooserTitle);
    }
}
