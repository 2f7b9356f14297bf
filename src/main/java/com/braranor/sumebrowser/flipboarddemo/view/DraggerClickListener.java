/*
 * Adapts a FloatingDragger to the floating-button click callback: the static factory `of` wraps
 * the dragger, and each click hands it to FloatingDragger.access$3500.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

final class DraggerClickListener implements FloatingDragger.OnFloatingButtonClickListener {

    private final FloatingDragger dragger;

    private DraggerClickListener(final FloatingDragger dragger) {
        this.dragger = dragger;
    }

    public static FloatingDragger.OnFloatingButtonClickListener of(final FloatingDragger dragger) {
        return new DraggerClickListener(dragger);
    }

    @Override
    public void onFloatingButtonClick() {
        FloatingDragger.access$3500(dragger);
    }
}
