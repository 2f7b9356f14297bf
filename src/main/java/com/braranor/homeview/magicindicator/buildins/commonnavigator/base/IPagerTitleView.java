package com.braranor.homeview.magicindicator.buildins.commonnavigator.base;

/**
 * One title of the strip. The navigator reports selection changes and, while the pager scrolls,
 * how much of the highlight the title holds (1 fully selected, 0 not at all).
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * Called for every title on every scroll frame, including those with progress 0.
     */
    void onSelectionProgress(int index, float progress);
}
