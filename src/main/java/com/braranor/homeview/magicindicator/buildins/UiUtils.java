package com.braranor.homeview.magicindicator.buildins;

import android.content.Context;

/**
 * Unit helpers for the indicator views.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 28px.
     */
    public static int dipToPx(Context context, double dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, since the cast truncates.
        return (int) (dip * density + 0.5);
    }
}
