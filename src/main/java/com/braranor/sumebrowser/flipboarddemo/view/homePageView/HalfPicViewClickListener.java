/*
 * Click listener fixed to one callback and one resource; a click forwards the clicked view
 * together with the resource to the callback's onItemClick.
 */
package com.braranor.sumebrowser.flipboarddemo.view.homePageView;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener.ResourceItemCallback;

final class HalfPicViewClickListener implements View.OnClickListener {

    private final ResourceItemCallback callback;

    private final HomeResource resource;

    private HalfPicViewClickListener(ResourceItemCallback callback,HomeResource resource){
        this.callback = callback;
        this.resource = resource;
    }

    public static View.OnClickListener create(ResourceItemCallback callback,HomeResource resource){
        return new HalfPicViewClickListener(callback,resource);
    }

    @Override
    public void onClick(View view) {
        // Both values reach the callback unchanged; a null callback is not checked and throws only
        // once a click arrives.
        callback.onItemClick(view,resource);

    }
}
