/*
 * Drives one news list for a single url. createView inflates the layout and wires a RecyclerView
 * whose adapter is wrapped by LoadMoreWrapperAdapter, which carries a loading footer. Scrolling to
 * the end asks the NewsListCallback to load more, and results return through onMessage. onMessage
 * ignores other urls and, by message code, swaps adapter data, sets the footer state or shows a
 * full-screen error image. The skipNextResult flag links those paths and is consumed by the next
 * matching result, while item clicks flow back out to the callback.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.homeview.R;
import com.braranor.homeview.newslist.adapter.NewsListAdapter2;
import com.braranor.homeview.newslist.recyclerview.EndlessRecyclerOnScrollListener;
import com.braranor.homeview.newslist.recyclerview.LoadMoreWrapperAdapter;
import com.braranor.homeview.newslist.recyclerview.RecyclerViewStateUtils;
import com.braranor.homeview.newslist.recyclerview.weight.LoadingFooter;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsListController implements NewsListAdapter2.NewsDataListener {
    private String url;
    private NewsListAdapter2 newsAdapter;
    /**
     * Starts true and is cleared only by message code 1; nothing in this class sets it back to
     * true.
     */
    private boolean hasMore = true;
    private ImageView errorImage;
    private RecyclerView recyclerView;
    /**
     * Set by skipNextResult() and cleared by the next result with code 5 or any code other than 1
     * and -100. While it is set, code 5 loads data in mode 3 instead of 2, and error codes leave
     * the footer state unchanged.
     */
    private boolean skipNextResult = false;
    private LoadMoreWrapperAdapter wrapperAdapter;
    private Context context;

    /**
     * The page index that makes the scroll listener switch the footer to Loading itself before
     * asking for more.
     */
    private final int noPosition = -1;
    private int scrollOffset;
    private View rootView;

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(View view, int currentPageIndex) {
            //如果外部正在重新加载，那么不能开始新的状态切换
            if (callback != null && callback.isLoadingEnabled()) return;
            super.onLoadMore(view, currentPageIndex);
            // Returning while the footer is already Loading stops repeated end-of-list scrolls
            // from sending duplicate load requests.
            if (RecyclerViewStateUtils.getState(recyclerView)== LoadingFooter.State.Loading) {
                return;
            }
            if (currentPageIndex == noPosition){
                RecyclerViewStateUtils.setState(view.getContext(), recyclerView, 4, LoadingFooter.State.Loading, null);
            }
            if(callback!=null){
                callback.onLoadMore(url);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Posts event 57 on every scroll state change, carrying true only when the list has
            // come to rest.
            EventBus.getInstance().post(new BusEventData(57, newState == RecyclerView.SCROLL_STATE_IDLE));
        }
    };
    /**
     * Implemented by the host. While isLoadingEnabled returns true, load-more is blocked;
     * onLoadMore receives this controller's url; the two onNewsItemClick variants receive item and
     * ad clicks.
     */
    public interface NewsListCallback {
        boolean isLoadingEnabled();
        void onLoadMore(String newsUrl);
        void onNewsItemClick(String url);
        void onNewsItemClick(String url, String extra);
    }

    private NewsListCallback callback;

    public static NewsListController newInstance(String newsUrl){
        return new NewsListController(newsUrl);
    }

    public NewsListController(String url){
        this.url = url;
    }

    public void setCallback(NewsListCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before onMessage, showLoading and isTranslationAtTop, which use the views assigned
     * in initViews without null checks; the adapter setters simply do nothing until then.
     */
    public View createView(Context context){
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_native_news_page_adapter, null);
        initViews(rootView);
        return rootView;
    }

    public View getView(){
        return rootView;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_news_view);
        errorImage = view.findViewById(R.id.img_error);
        newsAdapter = new NewsListAdapter2(context, new ArrayList<>());
        newsAdapter.setDataListener(this);
        ISettingsModel settingsModel = WebEngine.getInstance().getSettingsModel();
        newsAdapter.blockImageMode = settingsModel.getBlockImageMode();
        // Wrapping the news adapter adds the footer row whose state RecyclerViewStateUtils sets
        // below the items.
        wrapperAdapter = new LoadMoreWrapperAdapter(newsAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        // The list opens with the footer in Loading, the same call onLoadMore makes for the
        // noPosition index.
        RecyclerViewStateUtils.setState(context, recyclerView, 4, LoadingFooter.State.Loading, null);
        setNightMode(ThemeManager.getInstance(context).isNightMode());
        setBlockImageMode(WebEngine.getInstance().getSettingsModel().getBlockImageMode());
    }

    public void onMessage(Message message, String messageUrl) {
        if (!url.equals(messageUrl)){
            //收到了不是自己的数据
            return;
        }
        // Code 1 loads data in mode 3, resets the footer to Normal, marks the list as having no
        // more, and swaps a visible error image back for the list.
        if (message.what == 1) {
            List data = (List) message.obj;
            newsAdapter.setData(data, 3);
            RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.Normal);
            hasMore = false;
            if (errorImage.getVisibility() == View.VISIBLE) {
                errorImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (message.what == 5) {
            List data = (List) message.obj;
            if (!skipNextResult) {
                newsAdapter.setData(data, 2);
            } else {
                newsAdapter.setData(data, 3);
                skipNextResult = false;
            }
            if (errorImage.getVisibility() == View.VISIBLE) {
                errorImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.Normal);
        } else if (message.what == -20014) {
            if (!skipNextResult) {
                RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.NoNewDate);
            } else {
                skipNextResult = false;
            }
        } else if (message.what == 470000) {
            if (!skipNextResult) {
                RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.NetWorkError);
            } else {
                skipNextResult = false;
            }
        } else if (message.what == 470006) {
            if (!skipNextResult) {
                RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.NEWS_LIST_TIMEOUT_ERROR);
            } else {
                skipNextResult = false;
            }
        } else if (message.what == -100) {
            if (errorImage != null) {
                errorImage.setVisibility(View.VISIBLE);
                // The image chosen depends on isNightMode, matching setNightMode below.
                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    errorImage.setBackgroundResource(R.mipmap.default_loading_night);
                } else {
                    errorImage.setBackgroundResource(R.mipmap.default_loading);
                }
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (!skipNextResult) {
                RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.NoNewDate);
            } else {
                skipNextResult = false;
            }
        }
    }

    public boolean hasMore() {
        return  hasMore;
    }

    public boolean isTranslationAtTop() {
        // Reads the list's vertical translation, so this is true whenever the list is not shifted,
        // whatever its scroll position.
        return recyclerView.getTranslationY() == 0;
    }

    public void showLoading() {
        RecyclerViewStateUtils.setState(recyclerView, LoadingFooter.State.Loading);
    }

    public void skipNextResult() {
        this.skipNextResult = true;
    }

    public boolean isAtTop() {
        // canScrollVertically(-1) is false when nothing remains above, so this is true at the top
        // and false before createView.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    public void clearData() {
        if (null != newsAdapter) newsAdapter.clearData();
    }

    /**
     * With the callback dropped, later load-more requests and item click forwards do nothing.
     */
    public void release() {
        callback = null;
        if (newsAdapter != null) {
        }
    }

    /** Picks up a block-image mode changed while the page was away. */
    public void resume() {
        setBlockImageMode(WebEngine.getInstance().getSettingsModel().getBlockImageMode());
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setBlockImageMode(ISettingsModel.BlockImageMode mode) {
        if (newsAdapter != null) {
            newsAdapter.blockImageMode = mode;
            // A full notifyDataSetChanged rebinds every row so visible items pick up the new mode.
            newsAdapter.notifyDataSetChanged();
        }
    }

    public void setNightMode(boolean nightMode) {
        if (newsAdapter != null) {
            newsAdapter.nightMode = nightMode;
            newsAdapter.notifyDataSetChanged();
        }
        // The error image follows the settings model's night flag rather than the argument, and
        // only while the image is visible; code -100 picks its image the same way.
        if (this.errorImage != null && this.errorImage.getVisibility() == View.VISIBLE) {
            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                errorImage.setBackgroundResource(R.mipmap.default_loading_night);
            } else {
                errorImage.setBackgroundResource(R.mipmap.default_loading);
            }
        }
    }

    @Override
    public void onNewsClick(String extraInfo) {
        if(callback!=null){
            callback.onNewsItemClick(extraInfo);
        }
    }

    @Override
    public void onAdClick(String extraInfo, String extraInfo1) {
        // Ad clicks use the two-argument onNewsItemClick and pass both strings in the same order.
        if(callback!=null){
            callback.onNewsItemClick(extraInfo, extraInfo1);
        }
    }
}
