package com.braranor.commontools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Image loading on Glide. All methods must be called on the main thread, and the callbacks run
 * there too.
 */
public class ImageLoader {

    /**
     * Receives a bitmap loaded by {@link #loadBitmap}.
     */
    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * A {@link LoadCallback} under the names the ad code implements.
     */
    public static abstract class IconLoaderCallback implements LoadCallback {

        public abstract void onBitmapLoaded(Bitmap bitmap);

        public abstract void onLoadFailed();

        /**
         * Final so subclasses implement only onBitmapLoaded and onLoadFailed.
         */
        @Override
        public final void onLoaded(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        @Override
        public final void onFailed() {
            onLoadFailed();
        }
    }

    /**
     * Loads the url into the view, showing the placeholder resource (0 for none) until it arrives.
     */
    public static void load(Context context, String url, int placeholderResId, ImageView imageView) {
        // Glide ties the load to the context's lifecycle and clears it when an activity context is
        // destroyed.
        Glide.with(context).load(url).placeholder(placeholderResId).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, 0, imageView);
    }

    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView) {
        load(context, url, placeholderResId, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, 0, imageView);
    }

    public static void loadFromUrl(Context context, String url, ImageView imageView) {
        load(context, url, 0, imageView);
    }

    /**
     * Loads a local image file into the view.
     */
    public static void loadFromPath(Context context, String path, ImageView imageView) {
        // A null path throws in new File before Glide is reached.
        Glide.with(context).load(new File(path)).into(imageView);
    }

    public static void loadImageFromPath(Context context, String path, ImageView imageView) {
        loadFromPath(context, path, imageView);
    }

    /**
     * Loads the url as a full-size bitmap and hands it to the callback.
     */
    public static void loadBitmap(Context context, String url, final LoadCallback callback) {
        // SimpleTarget's default size is the original, so the bitmap is not downsampled.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide still owns this bitmap and may reuse it once the request is cleared; copy
                // it to keep it longer.
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The exception is dropped; the callback learns only that the load failed.
                callback.onFailed();
            }
        });
    }
}
