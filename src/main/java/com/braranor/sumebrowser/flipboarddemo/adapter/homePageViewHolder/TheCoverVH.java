/*
 * Holds a cover page with a single resource item view and fills it from a HomePageData using the
 * given callback. The ButterKnife.bind call in the constructor fills the items array that bindData
 * reads.
 */
package com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.data.HomePageData;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

public class TheCoverVH extends RecyclerView.ViewHolder {

    @BindViews({R.id.item})
    ResourceItemListener[] items;

    public TheCoverVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void bindData(HomePageData data, ResourceItemListener.ResourceItemCallback callback) {
        HomeResource[] homeResources = data.getHomeResources();
        int length = homeResources.length;
        // Only index 0 has a view, so the data is expected to carry exactly one resource for this
        // holder.
        for (int i = 0; i < length; i++) {
            HomeResource homeResource = homeResources[i];
            ResourceItemListener itemView = items[i];
            itemView.bind(homeResource,callback);
        }
    }

}
