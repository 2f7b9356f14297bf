/*
 * Contract for an item that binds a HomeResource and reports clicks through a callback, either on
 * the resource alone or with the clicked view.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.view.View;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

public interface ResourceItemListener {

    void bind(HomeResource resource, ResourceItemCallback callback);

    interface ResourceItemCallback {
        void onResourceClick(HomeResource resource);

        void onItemClick(View view, HomeResource resource);
    }
}
