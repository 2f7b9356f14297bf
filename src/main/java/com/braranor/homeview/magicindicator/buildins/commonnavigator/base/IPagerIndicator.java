package com.braranor.homeview.magicindicator.buildins.commonnavigator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * Decoration drawn over the title strip that follows the pager.
 */
public interface IPagerIndicator {
    /**
     * Bounds of each title's content, in the strip's coordinates, refreshed after every layout.
     */
    void onPositionDataProvide(List<Rect> positions);

    /**
     * Can arrive before the first onPositionDataProvide, or with an empty list.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
