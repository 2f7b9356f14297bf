package com.braranor.sumebrowser.core.impl.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the visible part of a view into a scaled bitmap.
 */
public class ThumbnailHelper {
    private ThumbnailHelper() {
    }

    /**
     * A bitmap of the view scaled by scale (0.6 gives 60% of the width and height), in config or
     * RGB_565 when config is null. Null when the view is null, not laid out, or memory runs out.
     */
    public static Bitmap createThumbnail(View view, Bitmap.Config config, float scale) {
        if (view == null) {
            return null;
        }
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.RGB_565 : config);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
