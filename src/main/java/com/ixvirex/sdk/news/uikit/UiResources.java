package com.ixvirex.sdk.news.uikit;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

/**
 * The host app's resources for the news views; init runs from DroiNews.init.
 */
public class UiResources {
    private static Resources resources;

    /**
     * Must run before getString or getColor, which read the resources held here.
     */
    public static void init(Resources res) {
        resources = res;
    }

    public static String getString(int id) {
        return resources.getString(id);
    }

    public static int getColor(int id) {
        // Passing a null theme resolves the colour without theme attributes.
        return ResourcesCompat.getColor(resources, id, null);
    }
}
