package com.braranor.homeview.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.braranor.homeview.magicindicator.buildins.UiUtils;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.base.IPagerTitleView;

/**
 * A centred one-line title that switches between its normal and selected colour.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        // Centred, with 10 dp of side padding and none above or below; long titles stay on one
        // line and end in an ellipsis.
        setGravity(Gravity.CENTER);
        int padding = UiUtils.dipToPx(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once, so a title shows in the normal colour before any selection call.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; it shows on the next onSelected.
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /**
     * No blending here; the colour changes only on select or deselect.
     */
    @Override
    public void onSelectionProgress(int index, float progress) {
    }
}
