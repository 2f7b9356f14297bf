/*
 * Click listener that holds one callback and one resource and, on any click, passes only the
 * resource to onResourceClick; the view that was clicked is dropped.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class FullScreenClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private FullScreenClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    /**
     * The constructor is private, so this factory is the only way in, and each call makes a new
     * listener.
     */
    public static View.OnClickListener create(ResourceItemCallback callback,HomeResource resource){
        return new FullScreenClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        callback.onResourceClick(resource);
    }
}
