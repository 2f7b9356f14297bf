/*
 * Click listener fixed to one callback and one resource; any click sends just the resource to
 * onResourceClick and ignores the clicked view.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class HalfPicClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private HalfPicClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    /**
     * Only way to build one, since the constructor is private; each call returns a new listener
     * for the given pair.
     */
    public static View.OnClickListener create(ResourceItemCallback callback, HomeResource resource){
        return new HalfPicClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        callback.onResourceClick(resource);
    }
}
