/*
 * Fixed 40dp square view that paints a named icon through CanvasIconDrawer on a background color
 * chosen by position. setIcon stores the name and color and schedules a redraw, and onDraw passes
 * both, with the 35dp icon size, to the drawer.
 */
package com.braranor.homeview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.homeview.util.CanvasIconDrawer;
import com.braranor.homeview.util.ColorUtils;

public class CustomIconView extends View {

    private Paint paint;
    private Context iconContext;
    private int iconWidth;
    private int iconHeight;
    private int iconColor;
    private float iconSize = 75;
    private String iconName = "dd";

    public CustomIconView(Context context) {
        this(context, null);
    }

    public CustomIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewState(context);
    }

    private void initViewState(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        iconWidth = DisplayUtils.dp2px(getContext(), 40.0F);
        iconHeight = DisplayUtils.dp2px(getContext(), 40.0F);
        // Replaces the field default of 75 with 35dp converted to pixels, before any drawing
        // happens.
        iconSize = DisplayUtils.dp2px(getContext(), 35.0F);
        this.iconContext = context;
    }

    public void setIcon(String iconName, int position) {
        this.iconName = iconName;
        // getRandomBgColor returns a color resource id for the position, which is resolved here to
        // a color value.
        this.iconColor = getResources().getColor(ColorUtils.getRandomBgColor(position));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores both specs, so the view is always 40dp by 40dp whatever the layout asks for.
        setMeasuredDimension(iconWidth, iconHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CanvasIconDrawer.draw(iconContext, canvas, iconColor, iconSize, iconName);
    }
}
