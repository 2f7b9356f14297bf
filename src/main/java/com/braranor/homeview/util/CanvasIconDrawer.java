package com.braranor.homeview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws letter icons and saves bitmaps for sharing.
 */
public class CanvasIconDrawer {

    /**
     * Fills the canvas with a circle of the given colour and writes the first character of name
     * in white across half of size (the icon size in pixels).
     */
    public static void draw(Context context, Canvas canvas, int color, float size, String name) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The radius is half the smaller side, so a non-square canvas still gets a round, centred
        // icon.
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // offsetByCodePoints keeps a character made of a surrogate pair whole instead of cutting
        // it in half.
        String letter = name.substring(0, name.offsetByCodePoints(0, 1));
        paint.setColor(Color.WHITE);
        // The text size comes from size, not from the canvas. For example, size 96 gives 48 px
        // text.
        paint.setTextSize(size / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive. With ascent -44 and descent 12 the baseline is
        // height / 2 + 16, which centres the glyph box vertically.
        float baseline = height / 2 - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(letter, width / 2, baseline, paint);
    }

    /**
     * Writes the bitmap as PNG to a new file in the temporary directory (the app's cache on
     * Android) and returns its path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // Each call creates a new uniquely named file; nothing here deletes it.
            File file = File.createTempFile("share_", ".png");
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    // Closing in finally releases the stream on the failing path too; a close
                    // failure does not change the result.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
