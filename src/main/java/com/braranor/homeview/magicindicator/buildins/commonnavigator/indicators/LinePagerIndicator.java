package com.braranor.homeview.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.braranor.homeview.magicindicator.buildins.UiUtils;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line along the bottom edge, under the selected title's text. While the pager scrolls
 * it slides (and blends its colour) towards the next title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * 2dp converted once at construction, for example 6px at density 3.
     */
    private final float lineHeight;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> positions = new ArrayList<>();
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UiUtils.dipToPx(context, 2);
    }

    /**
     * One colour per page, repeated when there are fewer colours than pages.
     */
    public void setColors(Integer... colors) {
        // The paint colour changes only in onPageScrolled, so this invalidate redraws with the old
        // colour until the next scroll event.
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        // Keeps the navigator's list itself, which is refilled after each layout.
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Clamped so on the last page next equals current and the line stays put.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Edges move separately, so the width changes too: 100..200 towards 300..420 at offset 0.5
        // gives 200..310.
        lineLeft = current.left + (next.left - current.left) * positionOffset;
        lineRight = current.right + (next.right - current.right) * positionOffset;
        if (!colors.isEmpty()) {
            // Colours wrap by page: with 3 colours, page 4 blends colour 1 into colour 2.
            int from = colors.get(position % colors.size());
            int to = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) evaluator.evaluate(positionOffset, from, to));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first position data, since both edges start at 0, nor for a
        // title with no content width.
        if (lineRight <= lineLeft) {
            return;
        }
        RectF line = new RectF(lineLeft, getHeight() - lineHeight, lineRight, getHeight());
        // A radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }
}
