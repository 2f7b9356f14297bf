/*
 * Draws a single icon bitmap that the user can drag anywhere on a full-screen view, snaps it to a
 * screen edge or corner on release, and reports a quick touch as a tap. The icon's position lives
 * in buttonRect: init restores it from preferences, clampToScreen keeps it inside the cached
 * screen size, and snapToEdge moves it to the nearest edge. On release the snapped position is
 * saved back to preferences and the icon is animated from under the finger to that spot.
 * refreshBounds re-reads the screen size and applies both rules again.
 */
package com.braranor.sumebrowser.ui.fullscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.sumebrowser.R;

public class DragImageButton extends View {
    private Paint paint;
    private Bitmap icon;
    private Rect buttonRect;
    private Rect sourceRect;
    private int buttonWidth;
    private int buttonHeight;
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private DragTapListener tapListener;
    /**
     * Time of the last ACTION_DOWN that landed on the icon; ACTION_UP compares against it to tell
     * a tap from a drag.
     */
    private long downTime;

    /**
     * Endpoints of the current release animation, read by its update listener on every frame.
     */
    private int animStartX;
    private int animStartY;
    private int animEndX;
    private int animEndY;

    public DragImageButton(Context context) {
        this(context, null);
    }

    public DragImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Get args we need
        this.context = getContext();
        Resources resources = getResources();

        // create bitmap from resource
        icon = BitmapFactory.decodeResource(resources, R.mipmap.icon_drag_image_button);
        if (icon == null) {
            // Not a bitmap file (a shape, say): drawn into a bitmap of its own size instead.
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_drag_image_button);
            icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        buttonWidth = icon.getWidth();
        buttonHeight = icon.getHeight();
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);

        // create the rects
        sourceRect = new Rect(0, 0, buttonWidth, buttonHeight);

        // The buttonRect is where we can move the drawable
        int defaultLeft = screenWidth - buttonWidth;
        // The default spot is the right edge, one icon height above the bottom; for example, a
        // 1080x1920 screen and a 120x120 icon give left 960 and top 1680.
        int defaultTop = screenHeight - buttonHeight * 2;
        int left = PreferenceHelper.getInt(context, "drag_button_left", defaultLeft);
        int top = PreferenceHelper.getInt(context, "drag_button_top", defaultTop);
        // Saved values may come from a different screen size, so the rect is clamped as soon as it
        // is built.
        buttonRect = new Rect(left, top, left + buttonWidth, top + buttonHeight);
        clampToScreen();

        // create paint
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // sourceRect covers the whole bitmap and buttonRect has the same size, so the icon is
        // drawn unscaled.
        canvas.drawBitmap(icon, sourceRect, buttonRect, paint);
    }

    /**
     * Takes a DragTapListener, so it overloads View.setOnClickListener rather than overriding it.
     * onTouchEvent calls the listener directly, so it must be set before the user can tap.
     */
    public void setOnClickListener(DragTapListener l) {
        tapListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down on the icon starts a gesture; returning false declines the touch, so
                // this view gets no MOVE or UP events for it.
                if (buttonRect.contains(touchX, touchY)) {
                    downTime = System.currentTimeMillis();
                } else {
                    return false;  // If it isn't in the button, we don't want to use it
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Adjust the drawable rect
                buttonRect.left = touchX - buttonWidth / 2;
                buttonRect.top = touchY - buttonHeight / 2;
                clampToScreen();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Adjust the drawable rect
                buttonRect.left = touchX - buttonWidth / 2;
                buttonRect.top = touchY - buttonHeight / 2;

                // Snap to edges
                snapToEdge();

                // dx and dy are the snap distance. The larger one divided by four becomes the
                // duration in milliseconds, so a 400 px jump to the edge takes 100 ms.
                int dx = Math.abs(buttonRect.left - (touchX - buttonWidth / 2));
                int dy = Math.abs(buttonRect.top - (touchY - buttonHeight / 2));

                int time = dx > dy ? dx / 4 : dy / 4;
                PreferenceHelper.putInt(context, "drag_button_left", buttonRect.left);
                PreferenceHelper.putInt(context, "drag_button_top", buttonRect.top);
                animateTo(touchX - buttonWidth / 2, touchY - buttonHeight / 2, buttonRect.left, buttonRect.top, time);


                // A press shorter than 100 ms counts as a tap, but the position is still saved and
                // the snap animation still starts first.
                long t = System.currentTimeMillis();
                if (t - downTime < 100) {
                    tapListener.onTap();
                    return false;
                }
                break;
        }

        // consume the touch event
        return true;
    }

    /**
     * Chooses a target by zone. When its top is within the top eighth, the icon goes to the top
     * edge; when its bottom is past seven eighths, it goes to the bottom edge, keeping its x
     * unless it overhangs a side. Otherwise it goes to the side its left is nearer to. For a
     * 1080x1920 screen and a 120 px icon, top 100 (below 240) snaps to top 0, and a middle drop
     * with left 300 (below 480) snaps to left 0.
     */
    private void snapToEdge() {
        if (buttonRect.top < screenHeight / 8) {
            if (buttonRect.left < 0) {     //top left
                buttonRect.left = 0;
            } else if (buttonRect.left + buttonWidth > screenWidth) {   //top right
                buttonRect.left = screenWidth - buttonWidth;
            }
            buttonRect.top = 0;
        } else if (buttonRect.bottom > screenHeight * 7 / 8) {
            if (buttonRect.left < 0) {    //bottom left
                buttonRect.left = 0;
            } else if (buttonRect.left + buttonWidth > screenWidth) {   //bottom right
                buttonRect.left = screenWidth - buttonWidth;
            }
            buttonRect.top = screenHeight - buttonHeight;
        } else { //center
            if (buttonRect.left < screenWidth / 2 - buttonWidth / 2) {
                buttonRect.left = 0;   // left
            } else {
                buttonRect.left = screenWidth - buttonWidth; //right
            }
        }
        // Right and bottom always follow from left and top, so callers only need to set those two.
        buttonRect.right = buttonRect.left + buttonWidth;
        buttonRect.bottom = buttonRect.top + buttonHeight;
    }

    /**
     * Pulls each axis back inside the screen independently, which keeps the whole icon visible as
     * long as it is no larger than the screen.
     */
    private void clampToScreen() {
        if (buttonRect.left < 0) {              // left
            buttonRect.left = 0;
        } else if (buttonRect.left + buttonWidth > screenWidth) {   // right
            buttonRect.left = screenWidth - buttonWidth;
        }

        if (buttonRect.top < 0) {           // top
            buttonRect.top = 0;
        } else if (buttonRect.top + buttonHeight > screenHeight) {  // bottom
            buttonRect.top = screenHeight - buttonHeight;
        }

        buttonRect.right = buttonRect.left + buttonWidth;
        buttonRect.bottom = buttonRect.top + buttonHeight;
    }


    /**
     * Interpolates left and top from start to end with an accelerating curve and rewrites
     * buttonRect on each frame. The endpoints are kept in shared fields, so a new call also
     * changes the targets of any animation still running.
     */
    public void animateTo(int startX, int startY, int endX, int endY, long time) {
        this.animStartX = startX;
        this.animStartY = startY;
        this.animEndX = endX;
        this.animEndY = endY;

        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(time);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float moveRatio = (Float) animation.getAnimatedValue();
                // For example, start 500, end 960 and ratio 0.5 give 500 + 460 * 0.5 = 730.
                int left = (int) (animStartX + (animEndX - animStartX) * moveRatio); // start + (end - start) * ratio
                int top = (int) (animStartY + (animEndY - animStartY) * moveRatio);
                if (buttonRect == null) {
                    buttonRect = new Rect(left, top, left + buttonWidth, top + buttonHeight);
                }
                buttonRect.left = left;
                buttonRect.right = left + buttonWidth;
                buttonRect.top = top;
                buttonRect.bottom = top + buttonHeight;
                DragImageButton.this.postInvalidate();
            }
        });
        anim.start();
    }

    /**
     * Re-reads the screen size, clamps the icon into the new bounds, snaps it to an edge, then
     * redraws.
     */
    public void refreshBounds() {
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        clampToScreen();
        snapToEdge();
        invalidate();
    }

    public interface DragTapListener {
        /**
         * called when the image was tapped
         */
        void onTap();
    }
}
