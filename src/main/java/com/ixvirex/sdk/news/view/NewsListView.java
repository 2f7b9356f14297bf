package com.ixvirex.sdk.news.view;

import com.ixvirex.sdk.news.NewsBean;

import java.util.List;

/**
 * View side of NewsListPresenter: hears how a refresh or a load-more ended.
 */
public interface NewsListView {
    /** tip is a short notice such as "更新了10条数据". */
    void onRefreshSuccess(List<NewsBean> news, String tip);

    void onRefreshFailed();

    void onLoadMoreSuccess(List<NewsBean> news);

    /**
     * The failure callbacks carry no cause; the view only learns that the request ended.
     */
    void onLoadMoreFailed();
}
