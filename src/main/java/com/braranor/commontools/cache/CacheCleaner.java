package com.braranor.commontools.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;

/**
 * Keeps the home wallpaper decoded in memory, with a blurred copy for the scrolled state.
 * <p>
 * The wallpaper file is the one whose path ThemeManager stores. {@link #cachedImage} is null when
 * no wallpaper is set or its file cannot be decoded; {@link #wallPaper} and
 * {@link #defaultBackground} are the same bitmap under the names other screens read.
 */
public class CacheCleaner {

    /** Factor the blurred copy is shrunk by before it is scaled back up. */
    private static final int BLUR_SCALE = 8;

    /**
     * Written together by setImages, along with loadedPath.
     */
    public static Bitmap cachedImage;
    public static Bitmap cachedBlurImage;
    public static Bitmap wallPaper;
    public static Bitmap defaultBackground;

    private static String loadedPath;

    /**
     * Decodes the stored wallpaper into the static fields, unless that file is already loaded.
     */
    public static void loadCachedImages(Context context) {
        String path = ThemeManager.getInstance(context).getWallpaperPath();
        if (TextUtils.isEmpty(path)) {
            setImages(null, null, null);
            return;
        }
        // Skips decoding for the same path; a file replaced under that path is not reloaded.
        if (path.equals(loadedPath) && cachedImage != null) {
            return;
        }
        Bitmap image = decodeForScreen(context, path);
        if (image == null) {
            // An unreadable file also clears loadedPath, so the next call tries the decode again.
            setImages(null, null, null);
            return;
        }
        // The previous bitmaps are dropped, not recycled.
        setImages(image, blur(image), path);
    }

    /**
     * Returns the wallpaper, or its blurred copy when blurred is true; null when none is set.
     */
    public static Bitmap loadCachedImage(Context context, boolean blurred) {
        loadCachedImages(context);
        // May decode on the calling thread when the stored path changed.
        return blurred ? cachedBlurImage : cachedImage;
    }

    /**
     * Makes the image file the wallpaper: stores its path, decodes it and posts the theme-change
     * event (24) so open screens redraw their background.
     */
    public static void applyWallpaper(Context context, String wallpaperPath) {
        ThemeManager.getInstance(context).setWallpaperPath(wallpaperPath);
        loadCachedImages(context);
        // Posted even when the decode failed, so screens also redraw when the wallpaper is gone.
        EventBus.getInstance().post(new BusEventData(24));
    }

    private static void setImages(Bitmap image, Bitmap blurImage, String path) {
        cachedImage = image;
        wallPaper = image;
        defaultBackground = image;
        cachedBlurImage = blurImage;
        loadedPath = path;
    }

    /**
     * Decodes the file subsampled by the largest power of two that still leaves it at least the
     * screen's size.
     */
    private static Bitmap decodeForScreen(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the size unset.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Both sides must stay at least the screen's. Example: 4320x7680 on a 1080x1920 screen:
        // 2160x3840 and 1080x1920 fit, 540x960 does not, so sampleSize is 4.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Blurs by shrinking the image and scaling it back to full size with filtering.
     */
    private static Bitmap blur(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // max(1, ...) keeps images under 8 px from shrinking to 0, which createScaledBitmap
        // rejects.
        Bitmap small = Bitmap.createScaledBitmap(image,
                Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        // Guards the case where the call returns its input itself; recycling that would free the
        // result.
        if (small != blurred) {
            small.recycle();
        }
        return blurred;
    }
}
