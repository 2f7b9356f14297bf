/*
 * Immutable per-card result of a stack strategy: scale on each axis, pixel offsets, z index and
 * alpha, held in final package-visible fields.
 */
package com.braranor.sumebrowser.ui.widget.stackcardlayoutmanager;

public class ItemTransform {
    final float scaleX;
    final float scaleY;
    final int offsetX;
    final int offsetY;
    final int zIndex;
    final float alpha;

    public ItemTransform(float scaleX, float scaleY, int offsetX, int offsetY, int zIndex, float alpha) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zIndex = zIndex;
        this.alpha = alpha;
    }
}
