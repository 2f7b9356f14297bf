package com.braranor.homeview.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that lets a listener take over a drag from its children. Distances are in screen
 * coordinates, since the layout itself may move with the finger: shouldInterceptTouchEvent gets
 * the distance from the touch-down point, onMoveMotionEvent the distance from the previous event.
 */
public class ScrollInterceptFrameLayout extends FrameLayout {

    /**
     * Callbacks run on the UI thread during touch dispatch, in the order down, intercept query,
     * moves, then up or cancel.
     */
    public interface ScrollInterceptionListener {
        /**
         * @param childIntercepted true when a child has asked the parents not to intercept
         */
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean childIntercepted, float dx, float dy);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float dx, float dy);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }

    private ScrollInterceptionListener listener;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean childIntercepted;

    public ScrollInterceptFrameLayout(Context context) {
        super(context);
    }

    public ScrollInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollInterceptionListener(ScrollInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Kept so the listener can weigh a child's request; super still stops
        // onInterceptTouchEvent from being called while it is set.
        childIntercepted = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void onDown(MotionEvent ev) {
        // Raw coordinates, because getX() would shift as the layout moves with the finger.
        downX = lastX = ev.getRawX();
        downY = lastY = ev.getRawY();
        dragging = false;
        listener.onDownMotionEvent(ev);
    }

    /**
     * Asks the listener with the distance since touch-down; once it agrees, moves are reported
     * from the current point on.
     */
    private boolean startDrag(MotionEvent ev) {
        // Called repeatedly until the listener agrees, with the distance since down, not since the
        // last move.
        dragging = listener.shouldInterceptTouchEvent(ev, childIntercepted,
                ev.getRawX() - downX, ev.getRawY() - downY);
        if (dragging) {
            // Resetting here drops the travel before the claim: down at 100, claimed at 130, next
            // move at 135 reports dx 5, not 35.
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The framework clears the disallow flag on every down without calling the
                // override above, so the copy is reset to match.
                childIntercepted = false;
                onDown(ev);
                // Never claim the down, so children still receive it and can take the gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true once makes the children get ACTION_CANCEL and sends the rest of
                // the gesture to onTouchEvent.
                return dragging || startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch; keep the gesture so later moves can still be claimed.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Reached when no child took the gesture; the event is kept even if the
                    // listener declines, so it is asked again on the next move.
                    startDrag(ev);
                    return true;
                }
                float dx = ev.getRawX() - lastX;
                float dy = ev.getRawY() - lastY;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                listener.onMoveMotionEvent(ev, dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are reported only for gestures the listener claimed.
                if (dragging) {
                    dragging = false;
                    listener.onUpOrCancelMotionEvent(ev);
                }
                return true;
            default:
                return true;
        }
    }
}
