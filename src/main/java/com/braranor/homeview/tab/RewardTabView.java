/*
 * Shows a tab page in a KWebView and, when isDiscover is set, tracks two reward modes: top-site
 * mode entered from a reward URL (task 56) and search mode entered from a matching search URL
 * (task 45). Inside a mode, shouldOverrideUrl takes the next tapped URL as the page to time, and
 * startKeepTimeCheck posts a delayed MSG_CHECK_TIME to a background handler, while taps and
 * scrolls post MSG_USER_TOUCH. A report runs only once both the delay and a touch have happened,
 * in either order. Search visits are counted through TimesCheckTask and reportSearchTimes; back,
 * refresh and onShown leave the modes.
 */
package com.braranor.homeview.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;

import com.ixvirex.ume.baassdk.model.Task;
import com.orhanobut.logger.Logger;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.homeview.R;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.ReadingTaskManager;
import com.braranor.selfspread.interaction.H5Interface;
import com.braranor.sumebrowser.core.androidwebview.WebViewProviderImpl;
import com.braranor.sumebrowser.core.apis.TouchEventListener;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.KWebView;

public class RewardTabView implements TabItem {

    /**
     * Any URL containing this substring anywhere counts as a reward top-site page in isRewardUrl.
     */
    private static final String REWARD_TAG = "k=reward";
    Context context;

    private String homeUrl;
    private String tabName;
    private View rootView;
    private KWebView webView;
    private TabEventListener listener;
    private GestureDetector gestureDetector;
    /**
     * Set by a single tap and cleared by the next non-empty shouldOverrideUrl, so only a
     * navigation that follows a tap is treated as a user click.
     */
    private boolean tapped;
    /**
     * Stored by createView and only passed on to listener.onLoadUrl.
     */
    private boolean reportFlag;
    private boolean isDiscover = false;
    /**
     * Starts true so nothing is reported until a tapped navigation on the discover tab sets it
     * from isDailyTaskReported(55); the next finished non-empty load then reports event 55 once.
     */
    private boolean task55Reported = true;

    /**
     * Top-site mode: topSiteUrl is the reward page that entered the mode, topSiteLastUrl the
     * latest page tapped from it, which is the one timed.
     */
    private boolean topSiteActive = false;
    private String topSiteUrl = null;
    private String topSiteLastUrl = null;
    /**
     * Search mode mirrors top-site mode: searchUrl is the entry page, latestSearchUrl the tapped
     * result page being timed.
     */
    private boolean searchActive = false;
    private String searchUrl = null;
    private String latestSearchUrl = null;
    /**
     * Minimum stay in seconds, -1 until initKeepTimes fills it; while negative startKeepTimeCheck
     * uses 10 seconds.
     */
    private long searchKeepTime = -1;
    private long topSiteKeepTime = -1;
    /**
     * True from a non-empty onPageFinished until the next onPageStarted or load error; resume
     * restarts timing only while it is true.
     */
    private boolean pageLoaded = false;
    private Handler checkHandler;
    /**
     * The two halves of the stay check: timeOverWaiting means the delay ran out before any touch,
     * userTouched means a touch came before the delay ran out; whichever event arrives second
     * triggers the report.
     */
    private boolean timeOverWaiting = false;
    private boolean userTouched = false;
    private static final int MSG_CHECK_TIME = 2;
    private static final int MSG_USER_TOUCH = 3;


    public RewardTabView(Context context, String homeUrl, String tabName) {

        this.context = context;

        this.homeUrl = homeUrl;
        this.tabName = tabName;
        // Only the tab with this exact name runs the task tracking, and its stay times are loaded
        // up front.
        isDiscover = !TextUtils.isEmpty(tabName) && tabName.equals("发现");
        if (isDiscover) {
            initKeepTimes();
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_news_page_two, null);

        gestureDetector = new GestureDetector(context, new TapScrollListener());
        webView = (KWebView) rootView.findViewById(R.id.news_flow_web);

        // The tab with this name gets JS refresh, which also gives it the App JavaScript interface
        // below and makes canGoBack return true.
        webView.setNeedJSRefresh(tabName != null && tabName.equals("我的"));
        webView.setObserver(new KWebView.WebViewObserver() {
            @Override public void onProgressChanged(int progress) {

            }
            @Override public void onPageStarted(String url) {
                pageLoaded = false;
            }

            @Override public void onPageFinished(String url) {

                // An empty URL leaves pageLoaded false and skips the event 55 report.
                if (TextUtils.isEmpty(url)) {
                    Log.i("devlog", "onPageLoadFinished  task with  url :" + url);
                } else {
                    pageLoaded = true;
                    // The flag goes back to true after reporting, so later loads report again only
                    // after another tapped navigation re-arms it.
                    if (!task55Reported) {
                        Log.i("devlog", "onPageLoadFinished  isTask55ReportCompleted false , try report >>>> ");
                        ReadingTaskManager.getInstance().reportEvent(55);
                        task55Reported = true;
                    }
                }
            }

            // Any load error marks the page not loaded; returning false never suppresses the
            // error.
            @Override public boolean shouldIgnoreError(int errorCode) {
                pageLoaded = false;
                return false;
            }

            @Override public void onTitleChanged(String title) {
                // Only the discover tab posts its title on the event bus, with event code 59.
                if (isDiscover) {
                    EventBus.getInstance().post(new BusEventData(59, title));
                }
            }

            @Override public void onPageFavicon(Bitmap bitmap) {

            }

            @Override public boolean onSslError(SslErrorHandler handler, SslError error) {
                return false;
            }

            // Returns true, consuming the navigation, only on a non-discover tab after a tap,
            // where the listener loads the URL instead; every other case lets the web view load
            // it. Mode entry is checked before the tapped branch, so the click that opens the
            // reward or search page starts no timer.
            @Override public boolean shouldOverrideUrl(String url, boolean isClick) {

                boolean rst = false;

                if (!TextUtils.isEmpty(url)) {
                    if (isDiscover) {
                        // Reward URLs are checked first, and each mode is entered only while not
                        // already active and its task is unreported, resetting both stay-check
                        // flags. Example: tapping a URL containing k=reward while task 56 is
                        // unreported sets topSiteActive and stores it as topSiteUrl.
                        if (!topSiteActive && isRewardUrl(url)
                                && !DailyTaskManager.getInstance().isDailyTaskReported(context, 56)) {
                            topSiteActive = true;
                            topSiteUrl = url;
                            timeOverWaiting = false;
                            userTouched = false;
                            Logger.d("task enter topsite  ...");
                        } else if (!searchActive && isSearchUrl(url)
                                && !DailyTaskManager.getInstance().isDailyTaskReported(context, 45)) {
                            searchActive = true;
                            searchUrl = url;
                            timeOverWaiting = false;
                            userTouched = false;
                            Logger.d("task enter search mode ...");
                        } else if (tapped) {
                            if (topSiteActive && !url.equals(topSiteUrl)) { // topSiteUrl,菜单区就不计时
                                topSiteLastUrl = url;
                                if (!DailyTaskManager.getInstance().isDailyTaskReported(context, 56)
                                        && !TextUtils.isEmpty(topSiteLastUrl)) { // topSiteLastUrl 最后一次点入的
                                    startKeepTimeCheck(topSiteLastUrl);
                                }
                            }
                            if (searchActive && !url.equals(searchUrl)) {
                                latestSearchUrl = url;
                                if (!DailyTaskManager.getInstance().isDailyTaskReported(context, 45)
                                        && !TextUtils.isEmpty(latestSearchUrl)) {
                                    startKeepTimeCheck(latestSearchUrl);
                                }
                            }
                        }
                    }
                    if (tapped) {
                        tapped = false;
                        // On the discover tab the navigation is never consumed; any tap re-arms
                        // the event 55 report if task 55 is still unreported.
                        if (isDiscover) {
                            task55Reported = DailyTaskManager.getInstance().isDailyTaskReported(context, 55);
                        } else {
                            if (listener != null) {
                                listener.onLoadUrl(url, reportFlag);
                            }
                            rst = true;
                        }
                    }
                }

                return rst;
            }
        });
        // Gives the web view focus on press and release; returning false leaves the event to
        // normal touch handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        // Feeds every touch to the gesture detector, whose TapScrollListener sets tapped and
        // signals user touches.
        webView.setOnTouchEventListener(new TouchEventListener() {
            @Override public boolean onTouchEvent(MotionEvent ev) {
                return gestureDetector.onTouchEvent(ev);
            }
        });
        if (webView.isNeedJsRefresh()) {
            H5Interface h5Interface = new H5Interface(context, webView);
            webView.addJavascriptInterface(h5Interface, "App");
        }
        // Both named tabs load their home page here, in the constructor, through onShown.
        if (tabName != null) {
            if (tabName.equals("发现") || tabName.equals("我的")) {
                onShown();
            }
        }
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * Any tab with JS refresh reports it can go back, whatever the web view history holds.
     */
    public boolean canGoBack() {
        return webView.isNeedJsRefresh();
    }

    public boolean isDiscoverTab() {
        return isDiscover;
    }

    public boolean isDiscoverWebActive() {
        return isDiscoverTab() && webView.canGoBack();
    }

    /**
     * Reads both stay times on DailyTaskManager.executor; a time stays -1 when the task is missing
     * or its param isn't positive. Example: task 45 with Params2 = 15 gives searchKeepTime 15,
     * later timed as 15000 ms.
     */
    private void initKeepTimes() {
        if (searchKeepTime < 0 || topSiteKeepTime < 0) {
            DailyTaskManager.executor.execute(new Runnable() {
                @Override public void run() {
                    if (searchKeepTime < 0) {
                        Task task = DailyTaskManager.getInstance().getTaskById(45);
                        if (task != null && task.Params2 > 0) { // Params2 : 搜索任务要求关键词点入后停留的最低时间（秒）
                            searchKeepTime = task.Params2;
                        }
                        Logger.d("task initTaskKeepTime search_keep_time =  " + searchKeepTime);
                    }
                    if (topSiteKeepTime < 0) {
                        Task task = DailyTaskManager.getInstance().getTaskById(56);
                        if (task != null && task.Params1 > 0) { // Params1 : 要求导航点入后停留的最低时间（秒）
                            topSiteKeepTime = task.Params1;
                        }
                        Logger.d("task initTopSiteKeepTime topsite_keep_time =  " + topSiteKeepTime);
                    }
                }
            });
        }
    }

    private boolean isRewardUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(REWARD_TAG);
    }

    /**
     * The whole URL must match: it starts with http and contains k=search followed later by
     * searchTag=liaoduo_, so the same parameters in the opposite order do not match.
     */
    private boolean isSearchUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                url.matches("http.*k=search.*searchTag=liaoduo_.*");
    }

    /**
     * Keeps at most one pending MSG_CHECK_TIME: a request while one is queued, or while an elapsed
     * delay still waits for a touch, is dropped.
     */
    private void startKeepTimeCheck(String url) {
        if (checkHandler == null) initCheckHandler();

        if (timeOverWaiting || checkHandler.hasMessages(MSG_CHECK_TIME)) return;

        Logger.d("task startCheckSearchOrTopSiteKeepTime ");
        checkHandler.removeMessages(MSG_CHECK_TIME);

        Message checkMsg = new Message();
        checkMsg.what = MSG_CHECK_TIME;
        checkMsg.obj = url;

        // Search mode wins when both modes are active. Example: searchKeepTime -1 gives 10 * 1000
        // = 10000 ms; topSiteKeepTime 20 gives 20000 ms; with neither mode active the delay is 0.
        long time = 0L;
        if (searchActive) {
            time = (searchKeepTime >= 0 ? searchKeepTime : 10) * 1000L;
        } else if (topSiteActive) {
            time = (topSiteKeepTime >= 0 ? topSiteKeepTime : 10) * 1000L;
        }
        checkHandler.sendMessageDelayed(checkMsg, time);
    }

    /**
     * Messages run in order on a dedicated HandlerThread, not the UI thread; release quits its
     * looper.
     */
    private void initCheckHandler() {
        if (checkHandler == null) {
            HandlerThread thread = new HandlerThread("check");
            thread.start();
            checkHandler = new Handler(thread.getLooper()) {
                @Override public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Delay elapsed: with a timed page present, report now if a touch already
                        // came, otherwise set timeOverWaiting and wait for the next touch; without
                        // a timed page the wait is cleared. userTouched is cleared either way, so
                        // a touch counts for only one check.
                        case MSG_CHECK_TIME:
                            if ((searchActive && !TextUtils.isEmpty(latestSearchUrl)) || (topSiteActive && !TextUtils.isEmpty(topSiteLastUrl))) {
                                if (userTouched) {
                                    if (searchActive) {
                                        checkSearchTimes();
                                    } else if (topSiteActive) {
                                        reportTopSiteTask();
                                    }
                                } else {
                                    timeOverWaiting = true;
                                    Logger.d("task searchOrTopsite isTimeOver & waiting for user touch ");
                                }
                            } else {
                                timeOverWaiting = false;
                            }
                            userTouched = false;
                            break;
                        // A touch completes a check whose delay already ran out, otherwise it is
                        // recorded for the pending delay. Example: a 10 s delay ends with no
                        // touch, the user scrolls at 12 s, and the report runs at 12 s.
                        case MSG_USER_TOUCH:
                            if (timeOverWaiting) {
                                if (searchActive) {
                                    checkSearchTimes();
                                } else if (topSiteActive) {
                                    reportTopSiteTask();
                                }
                            } else {
                                userTouched = true;
                                Logger.d("task searchOrTopsite  user touched & waiting for time over ... ");
                            }
                            timeOverWaiting = false;
                            break;
                    }
                }
            };
        }
    }

    /**
     * Clears the mode, its URLs and both stay-check flags and drops queued messages. The flags and
     * handler are shared with search mode, so quitting either mode also cancels a check pending
     * for the other.
     */
    private void quitTopSiteMode() {
        if (topSiteActive) {
            Logger.d("task top site  quited ");
            topSiteActive = false;
            timeOverWaiting = false;
            userTouched = false;
            topSiteUrl = null;
            topSiteLastUrl = null;
            if (checkHandler != null) {
                checkHandler.removeMessages(MSG_USER_TOUCH);
                checkHandler.removeMessages(MSG_CHECK_TIME);
            }
        }
    }

    private void quitSearchMode() {
        if (searchActive) {
            Logger.d("task search  quit search mode");
            searchActive = false;
            timeOverWaiting = false;
            userTouched = false;
            searchUrl = null;
            latestSearchUrl = null;
            if (checkHandler != null) {
                checkHandler.removeMessages(MSG_USER_TOUCH);
                checkHandler.removeMessages(MSG_CHECK_TIME);
            }
        }

    }

    /**
     * Stops any load while history exists; with no history left both modes end. Going back to the
     * search page itself cancels the pending check and forgets the timed result page but keeps
     * search mode, so the next tapped result is timed afresh.
     */
    public void handleBack() {
        if (webView.canGoBack()) {
            webView.stopLoading();
        }
        if (!webView.canGoBack()) {
            quitSearchMode();
            quitTopSiteMode();
        } else {
            if (searchActive && WebViewProviderImpl.equalStrings(webView.getUrl(), searchUrl)) {
                if (checkHandler != null) {
                    checkHandler.removeMessages(MSG_USER_TOUCH);
                    checkHandler.removeMessages(MSG_CHECK_TIME);
                }
                latestSearchUrl = null;
                Log.i("devlog", "task go back to parent search page ");
            }
        }
    }


    public void clearWebViewData() {
        WebViewProviderImpl wvImpl = (WebViewProviderImpl) webView.getWebViewProvider();
        wvImpl.goToHomePage();
    }

    public String getPageTitle() {
        return webView.getTitle();
    }

    /**
     * Returns the history size from the provider, not a load percentage.
     */
    public int getPageProgress() {
        WebViewProviderImpl wvImpl = (WebViewProviderImpl) webView.getWebViewProvider();
        return wvImpl.getHistorySize();
    }

    /**
     * The listener and flag are only set here, so before this call shouldOverrideUrl has no
     * listener to hand URLs to.
     */
    @Override public View createView(TabEventListener listener, boolean reportFlag) {
        this.listener = listener;
        this.reportFlag = reportFlag;
        return rootView;
    }

    @Override public void setActive(boolean isActive) {

    }

    /**
     * Loads the home page and leaves both modes, so each showing starts untracked.
     */
    @Override public void onShown() {
        webView.loadUrl(homeUrl);
        if (listener != null) listener.onDataChanged();
        quitSearchMode();
        quitTopSiteMode();
    }


    @Override public void refresh() {
        if (webView != null) {
            String url = webView.getUrl();
            // The home URL, with or without one trailing slash, is treated as already showing and
            // is reloaded; any other page goes back to it. Either way, both tracking modes are reset.
            if (url != null && (url.equals(homeUrl) || (url.endsWith("/") && url.startsWith(homeUrl) && url.length() == homeUrl.length() + 1))) {
                webView.reload();
            } else {
                webView.loadUrl(homeUrl);
            }
        }
        quitSearchMode();
        quitTopSiteMode();
        AnalyticsEvents.reportRefreshWhere(context.getApplicationContext(), "use_refresh_WEBVIEW");
    }

    @Override public boolean isAtTop() {
        return webView != null && webView.isScrolledToTop();
    }

    /**
     * Destroys the web view and stops the check thread; afterwards webView is null, so only the
     * methods that null-check it may still be called.
     */
    @Override public void release() {
        try {
            webView.executeScript("App");
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkHandler != null) {
            checkHandler.getLooper().quit();
            checkHandler = null;
        }
    }

    @Override public void reset() {
        if (webView != null)
            webView.setJavaScriptEnabled(true);
    }

    @Override public void setImageBlockMode(ISettingsModel.BlockImageMode mode) {

    }

    @Override public void setNightMode(boolean isNightMode) {
    }

    /**
     * Restarts the stay timer that clear removed, only when the page has loaded, a timed page
     * exists and its task is unreported; search mode is tried first.
     */
    @Override public void resume() {
        if (webView.isNeedJsRefresh() && webView.getUrl() != null) {
            webView.refreshPage();
        }
        if (pageLoaded) {
            if (searchActive && !DailyTaskManager.getInstance().isDailyTaskReported(context, 45)
                    && !TextUtils.isEmpty(latestSearchUrl)) {
                startKeepTimeCheck(latestSearchUrl);
            } else if (topSiteActive && !DailyTaskManager.getInstance().isDailyTaskReported(context, 56)
                    && !TextUtils.isEmpty(topSiteLastUrl)) {
                startKeepTimeCheck(topSiteLastUrl);
            }
        }
    }

    /**
     * Drops queued check and touch messages but keeps the mode and URLs, so resume can start the
     * delay again from zero.
     */
    @Override public void clear() {
        if (checkHandler != null && (topSiteActive || searchActive)) {
            Logger.d("task searchOrTopsite onPause ....");
            checkHandler.removeMessages(MSG_USER_TOUCH);
            checkHandler.removeMessages(MSG_CHECK_TIME);
        }
    }

    @Override public void setCallTopPositionedNews(boolean call) {

    }

    /**
     * Single taps arm tapped for shouldOverrideUrl; taps and scrolls both count as the touch the
     * stay check needs.
     */
    private class TapScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onSingleTapUp(MotionEvent e) {
            tapped = true;
            notifyUserTouched();
            return super.onSingleTapUp(e);
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            notifyUserTouched();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * topSiteLastUrl must be read before quitTopSiteMode clears it; leaving the mode afterwards
     * means task 56 is not reported again until the mode is re-entered.
     */
    private void reportTopSiteTask() {
        if (!DailyTaskManager.getInstance().isDailyTaskReported(context, 56)) {
            ReadingTaskManager taskManager = ReadingTaskManager.getInstance();
            // The URL passed here is topSiteLastUrl, the last page opened from the top site.
            taskManager.loadPage(56, topSiteLastUrl);
        }
        quitTopSiteMode();
    }

    /**
     * Leaves search mode first, so each counted visit needs search mode to be entered again;
     * counting runs on the executor only while the manager's switch is on.
     */
    private void checkSearchTimes() { // Check repetitions.
        quitSearchMode();

        Logger.d("task checkSearchTimes ...  ");
        if (DailyTaskManager.getInstance().isSwitchOn(context)) {
            DailyTaskManager.executor.execute(TimesCheckTask.create(this));
        }
    }

    /**
     * Counts finished search visits under a daily key in local preferences and reports task 45 on
     * the day's first completion or on every Params1-th visit. Example: Params1 = 3, completeTimes
     * 1, stored count 5 becomes 6, and 6 % 3 == 0 triggers the report.
     */
    static void reportSearchTimes(RewardTabView page) {
        DailyTaskManager manager = DailyTaskManager.getInstance();
        Task task = manager.getTaskById(45);
        // Nothing is counted when the task is missing or either param fails isValidParam; Params1
        // is used below as the divisor.
        if (task == null || !manager.isValidParam(task.Params1) || !manager.isValidParam(task.Params2)) {
            return;
        }
        // 45 search task
        String timesKey = manager.buildDailyKey(45);
        // A null key stops before preferences are touched.
        if (timesKey == null) return;
        SharedPreferences shared = page.context.getSharedPreferences("daily_tasks_local_up_report", Context.MODE_PRIVATE);
        int times = shared.getInt(timesKey, 0);
        // The count is saved before the check, so a visit counts even when no report follows.
        shared.edit().putInt(timesKey, ++times).apply();

        int completeTimes = manager.getDailyTaskTimes(page.context, 45);
        Logger.d("task search times = " + times + " requires " + task.Params1 + " & reportTimes = " + completeTimes);
        // With completeTimes 0 the report happens whatever the stored count is.
        if (completeTimes == 0 || times % task.Params1 == 0) {
            // When checkEventIdAndToast is true the completion is recorded directly with the daily
            // limit; otherwise completeTask runs and its result returns through ReportCallback to
            // handleReportResult.
            if (manager.checkEventIdAndToast(timesKey, page.context, true, (int) task.Coin)) {
                manager.reportDailyTaskComplete(page.context, 45, task.DailyLimit);
            } else {
                manager.completeTask(task, ReportCallback.create(page, manager, task));
            }
        }
    }

    /**
     * Logs the result, records the task 45 completion only on success, and passes the result to
     * reportTask either way.
     */
    static void handleReportResult(RewardTabView page, DailyTaskManager manager, Task task, boolean success, DailyTaskManager.TaskResult result) {
        result.logResult();
        if (success) manager.reportDailyTaskComplete(page.context, 45, task.DailyLimit);
        manager.reportTask(page.context, 45, result);
    }

    /**
     * Posts a touch only while a timed page exists, userTouched is still false and the handler has
     * been created; touches before the first startKeepTimeCheck post nothing.
     */
    private void notifyUserTouched() {
        if (!userTouched && checkHandler != null && (
                (searchActive && !TextUtils.isEmpty(latestSearchUrl)) ||
                        (topSiteActive && !TextUtils.isEmpty(topSiteLastUrl))
        )) {
            Message touchMsg = new Message();
            touchMsg.what = MSG_USER_TOUCH;
            if (searchActive) {
                touchMsg.obj = latestSearchUrl;
            } else if (topSiteActive) {
                touchMsg.obj = topSiteLastUrl;
            }
            checkHandler.sendMessage(touchMsg);
        }
    }
}
