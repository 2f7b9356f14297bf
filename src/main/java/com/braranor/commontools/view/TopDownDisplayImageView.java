/*
 * An image view whose constructors all reach the three-argument form and whose drawing is left
 * unchanged to AppCompatImageView.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TopDownDisplayImageView extends AppCompatImageView {


    public TopDownDisplayImageView(Context context) {
        // A null attribute set and a zero default style attribute apply no XML attributes and no
        // theme-supplied style.
        this(context, null);
    }

    public TopDownDisplayImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopDownDisplayImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
