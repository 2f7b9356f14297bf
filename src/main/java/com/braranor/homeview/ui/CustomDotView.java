/*
 * Small indicator view that paints a filled dot of 2dp radius, darker gray when selected and
 * lighter gray otherwise. onMeasure records the sizes from the incoming specs, and onDraw places
 * the dot using half of those values. setSelected schedules a redraw so the color follows the
 * selection.
 */
package com.braranor.homeview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.R;

public class CustomDotView extends View {

    private Paint paint;
    private int width;
    private int height;

    public CustomDotView(Context context) {
        this(context, null);
    }

    public CustomDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These are the spec sizes, not getMeasuredWidth or getMeasuredHeight, so they hold what
        // the parent offered.
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // postInvalidate may be called off the UI thread and queues the redraw that switches the
        // dot's color.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isSelected()) {
            paint.setColor(getResources().getColor(R.color.gray_596067));
            canvas.drawCircle(height / 2, width / 2, DisplayUtils.dp2px(getContext(), 2.0F), paint);
        } else {
            paint.setColor(getResources().getColor(R.color.gray_999B9E));
            canvas.drawCircle(height / 2, width / 2, DisplayUtils.dp2px(getContext(), 2.0F), paint);
        }

    }
}
