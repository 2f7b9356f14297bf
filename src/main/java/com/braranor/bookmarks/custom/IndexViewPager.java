package com.braranor.bookmarks.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setScanScroll(false)), e.g. while bookmarks are
 * being managed; pages can still be changed in code.
 */
public class IndexViewPager extends ViewPager {
	/**
	 * Starts scrollable. Only setScanScroll changes it.
	 */
	private boolean scrollable = true;

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When off, the pager neither steals nor handles touches, so its pages still get them.
		// setCurrentItem still works.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}
}
