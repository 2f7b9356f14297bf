/*
 * Draws a text view's text with its right icon placed just after the text, then centers that pair
 * horizontally within the view.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 作用:text的icon显示在右侧
 */
public class DrawableRightWithTextViewCenter extends AppCompatTextView {

    public DrawableRightWithTextViewCenter(Context context) {
        super(context);
    }

    public DrawableRightWithTextViewCenter(Context context,
                                           AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightWithTextViewCenter(Context context,
                                           AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean needSetPadding = true;
        Drawable[] drawables = getCompoundDrawables();
        Drawable rightDrawable = drawables != null ? drawables[2] : null;
        if (rightDrawable == null) {
            needSetPadding = false;
        }
        if (needSetPadding) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int rightDrawableWidth = 0;
            rightDrawableWidth = rightDrawable.getIntrinsicWidth();
            float bodyWidth = textWidth + rightDrawableWidth
                    + drawablePadding;
            // A right padding of width minus body leaves a content area exactly as wide as the
            // body, so the right icon, drawn at the content's right edge, lands just after the
            // text; left, top and bottom padding become 0.
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            // Example: width 400, text 100, icon 40 and gap 10 give a right padding of 250 and a
            // shift of 125.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }

}
