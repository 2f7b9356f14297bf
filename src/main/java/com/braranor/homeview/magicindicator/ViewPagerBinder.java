package com.braranor.homeview.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Links a pager to an indicator, so the highlight follows swipes and selections.
 */
public final class ViewPagerBinder {

    private ViewPagerBinder() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Each call adds another listener and none is removed, so binding twice reports every
        // event twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // The listener fires only on change, so the current page is pushed now; otherwise nothing
        // shows selected until the first swipe.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0f, 0);
    }
}
