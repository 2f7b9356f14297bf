package com.braranor.sumebrowser.flipboarddemo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder.LoadingVH;
import com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder.NormalVH;
import com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder.TheCoverVH;
import com.braranor.sumebrowser.flipboarddemo.data.HomePageData;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;
import com.braranor.sumebrowser.flipboarddemo.view.popupwindow.PopInterestChoose;

import java.util.ArrayList;
import java.util.List;

/**
 * The flip tab's pages (HomePageData, one page a position, laid out by its type), followed by a
 * loading page while more can be loaded. Opening an item goes to the listener; an item's more
 * button opens the interest popup.
 */
public class HomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ResourceItemListener.ResourceItemCallback {

    /**
     * The view type of the trailing loading page.
     */
    private static final int TYPE_LOADING = -1;

    public interface OnItemActionListener {
        void onUrlClick(String url);

        void onItemClick(View view, int position);
    }

    private final Context context;
    private final OnItemActionListener listener;
    private final List<HomePageData> items = new ArrayList<>();
    /**
     * Starts true, so the loading page shows as soon as data arrives.
     */
    private boolean loadingVisible = true;

    public HomePageAdapter(Context context, OnItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends; earlier pages stay until clear.
     */
    public void appendItems(List<HomePageData> pages) {
        items.addAll(pages);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return items.size();
    }

    /**
     * Changes getItemCount by one whenever the list is not empty.
     */
    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The loading page follows only a non-empty list while loadingVisible is set. For example,
        // 5 pages give 6 positions and 0 pages give 0.
        return items.isEmpty() || !loadingVisible ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the loading page.
        return position < items.size() ? items.get(position).getType() : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The three half-video kinds share one layout. Any unlisted type falls to the half-picture
        // layout.
        switch (viewType) {
            case TYPE_LOADING:
                return new LoadingVH(inflater.inflate(R.layout.flip_page_loading, parent, false));
            case HomePageData.TYPE_FULLSCREEN_Image:
                return new TheCoverVH(inflater.inflate(R.layout.flip_page_cover, parent, false));
            case HomePageData.TYPE_FULLSCREEN_Article:
                return new TheCoverVH(inflater.inflate(R.layout.flip_page_article, parent, false));
            case HomePageData.TYPE_Quarter_Items:
                return new NormalVH(inflater.inflate(R.layout.flip_page_quarter, parent, false));
            case HomePageData.TYPE_Third_Items:
                return new NormalVH(inflater.inflate(R.layout.flip_page_three_pic, parent, false));
            case HomePageData.TYPE_HALF_Video_With_Quarter_Items:
            case HomePageData.TYPE_HALF_Video_With_HALF_PIC:
            case HomePageData.TYPE_HALF_SCREEN_VIDEO_DOUBLE:
                return new NormalVH(inflater.inflate(R.layout.flip_page_half_video, parent, false));
            default:
                return new NormalVH(inflater.inflate(R.layout.flip_page_half_pic, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading page has nothing to bind, and its position is items.size(), so items.get is
        // reached only for data pages.
        if (holder instanceof NormalVH) {
            ((NormalVH) holder).bindData(items.get(position), this);
        } else if (holder instanceof TheCoverVH) {
            ((TheCoverVH) holder).bindData(items.get(position), this);
        }
    }

    @Override
    public void onResourceClick(HomeResource resource) {
        // A null listener or resource is ignored.
        if (listener != null && resource != null) {
            listener.onUrlClick(resource.getUrl());
        }
    }

    @Override
    public void onItemClick(View view, HomeResource resource) {
        // Each tap makes a new popup, centred in the window of the tapped view.
        new PopInterestChoose(context, resource).showAtLocation(view, android.view.Gravity.CENTER, 0, 0);
    }
}
