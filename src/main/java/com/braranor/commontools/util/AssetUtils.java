package com.braranor.commontools.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files bundled under assets/.
 */
public class AssetUtils {

    private static final String TAG = "AssetUtils";

    private AssetUtils() {
    }

    /**
     * The whole asset as UTF-8 text, or "" when it is missing or cannot be read.
     */
    public static String readAsset(Context context, String assetPath) {
        // Declared outside the try so finally can close it. It stays null when open fails.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return IoUtils.readUtf8(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot read asset " + assetPath, e);
            // An unreadable asset and an empty one both come back as "".
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
