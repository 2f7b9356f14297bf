package com.braranor.homeview.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class NewsItemPage {
    private String title;
    private String url;
    private TabItem page;
    private Integer categoryId;
    private Integer sourceId;
    private int index;
    private final String SCHEME = "ume://newsflow";
    /**
     * 10 * 60 * 1000 = 600000 ms; needsRefresh compares elapsed time against it.
     */
    private final long refreshIntervalMs = 10 * 60 * 1000;//10 minutes
    /**
     * Zero means no load has been recorded yet; needsRefresh and onResume both treat any value at
     * or below zero that way.
     */
    private long lastLoadTime = 0;
    private TabEventListener host;

    public NewsItemPage(String title, String url, Integer categoryId, Integer sourceId, TabEventListener listener) {
        this.title = title;
        this.url = url;
        this.categoryId = categoryId;
        this.sourceId = sourceId;
        this.host = listener;
    }

    public TabItem getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return  url;
    }

    public Integer getCategoryId(){
        return categoryId;
    }

    public Integer getSourceId(){
        return sourceId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Builds the page once and reuses it afterwards; the refresh flag goes straight to the page's
     * createView.
     */
    public View getView(Context context, boolean refresh) {
        if (page == null) {
            page = NewsViewManager.getInstance().createPage(context, url, isNewsFlow(), this.title);
        }
        return page.createView(host, refresh);
    }

    /**
     * True on the first call, when lastLoadTime is still 0, and again once refreshIntervalMs has
     * passed since the last load.
     */
    public boolean needsRefresh(){
        boolean result = false;
        if (lastLoadTime <= 0){
            // The time is stamped even when a loaded RewardTabView makes this return false, so the
            // next true comes only after the full interval.
            lastLoadTime = System.currentTimeMillis();
            if (page instanceof RewardTabView)
                return !((RewardTabView)page).isPageLoaded();
            return true;
        }
        // Example: loaded at t, a call at t + 599999 ms returns false, and a call at t + 600000 ms
        // returns true and restarts the clock from then.
        if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs) {
            lastLoadTime = System.currentTimeMillis();
            result = true;
        }
        return result;
    }

    public boolean isNewsFlow(){
        // A null or empty url throws here, and getView reaches this check before the page is
        // created.
        if (TextUtils.isEmpty(url))
            throw new RuntimeException("news item page not initialized error");
        return url.startsWith(SCHEME);
    }

    public void onResume() {
        if (page != null) {
            page.onShown();
        }
        // Starting the clock here means a later needsRefresh skips its first-call branch and waits
        // for the full interval.
        if (0 >= lastLoadTime)
            lastLoadTime = System.currentTimeMillis();
    }

    public void refresh() {
        if (page != null) {
            page.refresh();
        }
    }

    /**
     * 是否新闻显示在顶部
     */
    public boolean isAtTop() {
        if (page != null) {
            return page.isAtTop();
        }
        return false;
    }

    /**
     * onStart passes on to the page's release and onStop to its reset, so the calls made on the
     * page differ from these method names.
     */
    public void onStart() {
        if (page != null){
            page.release();
        }
    }

    public void onStop() {
        if (page != null){
            page.reset();
        }
    }

    public void setBlockImageMode(ISettingsModel.BlockImageMode mode) {
        if (page != null) page.setImageBlockMode(mode);
    }

    public void setNightMode(boolean nightMode) {
        if(page != null)
            page.setNightMode(nightMode);
    }

    public void setActive(boolean active) {
        if (page != null) {
            page.setActive(active);
        }
    }

    public void setCallTopPositionedNews(boolean enable) {
        if (page != null) {
            page.setCallTopPositionedNews(enable);
        }
    }

    public void resume() {
        if (page != null) {
            page.resume();
        }
    }

    public void pause() {
        if (page != null) {
            page.clear();
        }
    }
}
