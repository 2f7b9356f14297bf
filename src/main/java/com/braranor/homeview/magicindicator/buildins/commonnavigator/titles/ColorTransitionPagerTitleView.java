package com.braranor.homeview.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * Blends from the normal to the selected colour as the pager scrolls, instead of switching when a
 * page is selected.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * One evaluator serves every call; with int colours it returns a boxed Integer, hence the
     * cast.
     */
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Left empty so the colour comes only from onSelectionProgress; setting it here would override
     * the blend.
     */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onSelectionProgress(int index, float progress) {
        // progress 0 gives normalColor, 1 gives selectedColor, and 0.5 an even mix of each
        // channel.
        setTextColor((Integer) evaluator.evaluate(progress, normalColor, selectedColor));
    }
}
