/*
 * FrameLayout that draws itself as part of a page flip, driven by a progress value set from
 * outside through setFlipState, which does not itself trigger a redraw. Progress 0 draws normally;
 * otherwise the sign of the progress picks which horizontal half is static and which one turns.
 * While flipping, one half is drawn flat and the other rotated about the horizontal centre line
 * with a Camera; when not flipping, only one half is drawn, under a black overlay that fades as
 * progress grows.
 */
package com.braranor.sumebrowser.flipboarddemo.view.flipview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlipCard extends FrameLayout {
    private static final String TAG = "FlipCard";
    private boolean flipping;
    private float flipProgress;
    private Paint paint = new Paint();
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    public FlipCard(Context context) {
        this(context, null);
    }

    public FlipCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlipState(boolean flipping, float flipProgress) {
        this.flipping = flipping;
        this.flipProgress = flipProgress;
    }

    @Override
    public void draw(Canvas canvas) {
        if (flipProgress == 0) {
            super.draw(canvas);
        } else {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            float value = flipProgress > 0 ? flipProgress : -flipProgress;
            if (flipping) {
                // Save and restore so the first half's clip does not limit the second draw.
                int save = canvas.save();
                if (flipProgress > 0) {
                    canvas.clipRect(0, 0, width, height / 2);
                } else {
                    canvas.clipRect(0, height / 2, width, height);
                }
                super.draw(canvas);
                canvas.restoreToCount(save);

                // The rotated half is the opposite one to the flat half just drawn.
                if (flipProgress < 0) {
                    canvas.clipRect(0, 0, width, height / 2);
                } else {
                    canvas.clipRect(0, height / 2, width, height);
                }
                camera.save();
                // The camera location sets how strong the perspective of the rotation looks.
                camera.setLocation(0, 0, -80);
                // Progress 0.5 gives 90°, leaving the half edge-on; 1 gives 180°, and negative
                // progress turns the other way.
                camera.rotateX(180 * flipProgress);
                camera.getMatrix(matrix);
                camera.restore();

                // Translating by minus half the size before and plus half after moves the
                // rotation's pivot from the origin to the view's centre.
                matrix.preTranslate(-width / 2, -height / 2);
                matrix.postTranslate(width / 2, height / 2);

                canvas.concat(matrix);
                super.draw(canvas);

                // A low-alpha black tint darkens the turning half slightly.
                paint.setColor(0x08000000);
                canvas.drawRect(0, 0, width, height, paint);
            } else {
                // Alpha falls as progress grows: value 0.25 gives (int)(255 × 0.5) = 127, and
                // value 0.5 gives 0, a fully clear overlay.
                paint.setColor((int) (255 * (1 - 2 * value)) << 24);
                if (flipProgress < 0) {
                    canvas.clipRect(0, 0, width, height / 2);
                } else {
                    canvas.clipRect(0, height / 2, width, height);
                }
                super.draw(canvas);
                canvas.drawRect(0, 0, width, height, paint);
            }
        }
    }
}
