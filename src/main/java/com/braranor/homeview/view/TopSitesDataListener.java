/*
 * Adapts a TopSitesView to the editor's finish callback: when editing ends, the edited list and
 * delete count pass unchanged to TopSitesView.onEditFinished. Instances come only from create.
 */
package com.braranor.homeview.view;

import com.braranor.homeview.TopSiteEditor;

import java.util.List;

final class TopSitesDataListener implements TopSiteEditor.EditFinishListener {

    private final TopSitesView topSitesView;

    private TopSitesDataListener(TopSitesView topSitesView){
        this.topSitesView = topSitesView;
    }

    public static TopSiteEditor.EditFinishListener create(TopSitesView topSitesView) {
        return new TopSitesDataListener(topSitesView);
    }

    @Override
    public void onEditFinished(List data, int delCount) {
        topSitesView.onEditFinished(data, delCount);
    }
}
