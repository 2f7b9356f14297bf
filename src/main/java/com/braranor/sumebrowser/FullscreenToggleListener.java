/*
 * Turns a tap on the floating drag button into leaving fullscreen.
 */
package com.braranor.sumebrowser;

import com.braranor.sumebrowser.ui.fullscreen.DragImageButton;

final class FullscreenToggleListener implements DragImageButton.DragTapListener {
    private final ToolbarController owner;

    private FullscreenToggleListener(ToolbarController owner) {
        this.owner = owner;
    }

    public static DragImageButton.DragTapListener create(ToolbarController owner) {
        return new FullscreenToggleListener(owner);
    }

    @Override
    public void onTap() {
        // Clearing the flag first lets a later scroll move in onTouchMove auto-hide the bars
        // again.
        owner.autoHidden = false;
        owner.updateBars(false);
    }
}
