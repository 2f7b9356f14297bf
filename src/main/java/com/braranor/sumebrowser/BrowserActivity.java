package com.braranor.sumebrowser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.braranor.HomeDataManager;
import com.braranor.advertisement.AdDisplay;
import com.braranor.advertisement.AdEventTracker;
import com.braranor.browser.scrawl.ScreenCaptures;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.view.RewardToast;
import com.braranor.commontools.view.UmeImageDialog;
import com.braranor.configcenter.AdContentRepository;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.homeview.HomePageViewManager;
import com.braranor.homeview.TabActionListener;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.ReadingTaskManager;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.newtab.NewTabPage;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.TabObserverAdapter;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.databinding.ActivityBrowserBinding;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;
import com.braranor.sumebrowser.location.LocationController;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHandler;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHelper;
import com.braranor.sumebrowser.ui.findinpage.FindInPageController;
import com.braranor.sumebrowser.ui.fullscreen.FullscreenToolbarController;
import com.braranor.sumebrowser.ui.multiwindow.TabStackOverviewPanel;
import com.braranor.sumebrowser.ui.sniffer.SnifferResultNotice;
import com.braranor.sumebrowser.ui.toolbar.BottomBarDelegate;
import com.braranor.sumebrowser.ui.toolbar.TabAdListener;
import com.braranor.sumebrowser.ui.toolbar.TabProvider;
import com.braranor.sumebrowser.utils.exitdialog.ExitCallback;
import com.braranor.sumebrowser.utils.exitdialog.ExitDialogUtils;
import com.ixvirex.ume.baassdk.model.Task;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The main screen: the tabs of the engine's tab model shown one at a time in the compositor
 * frame, the URL bar and the bottom bar (ToolbarController), the home page (the new tab page's
 * view), the tab switcher and find in page. Intents go to IntentHandler, activity results to
 * ActivityResultHandler, the options menu to BaseBrowserActivity.
 */
public class BrowserActivity extends BaseBrowserActivity<ActivityBrowserBinding>
        implements TabProvider, BottomBarDelegate, AdDisplay.AdActionListener,
        FullscreenToolbarController.ContentOffsetListener {
    private static final String TAG = "BrowserActivity";
    private static final String NEW_TAB_URL = "ume://newtab/";
    private static final String PREFS_NAME = "browser_activity";
    private static final String KEY_POPUP_AD_DATE = "popup_ad_date";

    private ToolbarController mToolbarController;
    private HomePageViewManager mHomePageManager;
    private FullscreenToolbarController mFullscreenController;
    private FindInPageController mFindInPageController;
    private TabStackOverviewPanel mOverviewPanel;
    private SnifferResultNotice mSnifferNotice;
    private TabAdListener mTabAdListener;
    private ViewTreeObserver.OnGlobalLayoutListener mNavigationBarListener;
    /** ImageLoader holds its callback only while loading, so the activity keeps it. */
    private AdImageCallback mAdImageCallback;

    private final Set<Tab> mObservedTabs = Collections.newSetFromMap(new WeakHashMap<Tab, Boolean>());
    private final TabObserverAdapter mTabObserver = new TabObserverAdapter() {
        @Override
        public void onTabCreated(Tab tab) {
            // Told whenever the tab gets a new page (core's notifyTabUpdated).
            if (tab.isCurrentTab()) {
                showCurrentTab();
            }
        }

        @Override
        public void onPageCommitVisible(Tab tab) {
            if (tab.isCurrentTab()) {
                showCurrentTab();
            }
        }

        @Override
        public void onUrlChanged(Tab tab, String url) {
            if (tab.isCurrentTab()) {
                mBinding.toolbar.setUrl(url);
                mBinding.bottombar.updateCurrentTab(tab);
            }
        }

        @Override
        public void onProgressChanged(Tab tab, int progress) {
            if (tab.isCurrentTab()) {
                mBinding.toolbar.setProgress(progress);
            }
        }

        @Override
        public void onSecurityLevelChanged(Tab tab, int level) {
            if (tab.isCurrentTab()) {
                mBinding.toolbar.updateSecurityIcon(tab);
            }
        }

        /** The tab's load start (Tab.notifyLoadStarted). */
        @Override
        public void onHideCustomView(Tab tab) {
            if (tab.isCurrentTab()) {
                mBinding.bottombar.showLoadingState();
            }
        }

        /** The tab's page loaded (Tab.notifyPageLoaded). */
        @Override
        public void onShowCustomView(Tab tab) {
            if (tab.isCurrentTab()) {
                mBinding.bottombar.showForwardState();
            }
        }
    };

    private LocationController mLocationController;
    private boolean mShowingTab;
    private boolean mResumed;
    private boolean mSearchActivate;
    private boolean mSwipeGesture;
    private int mLastRootHeight;

    @Override
    protected ActivityBrowserBinding createBinding(LayoutInflater inflater) {
        return ActivityBrowserBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home page's news strip is built from the tabs this stores.
        HomeDataManager.getInstance(getApplicationContext()).refreshBottombarConfig();
        initHomePage();
        initToolbar();
        initControllers();
        // The weather header loads on the location it reports.
        mLocationController = new LocationController(this);
        mLocationController.startLocating();

        if (getCurrentTab() == null) {
            mTabModelSelector.getModel(false).createDefaultTab();
        }
        if (savedInstanceState == null) {
            IntentHandler.handleIntent(this, this, mTabModelSelector, getIntent());
            if (getIntent().getData() == null) {
                // The restore bar offers the last session once the window can hold it.
                mBinding.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mBinding.bottombar.showRestorePopup(mBinding.rootView);
                        }
                    }
                });
            }
        }
        showCurrentTab();
        mToolbarController.applyTheme(true);

        EventBus.getInstance().register(this);
        ReadingTaskManager.getInstance().restoreReadUrls(this);
        onNavigationBarStatusChanged();
        initShareBitmap();
        if (savedInstanceState == null) {
            showPopupAd();
        }
    }

    private void initHomePage() {
        mHomePageManager = new HomePageViewManager(this);
        mHomePageManager.setNewsCallback(new TabActionListener() {
            @Override
            public void onOpenUrl(String url, String tabName, boolean isChanged) {
                loadUrlInCurrentTab(url);
            }

            @Override
            public void onOpenChannel(String url, boolean isChanged) {
                loadUrlInCurrentTab(url);
            }

            @Override
            public void onNavigate(String url) {
                loadUrlInCurrentTab(url);
            }

            @Override
            public void onRefresh() {
            }
        });
        mHomePageManager.setTopSitesParent(mBinding.rootView);
        mHomePageManager.setStateListener(new HomePageViewManager.StateListener() {
            @Override
            public void onStateChanged(boolean atTop) {
                mToolbarController.updateBackground();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        // Every new tab page shows this one view.
        NewTabPage.setView(mHomePageManager.getRootView());
        NewTabPage.setTitle(getString(R.string.main_home_title));
    }

    private void initToolbar() {
        mBinding.toolbar.setToolbarDataProvider(this);
        mBinding.toolbar.setAppMenuHelper(new AppMenuHelper());
        mBinding.toolbar.setNewTabListener(ToolbarClickListener.create(this));
    }

    /** The URL bar opens the search screen, with the page's URL unless the home page is shown. */
    static void onUrlBarClick(BrowserActivity activity, View view) {
        Tab tab = activity.getCurrentTab();
        String url = tab != null && !tab.isHomePage() ? tab.getUrl() : null;
        SearchDialogActivity.startActivity(activity, url, activity.mTabModelSelector.isIncognitoSelected());
    }

    private void initControllers() {
        mBinding.bottombar.setTabModel(mTabModelSelector);
        mBinding.bottombar.setBottomBarDelegate(this);
        mSnifferNotice = new SnifferResultNotice(this);
        mBinding.bottombar.setSnifferController(mSnifferNotice);
        mFullscreenController = new FullscreenToolbarController(this, mTabModelSelector,
                mBinding.toolbarContainer, R.dimen.toolbar_height, mBinding.bottombar, R.dimen.bottombar_height);
        mFullscreenController.setContentOffsetListener(this);
        mToolbarController = new ToolbarController(this, mTabModelSelector, mBinding.bottombar, mBinding.toolbar,
                mBinding.rootView, mBinding.compositorViewHolder, null, mHomePageManager,
                mFullscreenController, mSnifferNotice);
        mFindInPageController = new FindInPageController(this, mTabModelSelector, null);
        mTabAdListener = new TabAdListener(this, this);
    }

    /**
     * Puts the current tab's view into the compositor frame and brings the bars up to date with
     * it. Tabs are observed from the first time they are shown.
     */
    void showCurrentTab() {
        Tab tab = getCurrentTab();
        if (tab == null || mShowingTab) {
            return;
        }
        // The bottom bar calls onTabChanged back, and the tab may report an update meanwhile.
        mShowingTab = true;
        try {
            if (mObservedTabs.add(tab)) {
                tab.addObserver(mTabAdListener);
                tab.addObserver(mTabObserver);
            }
            ViewGroup holder = mBinding.compositorViewHolder;
            View view = tab.getView();
            if (view == null) {
                holder.removeAllViews();
            } else if (holder.getChildCount() != 1 || holder.getChildAt(0) != view) {
                holder.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                holder.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mBinding.toolbar.onTabSelected(tab);
            mBinding.toolbar.setUrl(tab.isHomePage() ? "" : tab.getUrlOrEmpty());
            mBinding.toolbar.updateSecurityIcon(tab);
            mBinding.bottombar.setCurrentTab(tab);
            mBinding.bottombar.setTabCountText(mTabModelSelector.getCurrentModel().getCount());
            mToolbarController.layoutBars(isFullscreen(), true);
        } finally {
            mShowingTab = false;
        }
    }

    private boolean isFullscreen() {
        return ThemeManager.getInstance(this).isFullScreen();
    }

    private void loadUrlInCurrentTab(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Tab tab = getCurrentTab();
        if (tab == null) {
            mTabModelSelector.getModel(false).createTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        } else {
            tab.loadUrl(url);
        }
        showCurrentTab();
    }

    private void openUrlInNewTab(String url) {
        mTabModelSelector.getModel(mTabModelSelector.isIncognitoSelected())
                .createTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
        showCurrentTab();
    }

    /** Shows the home page in the current tab, with its news in front. */
    public void skipToReadNews() {
        showHomePage();
        mHomePageManager.showFirstTab();
    }

    /** Shows the home page in the current tab, with the news channel at index id in front. */
    public void skipToReadNews(int id) {
        showHomePage();
        mHomePageManager.selectTab(id);
    }

    private void showHomePage() {
        Tab tab = getCurrentTab();
        if (tab == null || !tab.isHomePage()) {
            loadUrlInCurrentTab(NEW_TAB_URL);
        }
    }

    /** The top sites, for the top-sites web page that SpecialUrlHandler fills. */
    public List<ETopSite> getTopSites() {
        return ConfigCenterManager.getInstance().getConfigItemHandler().getTopSites(this);
    }

    /** True between a search started from the search screen and the page it opens. */
    public boolean isSearchActivate() {
        return mSearchActivate;
    }

    /** Colours the status bar with the colour resource, with dark icons on a light colour. */
    public void initStatusBar(@ColorRes int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int value = ContextCompat.getColor(this, color);
        getWindow().setStatusBarColor(value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(value) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IntentHandler.handleIntent(this, this, mTabModelSelector, intent);
        showCurrentTab();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.handleActivityResult(this, mTabModelSelector, requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_browser_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Tab tab = getCurrentTab();
        menu.findItem(R.id.request_desktop_site_id).setChecked(tab != null && tab.isDesktopMode());
        menu.findItem(R.id.forward_menu_id).setEnabled(tab != null && tab.canGoForward());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.onResume();
        }
        mHomePageManager.onResume();
        ThemeManager.getInstance(this).applyOrientation(this);
    }

    @Override
    protected void onPause() {
        mResumed = false;
        Tab tab = getCurrentTab();
        if (tab != null) {
            tab.onPause();
        }
        mHomePageManager.onPause();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHomePageManager.onConfigurationChanged(newConfig);
        mToolbarController.onConfigurationChanged();
        if (mOverviewPanel != null) {
            mOverviewPanel.onConfigChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        mLocationController.stopLocating();
        mLocationController.releaseAll();
        ReadingTaskManager.getInstance().release();
        if (mNavigationBarListener != null) {
            mBinding.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mNavigationBarListener);
        }
        if (mAdImageCallback != null) {
            mAdImageCallback.release();
        }
        mHomePageManager.onDestroy();
        mTabAdListener.destroyAds();
        mSnifferNotice.destroy();
        mToolbarController.releaseBitmaps();
        SpecialUrlHandler.releaseHelpers();
        NewTabPage.releaseSnapshots();
        super.onDestroy();
    }

    /**
     * Back closes the tab switcher or find in page, goes back in the tab, brings the home page's
     * news down, and at last asks whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (mOverviewPanel != null && mOverviewPanel.isVisible()) {
            mOverviewPanel.dismissOverview(null);
            return;
        }
        if (mFindInPageController.isShowing()) {
            mFindInPageController.setVisible(false);
            return;
        }
        Tab tab = getCurrentTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            showCurrentTab();
            return;
        }
        if (tab != null && tab.isHomePage() && mHomePageManager.isAtTop()) {
            mHomePageManager.reset();
            return;
        }
        ExitDialogUtils.getInstance().handleBackPress(this, true, ThemeManager.getInstance(this).isNightMode(),
                new ExitCallback() {
                    @Override
                    public void onExit() {
                        EventBus.getInstance().post(new BusEventData(36));
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A horizontal drag from a screen edge becomes a back/forward swipe with the arrows.
        if (mSwipeGesture) {
            mFullscreenController.handleSwipeDrag(ev);
        } else if (mFullscreenController.handleTabSwipe(ev)) {
            mSwipeGesture = true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mSwipeGesture = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            mToolbarController.onTouchMove(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData busEventData) {
        switch (busEventData.getCode()) {
            case 24:
                // theme or wallpaper changed
                mToolbarController.applyTheme(false);
                break;
            case 28:
            case 30:
            case 31:
            case 38:
                // tab switcher closed, a card picked, a tab updated
                showCurrentTab();
                break;
            case 36:
                finish();
                break;
            case 44:
                // a share went out from this screen
                if (mResumed) {
                    checkShareTimes();
                }
                break;
            case 46:
                mSearchActivate = true;
                break;
            case 47:
                // the page of that search is open
                mSearchActivate = false;
                checkSearchTimes();
                break;
            case 256:
            case 257:
            case 297:
                // CaptureWindow asks for the screen above the bottom bar
                ScreenCaptures.captureScreen(this, mBinding.bottombar.getHeight());
                EventBus.getInstance().post(new BusEventData(259, null));
                break;
            case 258:
                // CaptureWindow asks for the whole page: the current tab's picture
                Tab current = getCurrentTab();
                ScreenCaptures.captureFromPicture(current != null ? current.capturePicture() : null);
                EventBus.getInstance().post(new BusEventData(259, null));
                break;
            default:
                break;
        }
    }

    // ---- navigation bar: the news area follows the window's height ----

    private void onNavigationBarStatusChanged() {
        mNavigationBarListener = NavigationBarLayoutListener.create(this);
        mBinding.rootView.getViewTreeObserver().addOnGlobalLayoutListener(mNavigationBarListener);
    }

    static void onRootLayout(BrowserActivity activity) {
        int height = activity.mBinding.rootView.getHeight();
        if (height > 0 && height != activity.mLastRootHeight) {
            activity.mLastRootHeight = height;
            // Laid out again after this layout pass, not inside it.
            activity.mBinding.rootView.post(NavigationBarStatusRunnable.create(activity));
        }
    }

    static void relayoutForNavigationBar(BrowserActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.mHomePageManager.adjustForKeyboard(activity.mBinding.rootView);
        activity.mToolbarController.layoutBars(activity.isFullscreen(), false);
    }

    // ---- share background: fetched once the screen is idle ----

    private void initShareBitmap() {
        Looper.myQueue().addIdleHandler(ShareBitmapIdleHandler.create(this));
    }

    /**
     * Brings the config center's share background image (ad type AD_SHARE_BG) into the image
     * cache, so a share card built later has it at once. Runs once.
     */
    static boolean preloadShareBackground(BrowserActivity activity) {
        if (activity.isFinishing()) {
            return false;
        }
        AdContentRepository repository = ConfigCenterManager.getInstance().getAdConfigHandler();
        List<EAdContent> ads = repository == null ? null : repository.queryAdContentsByType(EAdContent.AD_SHARE_BG);
        if (ads != null && !ads.isEmpty() && !TextUtils.isEmpty(ads.get(0).getUrlImage())) {
            Glide.with(activity.getApplicationContext()).load(ads.get(0).getUrlImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
        }
        return false;
    }

    // ---- daily reward tasks: searches and shares ----

    private void checkSearchTimes() {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        if (manager.isSwitchOn(this) && !manager.isDailyTaskReported(this, RewardToast.SEARCH_REWARD)) {
            DailyTaskManager.executor.execute(SearchTimesCheckRunnable.create(this));
        }
    }

    /**
     * Counts today's searches (on the task executor); once the count reaches the search task's
     * Params1 the task is completed, or only marked done when no user is logged in.
     */
    static void countSearch(BrowserActivity activity) {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        String key = manager.buildDailyKey(RewardToast.SEARCH_REWARD);
        if (key == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(DailyTaskManager.DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        int times = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, times).apply();
        Task task = manager.getTaskById(RewardToast.SEARCH_REWARD);
        if (task != null && task.GoPublic != null && task.GoPublic && manager.isValidParam(task.Params1)
                && times >= task.Params1) {
            if (manager.checkEventIdAndToast(key, activity, true, (int) task.Coin)) {
                manager.reportDailyTaskComplete(activity, RewardToast.SEARCH_REWARD, task.DailyLimit);
            } else {
                manager.completeTask(task, SelfSpreadTaskCallback.create(activity, manager, task));
            }
        }
    }

    /** A completed search task starts the count again. */
    static void onSearchTaskResult(BrowserActivity activity, DailyTaskManager manager, Task task, boolean success,
                               DailyTaskManager.TaskResult result) {
        if (success) {
            String key = manager.buildDailyKey(RewardToast.SEARCH_REWARD);
            if (key != null) {
                activity.getSharedPreferences(DailyTaskManager.DAILY_TASKS_PREFS, Context.MODE_PRIVATE).edit()
                        .putInt(key, 0).apply();
            }
            manager.reportDailyTaskComplete(activity, RewardToast.SEARCH_REWARD, task.DailyLimit);
        }
        manager.reportTask(activity, RewardToast.SEARCH_REWARD, result);
    }

    private void checkShareTimes() {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        if (manager.isSwitchOn(this) && !manager.isDailyTaskReported(this, RewardToast.SHARE_REWARD)) {
            DailyTaskManager.executor.execute(PushOpenTimesRunnable.create(this));
        }
    }

    /**
     * Counts today's shares (on the task executor); once the count reaches the share task's
     * Params1 the task is completed.
     */
    static void countShare(BrowserActivity activity) {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        String key = manager.buildDailyKey(RewardToast.SHARE_REWARD);
        if (key == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(DailyTaskManager.DAILY_TASKS_PREFS, Context.MODE_PRIVATE);
        int times = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, times).apply();
        Task task = manager.getTaskById(RewardToast.SHARE_REWARD);
        if (task != null && task.GoPublic != null && task.GoPublic && manager.isValidParam(task.Params1)
                && times >= task.Params1) {
            manager.completeTask(task, ShareTaskCallback.create(activity, task));
        }
    }

    /** Any answer starts the share count again; a success marks the day's task. */
    static void onShareTaskResult(BrowserActivity activity, Task task, boolean success, DailyTaskManager.TaskResult result) {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        String key = manager.buildDailyKey(RewardToast.SHARE_REWARD);
        if (key != null) {
            activity.getSharedPreferences(DailyTaskManager.DAILY_TASKS_PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(key, 0).apply();
        }
        if (success) {
            manager.reportDailyTaskComplete(activity, RewardToast.SHARE_REWARD, task.DailyLimit);
        }
        manager.reportTask(activity, RewardToast.SHARE_REWARD, result);
    }

    // ---- the first-of-the-day pop-up ad ----

    /**
     * Once a day, shows the config center's first ad of type AD_FIRST_SHOW_OF_DAY in an image
     * dialog, once its image has loaded.
     */
    private void showPopupAd() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (today().equals(prefs.getString(KEY_POPUP_AD_DATE, null))) {
            return;
        }
        AdContentRepository repository = ConfigCenterManager.getInstance().getAdConfigHandler();
        List<EAdContent> ads = repository == null ? null
                : repository.queryAdContentsByType(EAdContent.AD_FIRST_SHOW_OF_DAY);
        if (ads == null || ads.isEmpty() || TextUtils.isEmpty(ads.get(0).getUrlImage())) {
            return;
        }
        mAdImageCallback = new AdImageCallback(this, 0, ads.get(0));
        ImageLoader.loadBitmap(getApplicationContext(), ads.get(0).getUrlImage(), mAdImageCallback);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Loads the pop-up ad's image and shows it; a tap on the image opens the ad's page in a new
     * tab. Show and click are reported to the ad server.
     */
    static class AdImageCallback extends ImageLoader.IconLoaderCallback {
        private WeakReference<BrowserActivity> activityRef;
        private final int position;
        private final EAdContent adContent;
        private UmeImageDialog dialog;

        AdImageCallback(BrowserActivity activity, int position, EAdContent adContent) {
            this.activityRef = new WeakReference<>(activity);
            this.position = position;
            this.adContent = adContent;
        }

        private BrowserActivity getActivity() {
            BrowserActivity activity = activityRef == null ? null : activityRef.get();
            return activity == null || activity.isFinishing() ? null : activity;
        }

        void release() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            activityRef = null;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            BrowserActivity activity = getActivity();
            if (activity != null && bitmap != null) {
                activity.runOnUiThread(ImageAdRunnable.create(this, bitmap, position, adContent));
            }
        }

        @Override
        public void onLoadFailed() {
            Logger.log(TAG, "pop-up ad image not loaded: " + adContent.getUrlImage());
        }

        static void showImageAd(AdImageCallback callback, Bitmap bitmap, int position, EAdContent adContent) {
            BrowserActivity activity = callback.getActivity();
            if (activity == null) {
                return;
            }
            UmeImageDialog dialog = new UmeImageDialog(activity);
            dialog.setImageBitmap(bitmap).setCancelOnOutsideTouch(true);
            dialog.setOnImageClickListener(ImageDialogClickListener.create(callback, position, adContent));
            callback.dialog = dialog;
            dialog.show();
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_POPUP_AD_DATE, today()).apply();
            if (adContent.getAdvID() != null) {
                AdEventTracker.postCustomAdEvent(activity.getApplicationContext(),
                        String.valueOf(adContent.getAdvID()), EAdContent.AD_FIRST_SHOW_OF_DAY, AdEventTracker.ACTION_SHOW);
            }
        }

        static void onImageAdClick(AdImageCallback callback, int position, EAdContent adContent, View view) {
            if (callback.dialog != null) {
                callback.dialog.dismiss();
            }
            BrowserActivity activity = callback.getActivity();
            if (activity == null) {
                return;
            }
            if (!TextUtils.isEmpty(adContent.getUrlContent())) {
                activity.openUrlInNewTab(adContent.getUrlContent());
            }
            if (adContent.getAdvID() != null) {
                AdEventTracker.postCustomAdEvent(activity.getApplicationContext(),
                        String.valueOf(adContent.getAdvID()), EAdContent.AD_FIRST_SHOW_OF_DAY, AdEventTracker.ACTION_CLICK);
            }
        }
    }

    // ---- BottomBarDelegate ----

    @Override
    public void onTabChanged() {
        mToolbarController.updateBackground();
    }

    @Override
    public boolean isHomePage() {
        Tab tab = getCurrentTab();
        return tab != null && tab.isHomePage();
    }

    @Override
    public void openTabSwitcher() {
        if (mOverviewPanel == null) {
            mOverviewPanel = new TabStackOverviewPanel(this, mBinding.rootView, mTabModelSelector, new AppMenuHandler());
        }
        mOverviewPanel.show(mBinding.rootView.getWidth(), mBinding.rootView.getHeight());
    }

    @Override
    public void openNewTab() {
        mTabModelSelector.getModel(mTabModelSelector.isIncognitoSelected()).createDefaultTab();
        showCurrentTab();
    }

    @Override
    public void refreshHome() {
        mHomePageManager.refreshCurrentTab();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        ThemeManager.getInstance(this).setFullScreen(fullScreen);
        mToolbarController.updateBars(fullScreen);
    }

    @Override
    public void showFindInPage() {
        mFindInPageController.inflateAndShow();
    }

    // ---- AdDisplay.AdActionListener: the ads of web pages (TabAdListener) ----

    @Override
    public void onAdUrlSelected(String clickUrl) {
        if (!TextUtils.isEmpty(clickUrl)) {
            DownloadDialog.downloadApk(this, WebEngine.getInstance().getSettingsModel().getDownloadPath(), clickUrl, "");
        }
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onSkip() {
    }

    // ---- FullscreenToolbarController.ContentOffsetListener: the page below the URL bar ----

    @Override
    public void setContentOffset(int offset) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBinding.compositorViewHolder.getLayoutParams();
        if (lp.topMargin != offset) {
            lp.topMargin = offset;
            mBinding.compositorViewHolder.setLayoutParams(lp);
        }
    }

    @Override
    public int getCurrentContentOffset() {
        return ((FrameLayout.LayoutParams) mBinding.compositorViewHolder.getLayoutParams()).topMargin;
    }
}
