package com.braranor.commontools.util;

import android.content.Context;

/**
 * Reads files bundled under assets/; see {@link AssetUtils#readAsset}.
 */
public class AssetReader {

    private AssetReader() {
    }

    public static String readAsset(Context context, String assetPath) {
        // Same result as AssetUtils.readAsset, including "" on failure.
        return AssetUtils.readAsset(context, assetPath);
    }
}
