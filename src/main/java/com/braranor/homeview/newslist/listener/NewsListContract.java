/*
 * Groups the news list's callback interfaces. The action callback extends NewsLoadCallback with
 * success, failure and retry notices that each carry a tip string. The request interface receives
 * that callback through ResultCallback.onResult, builds the request JSON and reports an event.
 */
package com.braranor.homeview.newslist.listener;

import com.braranor.homeview.newslist.loader.NewsLoadCallback;

import org.json.JSONObject;

    /**
     * 新闻列表中用到的回调接口
     */
    public interface NewsListContract {
        /**
         * 新闻加载的Callback
         */
         interface NewsActionCallback extends NewsLoadCallback {

            /**
             * 新闻加载成功
             */
            void onLoadSuccess(String tip);

            /**
             * 新闻加载失败
             */
            void onLoadFailure(String tip);

            /**
             * 新闻加载重试
             */
            void onLoadRetry(String tip);
        }

        /**
         * 进行网络请求时用到的回调
         */
         interface NewsRequest extends ResultCallback<NewsActionCallback> {
            JSONObject buildJson();
            void reportEvent(Object display, int clickCount, int error, String time);
        }

    }
