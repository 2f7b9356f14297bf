package com.ixvirex.sdk.news.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Picture loading for the news lists (see ImageLoader).
 */
public class ImageLoadUtils {
    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadImage(context, url, imageView);
    }
}
