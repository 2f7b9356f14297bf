/*
 * Draws a movable, resizable crop frame over a dimmed area and cuts a bitmap to it. The frame
 * starts at the middle two thirds of the given size. A touch down decides, from where it lands,
 * whether the whole frame, one edge or a corner (two edges) is dragged. Each later move sets the
 * grabbed bounds to the touch position minus the grab offset. crop uses the same four bounds as
 * pixel offsets into the bitmap it receives.
 */
package com.braranor.browser.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {

    /**
     * Smallest width or height an edge drag keeps, in the same units as the bounds.
     */
    public static final int MIN_SIZE = 140;
    /**
     * Frame bounds inside the width-by-height area given to the constructor.
     */
    private int left = 0, top = 0, right = 0, bottom = 0, height, width;

    /**
     * Half-width of the band around each edge that counts as grabbing it; touches deeper inside
     * move the whole frame.
     */
    public static final int TOUCH_TOLERANCE = 35;
    /**
     * Distance from the grabbed edge to the finger, kept so the edge does not jump to the touch
     * point.
     */
    float touchOffsetX = 0, touchOffsetY = 0, touchX = 0, touchY = 0;

    boolean draggingAll = false, draggingLeft = false, draggingRight = false,
            draggingTop = false, draggingBottom = false;

    Bitmap croppedBitmap;
    Context context;

    public CropView(Context c, int w, int h) {
        super(c);
        this.context = c;
        height = h;
        width = w;
        // Example: w 1080 and h 1670 give left 180, top 278, right 900 and bottom 1391.
        left = width / 6;
        top = height / 6;
        right = width * 5 / 6;
        bottom = height * 5 / 6;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        int touchedX = (int) event.getRawX();
        int touchedY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();

                draggingAll = false;
                draggingLeft = false;
                draggingRight = false;
                draggingTop = false;
                draggingBottom = false;

                // The interior test comes first. A point more than TOUCH_TOLERANCE inside all four
                // edges moves the whole frame; with left 180 and right 900, x from 216 to 864
                // counts.
                if ((touchX < right - TOUCH_TOLERANCE &&
                        touchX > left + TOUCH_TOLERANCE &&
                        touchY < bottom - TOUCH_TOLERANCE && touchY > top + TOUCH_TOLERANCE)) {
                    draggingAll = true;
                    touchOffsetX = touchX - left;
                    touchOffsetY = touchY - top;
                } else if ((touchX > left - TOUCH_TOLERANCE && touchX < left + TOUCH_TOLERANCE)) {
                    if ((touchY > top - TOUCH_TOLERANCE && touchY < top + TOUCH_TOLERANCE)) {
                        draggingLeft = true;
                        touchOffsetX = touchX - left;
                        draggingTop = true;
                        touchOffsetY = touchY - top;
                    } else if ((touchY > bottom - TOUCH_TOLERANCE && touchY < bottom + TOUCH_TOLERANCE)) {
                        draggingLeft = true;
                        touchOffsetX = touchX - left;
                        draggingBottom = true;
                        touchOffsetY = touchY - bottom;
                    } else if (touchY > top && touchY < bottom) {
                        draggingLeft = true;
                        touchOffsetX = touchX - left;
                    }
                } else if ((touchX > right - TOUCH_TOLERANCE && touchX < right + TOUCH_TOLERANCE)) {
                    if ((touchY > top - TOUCH_TOLERANCE && touchY < top + TOUCH_TOLERANCE)) {
                        touchOffsetX = touchX - right;
                        draggingRight = true;
                        draggingTop = true;
                        touchOffsetY = touchY - top;
                    } else if ((touchY > bottom - TOUCH_TOLERANCE && touchY < bottom + TOUCH_TOLERANCE)) {
                        touchOffsetX = touchX - right;
                        draggingRight = true;
                        draggingBottom = true;
                        touchOffsetY = touchY - bottom;
                    } else if (touchY > top && touchY < bottom) {
                        touchOffsetX = touchX - right;
                        draggingRight = true;
                    }
                } else if (touchY > top - TOUCH_TOLERANCE && touchY < top + TOUCH_TOLERANCE && touchX > left && touchX < right) {
                    draggingTop = true;
                    touchOffsetY = touchY - top;
                } else if (touchY > bottom - TOUCH_TOLERANCE && touchY < bottom + TOUCH_TOLERANCE && touchX > left && touchX < right) {
                    draggingBottom = true;
                    touchOffsetY = touchY - bottom;
                }

                // ACTION_DOWN continues to the update code below, which returns true only if a
                // drag began. Returning false means this view gets no further events from that
                // gesture.
                break;
            case MotionEvent.ACTION_UP:
                // All flags are cleared before ret is computed, so ACTION_UP always returns false.
                draggingAll = false;
                draggingLeft = false;
                draggingRight = false;
                draggingTop = false;
                draggingBottom = false;
                invalidate();

                ret = draggingAll || draggingLeft || draggingRight || draggingTop || draggingBottom;

                return ret;

            case MotionEvent.ACTION_MOVE:

                break;
            default:
                // Other actions, such as cancel, only redraw and report whether a drag is active.
                invalidate();

                ret = draggingAll || draggingLeft || draggingRight || draggingTop || draggingBottom;

                return ret;
        }

        // The frame keeps its size and is slid back inside the area. Example: with h 1113, a drag
        // that pushes bottom to 1700 in a 1670 area sets bottom 1670 and top 557.
        if (draggingAll) {
            int w = right - left;
            int h = bottom - top;
            top = (int) (event.getY() - touchOffsetY);
            if (top < 0) {
                top = 0;
            }
            bottom = top + h;
            if (bottom > height) {
                bottom = height;
                top = bottom - h;
            }
            left = (int) (event.getX() - touchOffsetX);
            if (left < 0) {
                left = 0;
            }
            right = left + w;
            if (right > width) {
                right = width;
                left = right - w;
            }
        }

        if (draggingLeft) {
            left = (int) (event.getX() - touchOffsetX);
            if (left < 0) {
                left = 0;
            } else if (right - left < MIN_SIZE) {
                left = right - MIN_SIZE;
            }
        }

        if (draggingRight) {
            right = (int) (event.getX() - touchOffsetX);
            if (right > width) {
                right = width;
            } else if (right - left < MIN_SIZE) {
                right = left + MIN_SIZE;
            }
        }

        if (draggingTop) {
            top = (int) (event.getY() - touchOffsetY);
            if (top < 0) {
                top = 0;
            } else if (bottom - top < MIN_SIZE) {
                top = bottom - MIN_SIZE;
            }
        }

        if (draggingBottom) {
            bottom = (int) (event.getY() - touchOffsetY);
            if (bottom > height) {
                bottom = height;
            } else if (bottom - top < MIN_SIZE) {
                bottom = top + MIN_SIZE;
            }
        }

        invalidate();

        ret = draggingAll || draggingLeft || draggingRight || draggingTop || draggingBottom;

        return ret;
    }

    public Bitmap crop(Bitmap bitmap) {
        // The bounds are used directly as pixel offsets, with filtering and no matrix. They must
        // lie inside the bitmap, or createBitmap throws.
        croppedBitmap = Bitmap.createBitmap(bitmap, left, top, (right - left), (bottom - top), null, true);
        return croppedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // shadow
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(180);
        // Four strips cover everything outside the frame: full-width bands above and below, then
        // side bands between top and bottom.
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        // border
        Paint bPaint = new Paint();
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(dipToPx(context, 2));
        bPaint.setColor(0xFF58A5E0);
        canvas.drawRect(left, top, right, bottom, bPaint);

        // Filled circles with a 9 dp radius mark the four corner handles.
        Paint cPaint = new Paint();
        cPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cPaint.setStrokeWidth(5);
        cPaint.setColor(0xFF58A5E0);
        float radius = dipToPx(context, 9);
        canvas.drawCircle(left, top, radius, cPaint);
        canvas.drawCircle(right, top, radius, cPaint);
        canvas.drawCircle(right, bottom, radius, cPaint);
        canvas.drawCircle(left, bottom, radius, cPaint);
    }

    public float dipToPx(Context context, float dpi) {
        // Adds 0.5 but returns the float without truncating it; at density 2.0, 9 dp gives 18.5.
        float res = dpi * context.getResources().getDisplayMetrics().density + 0.5f;
        return res;
    }

    public int getleft() {
        return left;
    }

    /**
     * The setters neither redraw nor clamp, so the caller must call invalidate to show a change.
     */
    public void setleft(int left) {
        this.left = left;
    }

    public int getright() {
        return right;
    }

    public void setright(int right) {
        this.right = right;
    }

    public int gettop() {
        return top;
    }

    public void settop(int top) {
        this.top = top;
    }

    public int getbottom() {
        return bottom;
    }

    public void setbottom(int bottom) {
        this.bottom = bottom;
    }

}
