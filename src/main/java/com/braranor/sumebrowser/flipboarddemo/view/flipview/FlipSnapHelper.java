package com.braranor.sumebrowser.flipboarddemo.view.flipview;

import android.support.v7.widget.PagerSnapHelper;

/**
 * Ends every drag or fling of the flip list on a whole page.
 */
public class FlipSnapHelper extends PagerSnapHelper {
}
