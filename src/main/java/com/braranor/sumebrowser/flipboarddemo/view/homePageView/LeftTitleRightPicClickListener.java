/*
 * Click listener fixed to one callback and one resource; any click sends only the resource to
 * onResourceClick, and the clicked view is not used.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class LeftTitleRightPicClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private LeftTitleRightPicClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    /**
     * Only entry point, since the constructor is private; every call builds a new listener for the
     * pair given.
     */
    public static View.OnClickListener create(ResourceItemCallback callback,HomeResource resource){
        return new LeftTitleRightPicClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        callback.onResourceClick(resource);
    }

}
