/*
 * Relays the top-sites view's change notification to a bound HomePageViewManager by calling the
 * manager's static access$4600 method with that manager.
 */
package com.braranor.homeview;

import com.braranor.homeview.view.TopSitesView;

final class TopSitesViewListener
        implements TopSitesView.Callback2 {

    private TopSitesViewListener(HomePageViewManager homepageviewmanager) {
        manager = homepageviewmanager;
    }

    public static TopSitesView.Callback2 create(HomePageViewManager homepageviewmanager) {
        return new TopSitesViewListener(homepageviewmanager);
    }

    @Override
    public void onChanged() {
        HomePageViewManager.access$4600(manager);
    }

    private final HomePageViewManager manager;
}
