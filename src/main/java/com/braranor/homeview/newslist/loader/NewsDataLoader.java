package com.braranor.homeview.newslist.loader;

import android.content.Context;

import com.braranor.homeview.newslist.bean.NewsBaseBean;
import com.braranor.homeview.newslist.listener.NewsListContract;
import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.configs.UIBean;
import com.ixvirex.sdk.news.configs.UIConfig;
import com.ixvirex.sdk.news.http.HttpResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the native news tab's data through the news SDK. The tab's news page is the SDK page named
 * by the category id; results go back through NewsRequest.reportEvent: the converted list with
 * event 0, or null with the failure code (-20014 nothing new, 470000 network or configuration
 * failure).
 */
public class NewsDataLoader {
    public static final int EVENT_OK = 0;
    public static final int EVENT_NO_NEW_DATA = -20014;
    public static final int EVENT_NETWORK_ERROR = 470000;

    private final NewsListContract.NewsRequest request;
    private final Context context;
    private final String page;
    private final List<String> categories = new ArrayList<>();
    private boolean topNewsEnabled = false;
    private int pendingRequests = 0;

    public NewsDataLoader(NewsListContract.NewsRequest request, Context context, int categoryId) {
        this.request = request;
        this.context = context;
        this.page = String.valueOf(categoryId);
        loadChannelConfig();
    }

    /** Rereads the page's categories from the SDK configuration (empty until the SDK is set up). */
    public void loadChannelConfig() {
        categories.clear();
        categories.addAll(DroiNews.getNewsCategory(page));
    }

    public List<String> getCategories() {
        return categories;
    }

    /** The title of the page's channel (the one whose viewport is the page) in the SDK's UI configuration, or null. */
    public String getChannelTitle() {
        UIConfig uiConfig = DroiNews.getUIConfig();
        if (uiConfig == null || uiConfig.getChannel() == null) {
            return null;
        }
        for (Map.Entry<String, String> channel : uiConfig.getChannel().entrySet()) {
            UIBean bean = new UIBean(channel.getKey(), channel.getValue());
            if (page.equals(bean.getViewport())) {
                return bean.getTitle();
            }
        }
        return null;
    }

    /** When off, items the source marks as top news are left out. */
    public void setTopNewsEnabled(boolean enabled) {
        topNewsEnabled = enabled;
    }

    public boolean isIdle() {
        return pendingRequests == 0;
    }

    public void loadCategory(String category) {
        request(category, 1);
    }

    public void loadMore(String category) {
        request(category, 2);
    }

    public void refreshCategory(String category) {
        request(category, 3);
    }

    private void request(final String category, int mode) {
        pendingRequests++;
        DroiNews.requestNewsList(category, page, mode, new OnRequestNewsResult() {
            @Override
            public void onSuccess(HttpResult result, List<NewsBean> news) {
                pendingRequests--;
                List<NewsBaseBean> items = convert(news);
                if (items.isEmpty()) {
                    request.reportEvent(null, EVENT_NO_NEW_DATA, 0, category);
                } else {
                    request.reportEvent(items, EVENT_OK, 0, category);
                }
            }

            @Override
            public void onFail(HttpResult result) {
                pendingRequests--;
                int code = result != null && result.getCode() == HttpResult.CODE_NO_NEWS ? EVENT_NO_NEW_DATA : EVENT_NETWORK_ERROR;
                request.reportEvent(null, code, 0, category);
            }
        });
    }

    private List<NewsBaseBean> convert(List<NewsBean> news) {
        List<NewsBaseBean> items = new ArrayList<>();
        if (news == null) return items;
        for (NewsBean bean : news) {
            NewsBaseBean item = new NewsBaseBean();
            item.setOriginalNews(bean);
            if (!topNewsEnabled && item.isTopPosition()) continue;
            item.setTitle(bean.getTitle());
            item.setUrl(bean.getUrl());
            item.setOriginalurl(bean.getUrl());
            item.setSummary(bean.getSummary());
            item.setSource(bean.getSource_name());
            item.setContentid(bean.getId());
            item.setAdtype(bean.getItem_type());
            item.setGrabtime(bean.getGrab_time());
            item.setPubtime(String.valueOf(bean.getPublish_time()));
            item.setOnclickedurl(bean.getOnclicked_url());
            item.setAddownloadurl(bean.getApp_download_url());
            List<String> images = bean.getThumbnails();
            item.setImages(images);
            int imageCount = images == null ? 0 : images.size();
            item.setDisplay(imageCount >= 3 ? 4 : imageCount > 0 ? 2 : 1);
            items.add(item);
        }
        return items;
    }
}
