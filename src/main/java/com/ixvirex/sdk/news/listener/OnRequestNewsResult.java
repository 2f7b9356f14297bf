package com.ixvirex.sdk.news.listener;

import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.http.HttpResult;

import java.util.List;

/**
 * Callback for a news request; failure carries only the result info, without a news list.
 */
public interface OnRequestNewsResult {
    /**
     * 获取新闻数据成功
     * @param result 返回值信息
     * @param news 新闻数据
     */
    void onSuccess(HttpResult result,List<NewsBean> news);
    /**
     * 获取新闻数据失败
     * @param result 返回值信息
     */
    void onFail(HttpResult result);
}
