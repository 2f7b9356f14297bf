/*
 * Draws a text view's content shifted right so that its left icon and single-line text appear
 * together in the horizontal middle of the view.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 作用:text的icon显示在左侧
 */
public class DrawableLeftWithTextViewCenter extends AppCompatTextView {

    public DrawableLeftWithTextViewCenter(
            Context context) {
        super(context);
    }

    public DrawableLeftWithTextViewCenter(
            Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftWithTextViewCenter(
            Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean needSetPadding = true;
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables != null ? drawables[0] : null;
        // Without a left icon the view draws unchanged.
        if (leftDrawable == null) {
            needSetPadding = false;
        }
        if (needSetPadding) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int leftDrawableWidth = 0;
            leftDrawableWidth = leftDrawable.getIntrinsicWidth();
            // The body is the measured text plus the icon's intrinsic width plus the icon-text
            // gap. Example: width 400, text 100, icon 40 and gap 10 give a body of 150 and a shift
            // of (400 - 150) / 2 = 125.
            float bodyWidth = textWidth + leftDrawableWidth
                    + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }

}
