/*
 * Click handler for the "more" control of an UpTitleDownPic3 home-page item. Each instance holds
 * one callback and one resource, and on every click passes both, along with the clicked view, to
 * HomePageUpTitleDownPic3ItemView.onMoreClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

final class UpTitleDownPic3MoreClickListener implements View.OnClickListener {
    private final ResourceItemListener.ResourceItemCallback listener;
    private final HomeResource resource;

    private UpTitleDownPic3MoreClickListener(ResourceItemListener.ResourceItemCallback listener, HomeResource resource) {
        this.listener = listener;
        this.resource = resource;
    }

    /**
     * The constructor is private, so this factory is the only way to make the handler. It returns
     * it as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(ResourceItemListener.ResourceItemCallback listener, HomeResource resource) {
        return new UpTitleDownPic3MoreClickListener(listener, resource);
    }

    @Override
    public void onClick(View v) {
        HomePageUpTitleDownPic3ItemView.onMoreClick(listener, resource, v);
    }
}
