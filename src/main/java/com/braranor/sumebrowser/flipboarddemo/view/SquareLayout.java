/*
 * A RelativeLayout measured as a square whose side is the width it is offered.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {


    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }





    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //强制宽度和高度相等
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize with a minimum of 0 takes the spec's size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        int childHightSize= getMeasuredHeight();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);

        // Passing the exact-width spec for both dimensions forces height to equal width: a 300 px
        // wide slot yields 300 × 300 whatever the height spec says.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
