/*
 * Supplies the stack's placement values: a fit scale, a base offset, and each card's scale, shift
 * and alpha from its fractional position. getScale may switch the layout manager to mode 2 and set
 * reversed, which makes the three spacing getters return smaller values. So getOffset and
 * getItemTransform depend on getScale having run first.
 */
package com.braranor.sumebrowser.ui.widget.stackcardlayoutmanager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class DefaultStackStrategy implements StackCardLayoutManager.StackStrategy {
    /**
     * Card scale is (20 - |pos - 2.5|)/20 capped at 1, e.g. 0.875 at position 0.
     */
    private static final int SCALE_RANGE = 20;
    private boolean reversed = false;

    /**
     * The factor is 0.225 normally (1.5/12 + 3.5/35) and 0.39 reversed, so a 1000 px extent gives
     * 225 or 390. With opposite layout and scroll signs it returns the extent minus the item
     * scroll size minus that offset.
     */
    public int computeOffset(@NonNull StackCardLayoutManager lm, int itemScrollSize) {
        float factor = 1.5f / getNearSpacing() + 3.5f / getFarSpacing();
        int offset = (int) (itemScrollSize * factor);
        return lm.getLayoutSign() * lm.getScrollSign() < 0 ? itemScrollSize - lm.getItemScrollSize() - offset : offset;
    }

    /**
     * Scale stays 1 unless the stack is shorter than the card, e.g. height 600 over card 800 gives
     * 0.75; once reversed is set here, nothing in this class clears it.
     */
    @Override public float getScale(@NonNull StackCardLayoutManager lm, int direction) {
        float scale = 1;
        int parentHeight = lm.getStackHeight();
        int parentWidth = lm.getStackWidth();
        int offsetN = lm.getVerticalCardSize();
        int offsetM = lm.getHorizontalCardSize();
        if (direction == RecyclerView.VERTICAL && parentHeight < parentWidth) {
            if (parentHeight < offsetN) {
                scale = 1f * parentHeight / offsetN;
            }
            lm.setLayoutMode(2);
            reversed = true;
        } else if (direction == RecyclerView.HORIZONTAL) {
            if (parentHeight < offsetM) {
                scale = 1f * parentHeight / offsetM;
            }
            if (parentWidth < parentHeight) {
                lm.setLayoutMode(2);
                reversed = true;
            }
        }
        return scale;
    }

    @Override public int getOffset(@NonNull StackCardLayoutManager lm, int direction) {
        return computeOffset(lm, direction == RecyclerView.VERTICAL ? lm.getStackHeight() : lm.getStackWidth());
    }

    @Override public ItemTransform getItemTransform(@NonNull StackCardLayoutManager lm,
                                                    float itemCenterPos, int direction) {
        float scale = 1;
        float alpha = 1;
        int offsetX = 0;
        int offsetY = 0;
        scale = Math.min((SCALE_RANGE - Math.abs(itemCenterPos - 2.5f)) / SCALE_RANGE, 1.0f);

        int parentWidth = lm.getStackWidth();
        int parentHeight = lm.getStackHeight();

        int index = reversed ? 1 : 2;
        float offsetFactor;
        // Both branches give -index/near at -index, which keeps the shifts continuous; e.g. normal
        // position -3 gives -1/35 - 2/12 ≈ -0.195, or -195 px on a 1000 px stack.
        if (itemCenterPos <= -index) {
            offsetFactor = (itemCenterPos + index) / getFarSpacing() - index / getNearSpacing();
        } else if (itemCenterPos <= 0) {
            offsetFactor = itemCenterPos / getNearSpacing();
        } else {
            float factor = getStepFactor();
            offsetFactor = itemCenterPos / factor;
        }

        if (RecyclerView.VERTICAL == direction) {
            offsetY = Math.round(offsetFactor * parentHeight);
        } else {
            offsetX = Math.round(offsetFactor * parentWidth);
        }

        // Items fade out over the four positions behind the front one
        if (-4 < itemCenterPos && itemCenterPos < 0) {
            alpha = itemCenterPos / 3 + 4 / 3f;
        } else if (itemCenterPos <= -4) {
            alpha = 0.f;
        } else {
            alpha = 1.f;
        }
        ItemTransform transform =
            new ItemTransform(scale, scale, offsetX, offsetY, -1, alpha);
        return transform;
    }

    public float getFarSpacing() {
        return reversed ? 25f : 35f;
    }

    public float getNearSpacing() {
        return reversed ? 6f : 12f;
    }

    public float getStepFactor() {
        return reversed ? 2f : 2.5f;
    }
}
