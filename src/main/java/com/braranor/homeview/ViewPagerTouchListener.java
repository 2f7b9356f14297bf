/*
 * Answers the pager's vertical-scroll query by passing both flags and the bound
 * HomePageViewManager to the manager's static access$4700 method, and returns that method's result
 * unchanged.
 */
package com.braranor.homeview;

import com.braranor.homeview.view.MyTouchViewPager;

final class ViewPagerTouchListener
        implements MyTouchViewPager.TouchViewPagerMotionEvent {

    private ViewPagerTouchListener(HomePageViewManager homepageviewmanager) {
        manager = homepageviewmanager;
    }

    public static MyTouchViewPager.TouchViewPagerMotionEvent create(HomePageViewManager homepageviewmanager) {
        return new ViewPagerTouchListener(homepageviewmanager);
    }

    @Override
    public boolean onVerticalScroll(boolean flag, boolean flag1) {
        return HomePageViewManager.access$4700(manager, flag, flag1);
    }

    private final HomePageViewManager manager;
}
