/*
 * A ViewPager that reports large vertical drags to a listener and ignores page swipes while pages
 * are locked. It also controls when it takes a gesture from its children. A horizontal swipe that
 * starts inside a title band is left to the children. Elsewhere the pager takes over once
 * horizontal motion outruns vertical motion by more than the touch slop between two move events.
 */
package com.braranor.homeview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.braranor.homeview.HomePageViewManager;
import com.braranor.homeview.tab.TabManager;

public class MyTouchViewPager extends ViewPager {
    private static final String TAG = "MyTouchViewPager";
    
    /**
     * Band limits in px, measured from this view's top; when both are zero the band check is
     * skipped.
     */
    int mTitleTop;
    int mTitleBottom;
    private float lastRawX;
    private float lastRawY;

    private final int mTouchSlop;
    
    private float mPreX;
    private float mPreY;
    private float mInterceptX;
    private float mInterceptY;

    private TabManager manager;

    private TouchViewPagerMotionEvent touchViewPagerMotionEvent;

    public MyTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float currX = ev.getRawX ();
            float currY = ev.getRawY ();
            // Fires once the finger has moved at least 100 px vertically since the reference
            // point, and more than it moved sideways. For example, going from y 800 to 690 with 20
            // px of sideways motion gives isUp true.
            if(Math.abs (lastRawY - currY)>= 100 && Math.abs (lastRawY - currY)>Math.abs (lastRawX - currX)){
                boolean isUp = lastRawY - currY>0;
                // There is no null check here, so the listener must be set before a move arrives.
                // The second argument is always true, the return value is ignored, and the
                // reference is reset, so the next callback needs a further 100 px.
                touchViewPagerMotionEvent.onVerticalScroll (isUp,true);
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
            }
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredHeight();
    }
    
    //页面锁定时不响应触摸翻页
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
        // Returning false skips ViewPager's own drag handling, so the page cannot be swiped while
        // it is locked.
        if (HomePageViewManager.sPageLocked){  
            return false;  
        }  
        return super.onTouchEvent(ev);  
    } 
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTitleTop != 0 || mTitleBottom != 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mPreX = ev.getX();
                mPreY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float currentX = ev.getX();
                float currentY = ev.getY();
                // The bounds are strict, so a gesture starting exactly on a band edge counts as
                // outside. Inside the band, a move or up that is more horizontal than vertical
                // returns false, which leaves the swipe to the child and skips the tracking below.
                if (mPreY > mTitleTop && mPreY < mTitleBottom) {

                    float diffX = Math.abs(currentX - mPreX);
                    float diffY = Math.abs(currentY - mPreY);

                    if (diffY < diffX) {
                        return false;
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {

                float currentX = ev.getX();
                float currentY = ev.getY();
                if (mPreY > mTitleTop && mPreY < mTitleBottom) {
                    float diffX = Math.abs(currentX - mPreX);
                    float diffY = Math.abs(currentY - mPreY);

                    if (diffY < diffX) {
                        return false;
                    }
                }
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptX = ev.getX();
                mInterceptY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mInterceptX = ev.getX();
                mInterceptY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Zero means there is no reference point; it is set after a take-over, so the
                // first move after one only re-seeds. A real coordinate of 0 is treated the same
                // way.
                if(mInterceptY == 0f || mInterceptX == 0f) {
                    mInterceptX = ev.getX();
                    mInterceptY = ev.getY();
                }
                float diffX = ev.getX() - mInterceptX;
                float diffY = ev.getY() - mInterceptY;
                // Example: a step of 20 px right and 5 px down gives 20 - 5 = 15, and the pager
                // takes over if that exceeds the slop. The signs are kept, so 10 right and 8 up
                // gives 18.
                if (Math.abs(diffX) - Math.abs(diffY) > 0) {
                    float mOffsetY = diffX - diffY;
                    if (Math.abs(mOffsetY) > mTouchSlop) {
                        mInterceptX = 0f;
                        mInterceptY = 0f;
                        return true;
                    }
                }
                // The reference moves with every move event, so each comparison looks at the step
                // since the previous event, not at the whole drag.
                mInterceptX = ev.getX();
                mInterceptY = ev.getY();

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds: 10dp at density 2.75 is 27.5, and 28.0
        // truncates to 28.
        return (int) (dipValue * scale + 0.5f);
    }
    
    public void setCurrentDisInterceptZoom(int top, int bottom) {
        int tmpBottom = bottom;
        // Both values are taken in dp and stored in px; a bottom of 0 stands for 40dp.
        if (bottom == 0) {
            tmpBottom = 40;
        }
        mTitleTop = dip2px(getContext(), top);
        mTitleBottom = dip2px(getContext(), tmpBottom);
    }

    public void setTabManager(TabManager manager) {
        this.manager = manager;
    }

    public interface TouchViewPagerMotionEvent{
        boolean onVerticalScroll(boolean up, boolean down);
    }

    public void setTouchViewPagerMotionEvent(TouchViewPagerMotionEvent touchViewPagerMotionEvent) {
        this.touchViewPagerMotionEvent = touchViewPagerMotionEvent;
    }

}
