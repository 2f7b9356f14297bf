package com.braranor.sumebrowser.flipboarddemo.tab;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.braranor.homeview.tab.TabEventListener;
import com.braranor.homeview.tab.TabItem;
import com.braranor.homeview.tab.NewsItemPage;

/**
 * Home tab page that creates one LiaoduoFlipNewsView on first getView and reuses it after that.
 */
public class MainNewsTab extends NewsItemPage {
    private LiaoduoFlipNewsView proxy;

    public MainNewsTab() {
        super("首页", "main", 0, 0, null);
    }

    public MainNewsTab(String newsTabName, String newsTabUrl, Integer cateId, Integer sourceId, TabEventListener listener) {
        super(newsTabName, newsTabUrl, cateId, sourceId, listener);
    }

    @Override
    public View getView(Context context, boolean isActive) {
        // The proxy is built with the first context passed in, which must be a BaseActivity.
        if (null == proxy) {
            proxy = new LiaoduoFlipNewsView(context);
        }
        View view = proxy.createView(null, false);
        Log.i("kestrel","main view :"+view);
        return view;
    }

    @Override
    public void setNightMode(boolean nightMode) {
        if (null != proxy) {
            // The proxy's setNightMode only refreshes the adapter, and it is skipped before the
            // view exists.
            proxy.setNightMode(nightMode);
        }
    }

    @Override
    public TabItem getPage() {
        // Null until getView has been called.
        return proxy;
    }

    public void release() {
        if (null != proxy) {
            proxy.release();
        }
    }
}
