package com.braranor.commontools.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixvirex.sdk.news.utils.DensityUtils;

/**
 * Screen size and unit conversion. All conversions return whole pixels, rounded to nearest.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar, or 0 when the platform does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name because the dimen is not public API. getIdentifier returns 0 when it
        // is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static int dp2px(Context context, float dp) {
        // The context argument is not used.
        return DensityUtils.dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Scaled pixels to pixels; follows the user's font size setting.
     */
    public static int sp2px(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to nearest for positive sizes. 13sp at scaledDensity
        // 2.75 is 35.75 + 0.5 = 36.25, giving 36.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }
}
