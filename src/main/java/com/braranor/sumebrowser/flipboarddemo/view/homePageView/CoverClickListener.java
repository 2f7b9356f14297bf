/*
 * Click handler for a cover item on the home page. Each instance holds one callback and one
 * resource, and on every click passes both, along with the clicked view, to
 * HomePageTheCoverView.onItemClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

final class CoverClickListener implements View.OnClickListener {
    private final ResourceItemListener.ResourceItemCallback listener;
    private final HomeResource resource;

    private CoverClickListener(ResourceItemListener.ResourceItemCallback listener, HomeResource resource) {
        this.listener = listener;
        this.resource = resource;
    }

    /**
     * The constructor is private, so this factory is the only way to make the handler. It returns
     * it as a plain View.OnClickListener.
     */
    public static View.OnClickListener create(ResourceItemListener.ResourceItemCallback listener, HomeResource resource) {
        return new CoverClickListener(listener, resource);
    }

    @Override
    public void onClick(View v) {
        HomePageTheCoverView.onItemClick(listener, resource, v);
    }
}
