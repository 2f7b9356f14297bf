/*
 * Builds one NewsItemPage per config-center content tab and shows their views in a ViewPager the
 * host passes to setViewPager(). It has no title strip or ad window. setupTabs() must come after
 * setViewPager() for the adapter, page listener and first-page runnable to be attached; without a
 * pager it only builds the pages. tabItems and viewPager are package-visible so that
 * InitialPageRunnable can select page 0 and resume the first page. Lifecycle, night mode, image
 * blocking and activation go to every page, and URL loads and page changes go to the
 * PagerCallback.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EContentTab;
import com.braranor.homeview.HomeTabsController;
import com.braranor.homeview.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.util.ArrayList;
import java.util.List;

public class TabPagerManager {

    private PagerCallback callback;

    private Context context;

    private HomeTabsController homeViewManager;
    /**
     * Package-private for InitialPageRunnable; null until setViewPager() is called.
     */
    ViewPager viewPager = null;
    /**
     * Views in tab order, index-aligned with tabItems; its size is the adapter's page count.
     */
    private List<View> pageViews = new ArrayList<View>();

    private PagerAdapter pagerAdapter;

    /**
     * Host's tab view; only isTabViewVisible() reads it.
     */
    private View tabView;

    private int nightNormalColor;
    private int dayNormalColor;
    private int nightSelectedColor;
    private int daySelectedColor;
    private int transparentColor;
    boolean autoShow = true;

    /**
     * Package-private for InitialPageRunnable; one page per content tab, in config order.
     */
    List<NewsItemPage> tabItems = new ArrayList<NewsItemPage>();

    /**
     * Registers on the bus so onAccept() receives events until release() unregisters.
     */
    public TabPagerManager(Context context, HomeTabsController viewFlowManager) {
        this.context = context;
        this.homeViewManager = viewFlowManager;
        nightNormalColor = ContextCompat.getColor(context, R.color._596067);
        dayNormalColor = ContextCompat.getColor(context, R.color._1c1c1c);
        nightSelectedColor = ContextCompat.getColor(context, R.color._3b6d8c);
        daySelectedColor = ContextCompat.getColor(context, R.color._4CABDF);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);

        EventBus.getInstance().register(this);
    }

    public void setViewPager(ViewPager viewPager) { this.viewPager = viewPager; }
    public void setTabView(View tabView) { this.tabView = tabView; }
    public void setCallback(PagerCallback callback) {
        this.callback = callback;
    }

    private void initViews() {

    }

    /**
     * Rebuilds tabItems from the content tabs, all sharing one listener. Unlike TabManager,
     * shouldIntercept() here answers false.
     */
    private void loadTabs() {
        List<EContentTab> eContentTabs = ConfigCenterManager.getInstance().getDeviceConfigHandler().getContentTabs(context);
        TabEventListener listener = new TabEventListener() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onLoadUrl(String url, boolean useWebView) {
                // The page's useWebView flag is replaced by isPrivateMode(), which returns false;
                // setCallback() must come first.
                callback.onLoadUrl(url, isPrivateMode());
            }

            @Override
            public void onLoadUrlWithTitle(String url, String title, boolean useWebView) {
                callback.onLoadUrlWithTitle(url, title, isPrivateMode());
            }

            @Override
            public void onPageChanged(int currentIndex, int count) {
                callback.onPageChanged(currentIndex, count);
            }

            // Only the pager is refreshed; there is no title strip to update.
            @Override
            public void onDataChanged() {
                pagerAdapter.notifyDataSetChanged();
            }
        };
        tabItems.clear();
        for (EContentTab eContentTab : eContentTabs) {
            NewsItemPage newsItemPage = new NewsItemPage(eContentTab.getName(), eContentTab.getUrl(),
                    eContentTab.getPageTabsTop(), eContentTab.getPageTabsBottom(), listener);
            tabItems.add(newsItemPage);
        }
    }

    private boolean isPrivateMode() {
        return false;
    }

    private boolean isLocalTab(NewsItemPage newsItemPage) {
        return newsItemPage.getIndex() == 0;
    }

    /**
     * Indices are assigned before getView() because isLocalTab() reads them, so only the view at
     * index 0 is built as local.
     */
    public void setupTabs() {
        initViews();
        loadTabs();
        int index = 0;
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setIndex(index);
            pageViews.add(newsItemPage.getView(context, isLocalTab(newsItemPage)));
            index++;
        }
        if (tabItems.size() > 0) {
            tabItems.get(0).setCallTopPositionedNews(true);
        }

        // Count is pageViews.size(), which matches tabItems because the loop above adds one view
        // per page.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabItems.get(position).getTitle();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged() re-instantiate each page instead of
                // keeping it.
                return POSITION_NONE;
            }
        };

        // Without a pager only the pages and adapter are built; the listener, the first-page step
        // and night mode are skipped.
        if (viewPager != null) {
            // Posted before setAdapter() but run later on the UI thread, so the adapter is already
            // in place when the runnable selects page 0.
            viewPager.post(InitialPageRunnable.create(this));

            viewPager.setAdapter(pagerAdapter);
            // addOnPageChangeListener adds to any listeners the host already attached instead of
            // replacing them.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // A selected page is refreshed only if it reports that it needs it.
                    final NewsItemPage newsItemPage = tabItems.get(position);
                    if (newsItemPage.needsRefresh()) {
                        newsItemPage.refresh();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Night mode reaches only the pages; no title colours exist here.
            setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
        }
    }

    /**
     * One-based current position, or 0 with no pager; the second page gives 2.
     */
    public int getDisplayPosition() {
        return viewPager == null ? 0 : viewPager.getCurrentItem() + 1;
    }

    public ViewPager getViewPager() {
        if (viewPager != null) {
            return viewPager;
        }
        else {
            return null;
        }
    }

    /**
     * Unregisters from the bus and calls onStart() on every page.
     */
    public void release() {
        EventBus.getInstance().unregister(this);
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.onStart();
        }
    }

    /**
     * Needs a pager; returns to page 0, then calls onStop() on every page.
     */
    public void resetPosition() {
        viewPager.setCurrentItem(0);
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.onStop();
        }
    }

    /**
     * False when no tab view was set.
     */
    public boolean isTabViewVisible() {
        return tabView != null && tabView.getVisibility() == View.VISIBLE;
    }

    /**
     * Needs a pager and at least one tab; reports whether the current page is at its top.
     */
    public boolean isCurrentEnabled() {
        int index = viewPager.getCurrentItem();
        return tabItems.get(index).isAtTop();
    }

    /**
     * True only for a current page that is at its top and not in news-flow state.
     */
    public boolean isCurrentReady() {
        int index = viewPager.getCurrentItem();
        NewsItemPage newsItemPage = tabItems.get(index);
        return !newsItemPage.isNewsFlow() && newsItemPage.isAtTop();
    }

    public NewsItemPage getCurrentTab() {
        int index = viewPager.getCurrentItem();
        return tabItems.get(index);
    }

    /**
     * Bounds-checked lookup: with three tabs, index 3 or -1 gives null.
     */
    public NewsItemPage getTabAt(int index) {
        return index >= 0 && tabItems.size() > index ? tabItems.get(index) : null;
    }

    /**
     * Returns the first page whose title equals the given one, using a case-sensitive match. An
     * empty or null title, or no match, gives null.
     */
    public NewsItemPage getTabByTitle(String title) {
        if (TextUtils.isEmpty(title)) {return null;}
        if (!tabItems.isEmpty()) {
            for (NewsItemPage newsItemPage : tabItems) {
                if (newsItemPage.getTitle().equals(title)) {
                    return newsItemPage;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the current page whether or not it needs it.
     */
    public void reloadCurrent() {
        int index = viewPager.getCurrentItem();
        NewsItemPage newsItemPage = tabItems.get(index);
        newsItemPage.refresh();
    }

    public void onHostResume() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.resume();
        }
    }

    /**
     * Needs setupTabs() first, because pagerAdapter is created there.
     */
    public void refreshTabs() {
        pagerAdapter.notifyDataSetChanged();
    }

    public void setImageBlockMode(ISettingsModel.BlockImageMode mode) {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setBlockImageMode(mode);
        }
    }

    /**
     * Only the pages change; there is no title strip to recolour.
     */
    public void setNightMode(boolean nightMode) {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setNightMode(nightMode);
        }
    }

    /**
     * Codes 28 and 29 only toggle autoShow, because this class has no ad window.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData event) {
        switch (event.getCode()) {
            case 28:
                autoShow = true;
                break;
            case 29:
                autoShow = false;
                break;
        }
    }

    public void deactivateTabs() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setActive(false);
        }
    }

    public void activateTabs() {
        for (NewsItemPage newsItemPage : tabItems) {
            newsItemPage.setActive(true);
        }
    }

    /**
     * Host side of the pager: opens URLs and tracks page changes. The boolean passed comes from
     * isPrivateMode(), not from the page's flag.
     */
    public interface PagerCallback {
        void onLoadUrl(String url, boolean useWebView);
        void onLoadUrlWithTitle(String url, String title,  boolean useWebView);
        void onPageChanged(int currentIndex, int count);
    }
}
