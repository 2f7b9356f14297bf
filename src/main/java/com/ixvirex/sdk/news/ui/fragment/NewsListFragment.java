package com.ixvirex.sdk.news.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.base.BaseFragment2;
import com.ixvirex.sdk.news.base.BasePresenter;
import com.ixvirex.sdk.news.presenter.NewsListPresenter;
import com.ixvirex.sdk.news.ui.adapter.NewsListAdapter;
import com.ixvirex.sdk.news.utils.ResourceUtils;
import com.ixvirex.sdk.news.view.NewsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel's news list of a news page (category): the first batch loads when the view is
 * made, the next one when the list is scrolled to its end.
 */
public class NewsListFragment extends BaseFragment2 implements NewsListView {
    private String channel;
    private String category;
    private final List<NewsBean> news = new ArrayList<>();
    private NewsListAdapter adapter;
    private boolean loading = false;

    public static NewsListFragment newInstance(String channel, String category) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new NewsListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId("fragment_news_list");
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Arguments exist only when the fragment comes from newInstance. Otherwise getArguments()
        // is null here.
        channel = getArguments().getString("channel");
        category = getArguments().getString("category");
        RecyclerView recyclerView = rootView.findViewById(ResourceUtils.getId("recyclerView"));
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new NewsListAdapter(getContext(), channel, news);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The loading flag stops a second request while one is still running, since each
                // idle scroll at the end would fire again. With an empty list, both the last
                // visible position and the count minus one are -1, so an idle stop also loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first batch is requested with mode 1 and later batches with mode 2.
        load(1);
    }

    private void load(int mode) {
        // Every success or failure callback below clears the flag. If a callback never came, no
        // further load would start.
        loading = true;
        ((NewsListPresenter) presenter).loadNews(channel, category, mode);
    }

    @Override
    public void onRefreshSuccess(List<NewsBean> list, String tip) {
        loading = false;
        // These items go in front of the current ones, so every position shifts and the whole list
        // is redrawn.
        news.addAll(0, list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFailed() {
        loading = false;
    }

    @Override
    public void onLoadMoreSuccess(List<NewsBean> list) {
        loading = false;
        // These items are appended, so only the new range needs to be announced.
        int start = news.size();
        news.addAll(list);
        adapter.notifyItemRangeInserted(start, list.size());
    }

    @Override
    public void onLoadMoreFailed() {
        loading = false;
    }
}
