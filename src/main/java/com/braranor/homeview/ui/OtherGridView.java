/*
 * GridView whose height is measured under a very large AT_MOST bound, so it takes the full height
 * of all its rows.
 */
package com.braranor.homeview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits within the 30 size bits of a MeasureSpec, whose top two bits
     * carry the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 该参数即包含宽度与高度的数据值，同时也包含测量的模式
        /* MeasureSpec.AT_MOST的模式表示评估的尺寸不能超过某个值， MeasureSpec.UNSPECIFIED的模式表示没有限制，
         * 0x1fffffff其实是一个折中的值，好大这样的想法，使得Item View能得到它真实的尺寸（最大）
         */
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

}
