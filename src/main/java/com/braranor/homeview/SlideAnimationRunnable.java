/*
 * A task bound to a HomePageViewManager and a translate animation. When run, it passes both to the
 * manager's static access$4900 method, so whatever that method does happens at the time the task
 * is scheduled for.
 */
package com.braranor.homeview;

import android.view.animation.TranslateAnimation;

final class SlideAnimationRunnable
        implements Runnable {

    private SlideAnimationRunnable(HomePageViewManager homepageviewmanager, TranslateAnimation translateanimation) {
        manager = homepageviewmanager;
        animation = translateanimation;
    }

    public static Runnable create(HomePageViewManager homepageviewmanager, TranslateAnimation translateanimation) {
        return new SlideAnimationRunnable(homepageviewmanager, translateanimation);
    }

    @Override
    public void run() {
        HomePageViewManager.access$4900(manager, animation);
    }

    private final TranslateAnimation animation;
    private final HomePageViewManager manager;
}
