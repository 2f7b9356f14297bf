/*
 * Requests a news list for a channel and category and routes the result to the view. Mode 2 uses
 * the load-more callbacks, and every other mode uses the refresh callbacks. The request start time
 * is kept in a field so the success path can log the elapsed milliseconds.
 */
package com.ixvirex.sdk.news.presenter;

import android.util.Log;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.base.BasePresenter;
import com.ixvirex.sdk.news.view.NewsListView;
import com.ixvirex.sdk.news.http.HttpResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;

import java.util.List;

public class NewsListPresenter extends BasePresenter<NewsListView> {
   /**
    * The field is shared by all calls, so overlapping loads overwrite it and the logged difference
    * is measured from the latest start.
    */
   private long requestTime;
    public NewsListPresenter(NewsListView view) {
        super(view);
    }

    public void loadNews(final String mChannel, String category, final int mode) {
       requestTime = System.currentTimeMillis();
        Log.e("请求开始：","=======>"+requestTime);
        DroiNews.requestNewsList(mChannel, category, mode, new OnRequestNewsResult() {
            @Override
            public void onFail(HttpResult result) {
                if (mode == 2) {
                    view.onLoadMoreFailed();
                } else {
                    view.onRefreshFailed();
                }
            }

            @Override
            public void onSuccess(HttpResult result, List<NewsBean> list) {
                long time = System.currentTimeMillis();
                Log.e("总请求结束：","=======>"+time+"时差是："+(time-requestTime));
                if (mode == 2) {
                    view.onLoadMoreSuccess(list);
                } else {
                    // The refresh message includes the number of items received.
                    view.onRefreshSuccess(list, "更新了" + list.size() + "条数据");
                }
            }
        });
    }
}
