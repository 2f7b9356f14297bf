/*
 * A ListView whose measured height covers all of its rows instead of a scrollable window onto
 * them.
 */
package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PreferenceListView extends ListView {

    public PreferenceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public PreferenceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PreferenceListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take the full height of all its items
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 bits a MeasureSpec leaves
        // beside its two mode bits. With AT_MOST, the list takes its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
