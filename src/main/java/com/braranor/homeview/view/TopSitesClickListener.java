/*
 * Forwards every click from the views it is attached to straight to the owning TopSitesView's
 * onClick; the private constructor leaves the static create factory as the only way to obtain one.
 */
package com.braranor.homeview.view;

import android.view.View;

final class TopSitesClickListener implements View.OnClickListener {

    private final TopSitesView topSitesView;

    private TopSitesClickListener(TopSitesView topSitesView) {
        this.topSitesView = topSitesView;
    }

    public static View.OnClickListener create(TopSitesView topSitesView){
        return new TopSitesClickListener(topSitesView);
    }

    @Override
    public void onClick(View view) {
        topSitesView.onClick(view);
    }
}
