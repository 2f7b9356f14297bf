/*
 * Draws a scaled copy of a tab thumbnail over the view's normal content, with separate copies for
 * portrait and landscape. setBitmap scales by a factor chosen from the orientation at call time
 * and stores the result in that orientation's slot, and draw picks the slot for the current
 * orientation, so after a rotation nothing extra is drawn until a bitmap is set in the new
 * orientation.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class TabItemVIew extends View {

    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
    private Rect landscapeRect;
    private Rect portraitRect;

    public TabItemVIew(Context context) {
        this(context, null);
    }

    public TabItemVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isPortrait()) {
            if (portraitBitmap != null && !portraitBitmap.isRecycled()) {
                // Source and destination rects are equal, so the region is copied 1:1 at the
                // view's top-left.
                canvas.drawBitmap(portraitBitmap, portraitRect, portraitRect, new Paint());
            }
        } else {
            if (landscapeBitmap != null && !landscapeBitmap.isRecycled()) {
                canvas.drawBitmap(landscapeBitmap, landscapeRect, landscapeRect, new Paint());
            }
        }
    }

    void setBitmap(Bitmap bitmap) {
        if (!bitmap.isRecycled()) {
            if (isPortrait()) {
                portraitBitmap = scaleBitmap(bitmap, 1.4f);
                portraitRect = new Rect(0, 0, portraitBitmap.getWidth(), portraitBitmap.getWidth());
            } else {
                landscapeBitmap = scaleBitmap(bitmap, 1.65f);
                // The width is 1.4 times the scaled height; e.g. a 1000x600 bitmap scaled by 1.65
                // becomes 1650x990, giving a 1386x990 region.
                landscapeRect = new Rect(0, 0, (int) (1.4 * landscapeBitmap.getHeight()), landscapeBitmap.getHeight());
            }
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtering smooths the scaled pixels; the input bitmap itself is not changed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
