/*
 * A task run later to hide the refresh tip of a HomeTabsController: it starts the given slide-out
 * animation on the tip and then sets the tip to GONE.
 */
package com.braranor.homeview;

import android.view.View;
import android.view.animation.TranslateAnimation;

final class HideGuideRunnable
        implements Runnable {

    private HideGuideRunnable(HomeTabsController homepageviewmanager, TranslateAnimation translateanimation) {
        owner = homepageviewmanager;
        animation = translateanimation;
    }

    public static Runnable create(HomeTabsController homepageviewmanager, TranslateAnimation translateanimation) {
        return new HideGuideRunnable(homepageviewmanager, translateanimation);
    }

    @Override
    public void run() {
        // Reads the owner's package-visible refreshTip field directly, so that field must already
        // hold a view when this runs.
        owner.refreshTip.startAnimation(animation);
        owner.refreshTip.setVisibility(View.GONE);
    }

    private final TranslateAnimation animation;
    private final HomeTabsController owner;
}
