/*
 * Click listener fixed to one callback and one resource; each click passes the clicked view along
 * with the resource to the callback's onItemClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class LeftTitleRightPicViewClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private LeftTitleRightPicViewClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    public static View.OnClickListener create(ResourceItemCallback callback,HomeResource resource){
        return new LeftTitleRightPicViewClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        // Neither field is null-checked, so a null callback fails only when a click arrives.
        callback.onItemClick(view,resource);
    }
}
