/*
 * RecyclerView that stops a scroll left in the dragging state shortly after a fling, unless a
 * touch is in progress. fling posts a delayed message to a Handler, onTouchEvent records in
 * isMoving whether a finger is down, and when the message arrives 200 ms later the handler checks
 * that flag and the scroll state before calling stopScroll.
 */
package com.braranor.sumebrowser.flipboarddemo.view.flipview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 优化recyclerview 的fling 方法
 */

public class FlingRecyclerView extends RecyclerView{

    int scale = 2;
    private boolean isMoving = false;

    public FlingRecyclerView(Context context) {
        super(context);

    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // stop a drag-state scroll shortly after a fling unless the finger is still down
    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean fling = super.fling(velocityX, velocityY);
        // Only a fling that leaves the state at DRAGGING schedules the check; removing any pending
        // message 0 first keeps a single check, timed from the latest fling.
        if (getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollerHander.removeMessages(0);
            scrollerHander.sendEmptyMessageDelayed(0, 200);
        }
        return fling;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
    }

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that constructs
     * the view.
     */
    private Handler scrollerHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finger still down means the drag is ongoing, so the scroll is left alone.
            if (!isMoving) {
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    FlingRecyclerView.this.stopScroll();
                }
            }
        }
    };

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Flinging state listener
     */
    public interface FlingStateListener {
        void onFlingStateChanged(boolean flingStart, boolean flingEnd);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean touch  =  super.onTouchEvent(e);
        // Runs after super has handled the event; secondary-pointer actions match no case and
        // leave isMoving unchanged.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                break;
        }
        if(e.getAction() == MotionEvent.ACTION_UP){
            isMoving = false;
        }
        return touch;
    }


}
