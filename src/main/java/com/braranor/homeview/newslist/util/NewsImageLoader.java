package com.braranor.homeview.newslist.util;

import android.content.Context;
import android.widget.ImageView;

import com.braranor.commontools.image.ImageLoader;
import com.braranor.homeview.newslist.adapter.NewsListAdapter2;

/**
 * Loads news pictures. The url NewsListAdapter2.NO_PIC_TAG (no-picture mode) clears the view
 * instead of loading.
 */
public class NewsImageLoader {
    /**
     * One loader for the process, bound to the context of the first call.
     */
    private static NewsImageLoader instance;
    private final Context context;

    private NewsImageLoader(Context context) {
        // The application context is kept so the singleton holds on to no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NewsImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NewsImageLoader(context);
        }
        return instance;
    }

    public void loadImage(ImageView imageView, String url) {
        if (url == null || NewsListAdapter2.NO_PIC_TAG.equals(url)) {
            // Clearing the view keeps a recycled row from showing an earlier picture.
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.loadImage(context, url, imageView);
    }

    /** transform names a shape for the picture; the picture is loaded as it is. */
    public void loadImageWithTransform(ImageView imageView, String url, String transform) {
        loadImage(imageView, url);
    }
}
