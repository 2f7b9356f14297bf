/*
 * Holds one page of up to four resource item views and fills them from a HomePageData, handing
 * every view the same callback. ButterKnife.bind in the constructor fills the items array, so it
 * must run before bindData reads that array.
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

public class NormalVH extends RecyclerView.ViewHolder {

    @BindViews({R.id.item1,R.id.item2,R.id.item3,R.id.item4})
    ResourceItemListener[] items;

    public NormalVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void bindData(HomePageData data, ResourceItemListener.ResourceItemCallback callback) {
        HomeResource[] homeResources = data.getHomeResources();
        int length = homeResources.length;
        // Resources are matched to views by index, so the data should carry at most four. Views
        // past its length keep whatever they showed before.
        for (int i = 0; i < length; i++) {
            HomeResource homeResource = homeResources[i];
            ResourceItemListener itemView = items[i];
            itemView.bind(homeResource,callback);
        }
    }

}
