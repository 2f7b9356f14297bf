/*
 * Adapts an animator's frame updates to a HomePageViewManager: on each frame of the animator it is
 * registered on, the bound manager and that animator are handed to the manager's static
 * access$4800 method.
 */
package com.braranor.homeview;

import android.animation.ValueAnimator;

final class AnimationUpdateListener
        implements android.animation.ValueAnimator.AnimatorUpdateListener {

    private AnimationUpdateListener(HomePageViewManager homepageviewmanager) {
        manager = homepageviewmanager;
    }

    public static android.animation.ValueAnimator.AnimatorUpdateListener create(HomePageViewManager homepageviewmanager) {
        return new AnimationUpdateListener(homepageviewmanager);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        HomePageViewManager.access$4800(manager, valueanimator);
    }

    private final HomePageViewManager manager;
}
