/*
 * Click listener that holds one callback and one resource and, on a click, hands both the clicked
 * view and the resource to the callback's onItemClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class FullScreenViewClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private FullScreenViewClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    public static View.OnClickListener create(ResourceItemCallback callback, HomeResource resource){
        return new FullScreenViewClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        // The view passed on is the one that received the click; callback is not null-checked, so
        // a null one fails only here.
        callback.onItemClick(view,resource);
    }
}
