/*
 * Shows a native news tab: a horizontal bar of category tabs above a ViewPager that holds one
 * NewsListController page per category, with pull-to-refresh on top. The constructor loads
 * categories from NewsDataLoader; when that throws, a SharedPreferences listener instead waits for
 * the news SDK's preference file to change and then reloads the categories. Tab clicks, page
 * swipes and scrollToTab all go through selectCategory, which only recolours, and then
 * reloadCurrentCategory, which asks the loader for data. The loader answers through reportEvent,
 * which posts Messages to handler, and handler hands each message to every live page controller.
 * The categories list is shared by reference with NewsPageAdapter, so it is cleared and refilled
 * in place and then announced with notifyDataSetChanged.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.sdk.news.DroiNews;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.homeview.PullRefreshController;
import com.braranor.homeview.R;
import com.braranor.homeview.newslist.adapter.NewsListAdapter2;
import com.braranor.homeview.newslist.listener.NewsListContract;
import com.braranor.homeview.newslist.loader.NewsDataLoader;
import com.braranor.commontools.util.NetworkUtils;
import com.braranor.homeview.newslist.util.DroiNewsInitializer;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NativeNewsViewProxy
        implements NewsListContract.NewsRequest, TabItem, NewsListController.NewsListCallback {
    public static final  String DEFAULT_CHANNEL = "推荐";
    /**
     * Static, so one value is shared by every instance. onPageScrollStateChanged overwrites it
     * with the pager's latest scroll state.
     */
    public static int scrollState = ViewPager.SCROLL_STATE_IDLE;


    enum ActionType {
        PULL_DOWN,
        REFRESHING,
        DONE,

    }

    private final boolean flag = false;
    private View rootView;
    private Context context;
    private ViewPager pager;
    private NewsPageAdapter pageAdapter;
    private PullRefreshController pullRefreshHelper;
    private NewsDataLoader newsManager;
    /**
     * Created only when the constructor's loader setup throws. release() unregisters it and sets
     * it back to null.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private View categoryListView;
    private View categoryDividerView;
    private LinearLayout categoryContainer;
    HorizontalScrollView categoryScrollView;
    /**
     * Stays null until categories load. onShown treats null as having no channel data yet.
     */
    private String currentCategory = null;
    /**
     * Set by onShown while no categories exist. Once categories arrive, reloadCategories sees it
     * and calls onShown again to load the first category.
     */
    private boolean pendingReload = false;
    /**
     * Holds the active flag from createView. It is passed on with every news item click.
     */
    private boolean pageVisible = false;
    /**
     * Kept index-aligned with categories by buildCategoryTabs. onPageSelected and scrollToTab pick
     * the view to scroll to by category index.
     */
    private List<TextView> categoryViews = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    /**
     * Holds a tab asked for by scrollToTab while no categories existed, so reloadCategories can
     * replay it. Page selection, load-more and scrollToTab itself clear it.
     */
    private String pendingTab = null;
    /**
     * The reluctant prefix means find() captures the first run of digits. For example, "Tab 12 x3"
     * yields "12".
     */
    private final Pattern numberPattern = Pattern.compile(".*?(\\d+).*");

    private TabEventListener listener;

    /**
     * Every message goes to every live controller together with the category at index arg2.
     * Messages sent with sendEmptyMessage have arg2 0, so they carry the first category, and they
     * are dropped when the list is empty.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (pageAdapter == null) return;
            SparseArray<NewsListController> controllers = pageAdapter.getPagesActionObservers();
            int size = controllers.size();
            // Walks every SparseArray entry by key. destroyItem stores null instead of removing,
            // so null entries are skipped.
            for (int i = size-1; i >= 0; i--) {
                NewsListController controller = controllers.get(controllers.keyAt(i));
                if (controller != null) {
                    // Guards against arg2 falling past the end of the list, for example when the
                    // category list shrank after the message was queued. A negative arg2, which
                    // indexOf returns for an unknown category, is skipped as well.
                    if (msg.arg2 >= 0 && categories.size()-msg.arg2 > 0) {
                        controller.onMessage(msg, categories.get(msg.arg2));
                    }
                }
            }
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the category name set in buildCategoryTabs. Clicking the tab that is
            // already current does nothing.
            String tabName = (String) v.getTag();
            if (TextUtils.isEmpty(tabName)) {
                return;
            } else {
                if (TextUtils.isEmpty(currentCategory) || !currentCategory.equals(tabName)) {
                    selectCategory(tabName);
                    // setCurrentItem fires onPageSelected. currentCategory already matches that
                    // page there, so the load happens once, here, and not twice.
                    pager.setCurrentItem(categories.indexOf(currentCategory));
                    reloadCurrentCategory();
                }
            }
        }
    };

    public NativeNewsViewProxy(Context context, String title, String url) {
        this.context = context;
        int categoryId = 0;
        try {
            // The category id stays 0 when the title has no digits. It also stays 0 when the
            // digits overflow an int, because the NumberFormatException is swallowed.
            Matcher matcher = numberPattern.matcher(title);
            if (matcher.find()) {
                String matcherString = matcher.group(1);
                categoryId = Integer.parseInt(matcherString);
            }
        } catch (Exception e) {
        }


        try {
            newsManager = new NewsDataLoader(this, context, categoryId);
            // get(0) throws on an empty category list, which sends control to the catch block.
            // categories then stays empty and currentCategory stays null.
            currentCategory = newsManager.getCategories().get(0);
            categories.clear();
            categories.addAll(newsManager.getCategories());
        } catch (Exception e) {
            // The listener recovers from a failed setup: a later change to the SDK preferences can
            // still fill in the categories.
            registerPrefsListener();
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_news_page_one, null);
        RelativeLayout rootLayout = (RelativeLayout)rootView.findViewById(R.id.page_layout);
        pullRefreshHelper = new PullRefreshController();
        pullRefreshHelper.attach(rootLayout, null);
        pullRefreshHelper.setCanGoHome(false);
        categoryListView = rootView.findViewById(R.id.categor_list_view);
        categoryContainer = (LinearLayout)rootView.findViewById(R.id.categor_list_container_view);
        categoryDividerView = rootView.findViewById(R.id.category_divider_view);

        categoryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.category_scroll_view);

        buildCategoryTabs();
        pager = (ViewPager)rootView.findViewById(R.id.news_pages_view);
        // The adapter keeps this same list object, so later in-place changes to categories change
        // its page count.
        pageAdapter = new NewsPageAdapter(context, categories, NativeNewsViewProxy.this);
        pager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side alive. Handler broadcasts can therefore reach as
        // many as seven controllers.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pendingTab = null;
                // Scrolls the bar so the selected tab sits third from the left. This happens only
                // when there are at least two tabs before it and more than two after. With 10
                // categories, position 5 scrolls to the left edge of tab 3; position 8 leaves 2
                // after it and does not scroll.
                if (position >= 2 && (categories.size()-position) > 2) {
                    categoryScrollView.scrollTo(categoryViews.get(position - 2).getLeft(), 0);
                }

                // The bounds check guards the lookup. The equality check skips reloading when a
                // tab click already made this category current.
                if ((categories.size()-position) > 0 && !currentCategory.equals(categories.get(position))) {
                    selectCategory(categories.get(position));
                    reloadCurrentCategory();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });

        Log.i("NewsTabLog", "NativeNewsViewProxy : create :" + categories.size());
    }

    private void reloadCurrentCategory() {
        // Loads only when a controller exists for the current pager position and it reports
        // hasMore(). Otherwise no request is made.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null && ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).hasMore()) {
            newsManager.loadCategory(currentCategory);
        }
    }

    /**
     * Only the colours change here; the pager position is left alone. The colour pair depends on
     * isNightMode().
     */
    private void selectCategory(String categoryName) {
        currentCategory = categoryName;
        // Compares each tab's text with the new category and recolours every tab, so the
        // previously selected one is reset too.
        int channelCount = categoryViews.size();
        if (channelCount > 0) {
            TextView channelView = null;
            for (int index = 0; index < channelCount; index++) {
                channelView = categoryViews.get(index);
                String tabName = channelView.getText().toString();
                if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(currentCategory) && tabName.equals(currentCategory)) {
                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._763941));

                    } else {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._ff5252));
                    }
                } else {
                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._596067));

                    } else {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._787878));
                    }
                }

            }
        }
    }

    public void scrollToTab(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return;
        }
        // An unknown name falls back to DEFAULT_CHANNEL when that channel exists. If it does not,
        // the index stays -1 and nothing is selected or scrolled.
        int currentIndex = categories.indexOf(tabName);
        if (currentIndex < 0 && categories.size() > 0) {
            // 不在新闻频道中，默认为推荐
            if (categories.contains(DEFAULT_CHANNEL)) {
                tabName = DEFAULT_CHANNEL;
                currentIndex = categories.indexOf(DEFAULT_CHANNEL);
            }
        }
        if (currentIndex >= 0) {
            selectCategory(tabName);
        }
        Log.i("NewsTabLog", "scrollToSpecifiedTab mCategorys.size()  :" +
                categories.size() + " currentIndex :" + currentIndex + " channel :" + tabName);
        pendingTab = null;
        if (categories.size() != 0) {
            if (currentIndex >= 0 && categoryViews.size() > currentIndex) {
                // Uses the same offset rule as onPageSelected. For example, index 1 scrolls to tab
                // 1 itself, while index 4 of 10 scrolls to tab 2.
                if (currentIndex >= 2 && (categories.size() - currentIndex) > 2) {
                    scrollTabIntoView(categoryViews.get(currentIndex - 2));
                } else {
                    scrollTabIntoView(categoryViews.get(currentIndex));
                }
                // selectCategory already updated currentCategory, so the onPageSelected this
                // triggers does not load a second time.
                pager.setCurrentItem(currentIndex);
                reloadCurrentCategory();
            }
        } else {
            // With no categories yet, the name is kept for reloadCategories to replay.
            pendingTab = tabName;
        }



    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    private void scrollTabIntoView(final View tabView) {
        // Does not scroll right away: it posts a ViewUpdateTask built from this proxy and the view
        // onto the view's queue, where it runs 200 ms later.
        tabView.postDelayed(ViewUpdateTask.create(this, tabView), 200);
    }

    @Override
    public void setCallTopPositionedNews(boolean callTopPositionedNews) {
        newsManager.setTopNewsEnabled(callTopPositionedNews);
    }

    public String getCurrentSource() {
        // Returns null when the loader was never created.
        return newsManager == null ? null : newsManager.getChannelTitle();
    }

    public synchronized void dispatchTouch(MotionEvent event, int realIntrinsicHeight) {
        // A negative height is ignored entirely.
        if (realIntrinsicHeight < 0) {
            return;
        }

        // Starts a pull session aimed at the current page's list when none is running or the
        // helper has no target. The pull height is then forwarded every time.
        if (!pullRefreshHelper.isRefreshing() || pullRefreshHelper.hasNoTargets()) {
            if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
                pullRefreshHelper.setTargetView(((NewsListController) (pageAdapter.getPagesActionObservers()
                        .get(pager.getCurrentItem()))).getView());
                pullRefreshHelper.setRefreshing(true);
            }
        }

        pullRefreshHelper.onPullHeight(event, realIntrinsicHeight);
    }

    @Override
    public void onLoadMore(String category) {
        pendingTab = null;
        refreshIfStale();
        // Loads the next batch for the category passed in, which need not be the current one.
        newsManager.loadMore(category);
    }

    @Override
    public boolean isLoadingEnabled() {
        // Returns false until createView supplies a listener.
        return listener != null && listener.shouldIntercept();
    }

    public boolean checkPullState() {
        boolean isAtTop = false;
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
            // When the current list is back at the top during a pull, the pull is ended by
            // releasing with null. Returns false when there is no current page.
            isAtTop = ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).isTranslationAtTop();
            if (isAtTop && pullRefreshHelper.isRefreshing()) {
                pullRefreshHelper.setRefreshing(false);
                pullRefreshHelper.onPullRelease(null);
            }
        }
        return isAtTop;
    }

    public boolean isCurrentPageIdle() {
        boolean isPageIdle = true;
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
            // Returns true when there is no controller for the current position. Otherwise it
            // returns that controller's hasMore().
            isPageIdle = ((NewsListController)pageAdapter.getPagesActionObservers().get(pager.getCurrentItem())).hasMore();
        }
        return isPageIdle;
    }

    public boolean onPullRelease() {
        boolean goHomePage = false;
        // Acts only when the current page is not idle. Of the cases handled, only BACK_HOME makes
        // the method return true.
        if (!isCurrentPageIdle()) {
            pullRefreshHelper.setRefreshing(false);
            switch (pullRefreshHelper.getSlidingStatus()) {
                case CANCEL:
                    pullRefreshHelper.onPullRelease(null);
                    break;
                case DO_REFRESH:
                    pullRefreshHelper.sendHeightMessage();
                    // refresh() itself does nothing unless the loader is idle.
                    refresh();
                    refreshIfStale();
                    break;
                case BACK_HOME:
                    pullRefreshHelper.onPullRelease(null);
                    goHomePage = true;
                    break;
            }
        }
        return goHomePage;
    }

    private void refreshIfStale() {
        if (!pageVisible) {

        }
    }

    @Override
    public View createView(TabEventListener listener, boolean active) {
        // Returns the same rootView, built in the constructor, on every call. It only records the
        // listener and the active flag.
        this.listener = listener;
        pageVisible = active;
        return rootView;
    }

    private void buildCategoryTabs() {
        if (categoryContainer != null) {
            // Reads the categories from the loader again instead of from the shared list. The bar
            // is rebuilt from scratch each time.
            List<String> mCategorys = newsManager.getCategories();
            if (mCategorys != null && mCategorys.size() > 0) {
                if (currentCategory == null) {
                    currentCategory = mCategorys.get(0);
                }
                Log.i("NewsTabLog", "currentCategoryName :" + currentCategory);
                categoryListView.setVisibility(View.VISIBLE);
                categoryContainer.removeAllViews();
                categoryViews.clear();
                LayoutInflater inflater = LayoutInflater.from(context);
                int channelCount = mCategorys.size();
                for (int index = 0; index < channelCount; index++) {
                    String channel = mCategorys.get(index);
                    TextView channelView = (TextView)inflater.inflate(R.layout.layout_news_channel_item, null);
                    // Tabs that are not selected get no text colour here and keep the layout's
                    // default. Only selectCategory or setNightMode recolours them.
                    categoryContainer.addView(channelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    channelView.setText(channel);
                    channelView.setTag(channel);
                    if (channel.equals(currentCategory)) {

                        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                            channelView.setTextColor(ContextCompat.getColor(context, R.color._763941));
                        } else {
                            channelView.setTextColor(ContextCompat.getColor(context, R.color._ff5252));
                        }
                    }
                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        channelView.setBackground(context.getResources().getDrawable(R.drawable.selector_channel_item_dark_bg));
                    } else {
                        channelView.setBackground(context.getResources().getDrawable(R.drawable.selector_channel_item_bg));
                    }
                    channelView.setOnClickListener(tabClickListener);
                    categoryViews.add(channelView);
                }

                updateCategoryBarColors();
            } else {
                // An empty or null category list hides the whole bar.
                categoryListView.setVisibility(View.GONE);
            }

        }

    }

    private void registerPrefsListener() {
        if (context != null) {
            // Fires on any key change in that preference file. When "result" is true the
            // categories are reloaded; otherwise a failure may be reported.
            prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                    if (isSignedIn()) {
                        reloadCategories();
                    } else {
                        notifyLoadFailed();
                    }

                }
            };
            // Android keeps only a weak reference to registered listeners, so the prefsListener
            // field is what keeps this one alive.
            context.getSharedPreferences(DroiNewsInitializer.prefName, Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    private boolean isSignedIn() {
        // Reads the boolean "result" and returns false when it is missing.
        return context.getSharedPreferences(DroiNewsInitializer.prefName, Context.MODE_PRIVATE).getBoolean("result", false);
    }

    private void initDroiNews() {
        DroiNewsInitializer.initializeNewsSdk(context);
        DroiNews.setLogSwitch(false);
        DroiNews.setLog2FileSwitch(false);
    }

    private void reloadCategories() {
        try{
            // An empty result makes get(0) throw, which ends in notifyLoadFailed.
            newsManager.loadChannelConfig();
            currentCategory = newsManager.getCategories().get(0);
            categories.clear();
            categories.addAll(newsManager.getCategories());
            if (categories.size() > 0) {
                buildCategoryTabs();
            }
            // Because getItemPosition returns POSITION_NONE, this destroys and rebuilds every
            // existing page.
            pageAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(pendingTab) && categories.size() > 0) {
                Log.i("NewsTabLog", "tryReloadPage got mCategorys :" +
                    categories.size() + " scrollToSpecifiedTab :" + pendingTab);
                scrollToTab(pendingTab);
            }
            // When onShown deferred a load, calling it again now loads the first category, since
            // currentCategory is no longer null.
            if (pendingReload && currentCategory != null) {
                onShown();
            } else {
                notifyLoadFailed();
            }
        } catch(Exception e) {
            notifyLoadFailed();
        }

    }

    private void notifyLoadFailed() {

        // Sends -100 only when neither Wi-Fi nor mobile data is connected. With a connection this
        // does nothing.
        if (!NetworkUtils.isWifiConnected(context) && !NetworkUtils.isMobileConnected(context)) {
            handler.sendEmptyMessage(-100);
        }

    }


    public void unregisterPrefsListener() {
        if (context != null) {
            context.getSharedPreferences(DroiNewsInitializer.prefName, Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    public void hideCategoryBar() {
        categoryListView.setVisibility(View.GONE);
    }

    public void showCategoryBar() {
        // Retries loading the channel config when there are no categories. Tabs are rebuilt only
        // when the container is empty, so an existing bar is kept.
        if (newsManager.getCategories() == null || newsManager.getCategories().size() <= 0) {
            newsManager.loadChannelConfig();
        }

        boolean hasCategories = (newsManager.getCategories() != null && newsManager.getCategories().size() > 0);
        if (hasCategories) {
            if (categoryContainer != null && categoryContainer.getChildCount() <= 0) {
                buildCategoryTabs();
            }
            categoryListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShown() {
        // Shows the loading state on the current page before any data is requested.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
            ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).showLoading();
        }
        if (currentCategory == null) { //没有频道数据
            pendingReload = true;
            // Any exception while reloading also falls back to initialising the SDK.
            try {
                DroiNews.setLogSwitch(false);
                DroiNews.setLog2FileSwitch(false);
                if (isSignedIn()) {
                    reloadCategories();
                } else {
                    initDroiNews();
                }
            } catch (Exception e) {
                initDroiNews();
            }
        } else { //已有频道设置
            pendingReload = false;
            try {
                // Failures of this load are ignored.
                newsManager.loadCategory(currentCategory);
            } catch(Exception e) {
                // do nothing
            }
        }

    }



    @Override
    public void refresh() {
        // Does nothing while the loader is busy, but the analytics event is reported on every
        // call.
        if (newsManager.isIdle()) {
            // An idle page takes the full onShown path. Otherwise the page is cleared, the refresh
            // animation starts on its view, and the current category is refreshed.
            if (isCurrentPageIdle()) {
                onShown();
            } else {
                if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
                    ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).clearData();
                    pullRefreshHelper.startRefreshWithView(((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).getView());
                }
                newsManager.refreshCategory(currentCategory);
            }
        }
        AnalyticsEvents.reportRefreshWhere(context.getApplicationContext(), "use_refresh_NEWS");
    }

    @Override
    public boolean isAtTop() {
        // Returns false when there is no page at the current position.
        return pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null ? ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).isAtTop() : false;
    }

    @Override
    public void clear() {
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void release() {
        // Releases only the current page's controller.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
            ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // reportEvent checks handler for null, so loader results that arrive after release are
            // dropped.
            handler = null;
        }

        if (prefsListener != null) {
            unregisterPrefsListener();
            prefsListener = null;
        }
    }

    @Override
    public void reset() {
        // Scrolls only the current page back to the top.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null && pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()) != null) {
            ((NewsListController)(pageAdapter.getPagesActionObservers().get(pager.getCurrentItem()))).scrollToTop();
        }
    }

    @Override
    public void reportEvent(Object items, int eventType, int eventExtraName, String category) {
        if (items != null) {
            // items must be a List. Message codes are 1 when the current page is idle and 5
            // otherwise, and arg2 is the category's index. With categories [A, B, C] and category
            // "C", arg2 is 2 and every controller receives "C". An unknown category gives -1,
            // which the handler skips.
            List newsArticles = (List) items;
            if (isCurrentPageIdle() && handler != null) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = newsArticles;
                    msg.what = 1;
                    msg.arg1 = eventType;
                    msg.arg2 = categories.indexOf(category);
                    handler.sendMessage(msg);
                }
            } else {
                if (items != null && handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = newsArticles;
                    msg.what = 5;
                    msg.arg1 = eventType;
                    msg.arg2 = categories.indexOf(category);
                    handler.sendMessage(msg);
                    // Tells the pull helper how many items arrived, so it can settle its state.
                    pullRefreshHelper.sendStateMessage(newsArticles.size(), eventType);
                }
            }
        } else {
            if (handler != null) {
                if (isCurrentPageIdle()) {
                    // With no items, an idle page gets -100. A busy page gets a message whose what
                    // is eventType itself, after the helper is told that zero items arrived.
                    handler.sendEmptyMessage(-100);
                } else {
                    pullRefreshHelper.sendStateMessage(0, eventType);
                    handler.sendEmptyMessage(eventType);
                }
            }

        }
    }

    @Override
    public void onResult(NewsListContract.NewsActionCallback listener) {
    }

    @Override
    public void setImageBlockMode(ISettingsModel.BlockImageMode blockImageMode) {

        // Passes the mode to every live page controller.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null) {
            SparseArray<NewsListController> controllers = pageAdapter.getPagesActionObservers();
            int size = controllers.size();
            for (int i = size-1; i >= 0; i--) {
                NewsListController controller = controllers.get(controllers.keyAt(i));
                if (controller != null) {
                    controller.setBlockImageMode(blockImageMode);
                }
            }
        }

    }

    @Override
    public void setNightMode(boolean isDarkMode) {
        // Controllers receive isDarkMode directly. The tab colours and backgrounds below come from
        // the engine's settings model instead.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null) {
            SparseArray<NewsListController> controllers = pageAdapter.getPagesActionObservers();
            int size = controllers.size();
            for (int i = size-1; i >= 0; i--) {
                NewsListController controller = controllers.get(controllers.keyAt(i));
                if (controller != null) {
                    controller.setNightMode(isDarkMode);
                }
            }
        }
        int channelCount = categoryViews.size();
        if (channelCount > 0) {
            TextView channelView = null;
            for (int index = 0; index < channelCount; index++) {
                channelView = categoryViews.get(index);
                String tabName = channelView.getText().toString();
                if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(currentCategory) && tabName.equals(currentCategory)) {
                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._763941));
                    } else {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._ff5252));
                    }
                } else {
                    if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._596067));
                    } else {
                        channelView.setTextColor(ContextCompat.getColor(context, R.color._787878));
                    }
                }

                if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                    channelView.setBackground(context.getResources().getDrawable(R.drawable.selector_channel_item_dark_bg));
                } else {
                    channelView.setBackground(context.getResources().getDrawable(R.drawable.selector_channel_item_bg));
                }
            }
        }
        updateCategoryBarColors();

    }

    private void updateCategoryBarColors() {
        // If has skin background, don't set the background color
        if (TextUtils.isEmpty(ThemeManager.getInstance(context).getBackgroundPath())) {
            if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
                categoryListView.setBackgroundColor(ContextCompat.getColor(context,R.color._1e262e));
                categoryDividerView.setBackgroundColor(ContextCompat.getColor(context,R.color._232c36));

            } else {
                categoryListView.setBackgroundColor(ContextCompat.getColor(context,R.color._f3f2f2));
                categoryDividerView.setBackgroundColor(ContextCompat.getColor(context,R.color._e5e5e5));

            }
        } else {
            // A background resource of 0 removes the bar background, and colour 0 is fully
            // transparent, so the skin shows through.
            categoryListView.setBackgroundResource(0);
            categoryDividerView.setBackgroundColor(0);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        // false hides the bar. true behaves like showCategoryBar.
        if (!isActive) {
            categoryListView.setVisibility(View.GONE);
        } else {
            if (newsManager.getCategories() == null || newsManager.getCategories().size() <= 0) {
                newsManager.loadChannelConfig();
            }

            boolean hasCategories = (newsManager.getCategories() != null
                    && newsManager.getCategories().size() > 0);
            if (hasCategories) {
                if (categoryContainer != null && categoryContainer.getChildCount() <= 0) {
                    // rebuild categories
                    buildCategoryTabs();
                }
                categoryListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void resume() {
        // Resumes every live page controller.
        if (pageAdapter != null && pageAdapter.getPagesActionObservers() != null) {
            SparseArray<NewsListController> controllers = pageAdapter.getPagesActionObservers();
            int size = controllers.size();
            for (int i = size-1; i >= 0; i--) {
                NewsListController controller = controllers.get(controllers.keyAt(i));
                if (controller != null) {
                    controller.resume();
                }
            }
        }
    }

    @Override
    public void onNewsItemClick(String link) {
        // Clicks are dropped until createView supplies a listener.
        if (listener != null) {
            listener.onLoadUrl(link, pageVisible);
        }

    }

    @Override
    public void onNewsItemClick(String link, String title) {
        if (listener != null) {
            listener.onLoadUrlWithTitle(link, title, pageVisible);
        }
    }

    //Implementation of ViewPager.Adapter
    private static class NewsPageAdapter extends PagerAdapter {
        private Context context;
        private List<String> categorys;
        /**
         * Keyed by page position. The outer class reads it with pager.getCurrentItem(), and
         * destroyed pages are left holding null.
         */
        private SparseArray<NewsListController> pagesActionObservers;
        private NewsListController.NewsListCallback interactionListener;

        public NewsPageAdapter(Context context, List<String> categorys ,NewsListController.NewsListCallback interactionListener) {
            this.context = context;
            // Stores the caller's list itself, so getCount follows changes the outer class makes
            // to categories.
            this.categorys = categorys;
            this.interactionListener = interactionListener;
            pagesActionObservers = new SparseArray<NewsListController>();

        }
        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Releases the controller and removes its view. Storing null makes later lookups at
            // this position see no page.
            NewsListController controller = pagesActionObservers.get(position);
            controller.release();
            container.removeView(controller.getView());
            pagesActionObservers.put(position, null);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be recreated on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String category = categorys.get(position);
            NewsListController controller = NewsListController.newInstance(category);
            // The controller is registered and given its callback before its view is created. The
            // view itself is returned, which is what isViewFromObject compares against.
            pagesActionObservers.put(position, controller);
            controller.setCallback(interactionListener);
            View view = controller.createView(context);
            container.addView(view);
            return view;
        }

        public SparseArray<NewsListController> getPagesActionObservers() {
            return pagesActionObservers;
        }
    }
}
