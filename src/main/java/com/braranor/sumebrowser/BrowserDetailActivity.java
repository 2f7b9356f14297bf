/*
 * Shows one page, usually a news article, in a KWebView with a bottom bar, pull-down-to-refresh
 * and event-bus reporting of reading and sharing. Static starters pack the URL and flags into
 * Intent extras. onCreate reads them through getData, loads the page and wires listeners for
 * scrolling, touch, page events, downloads and the bottom bar. A touch interceptor and the
 * PullRefreshController share mLoading and pointDown to turn a downward drag at the top of the
 * page into a reload. Lifecycle callbacks and the first scroll or touch-up post numbered
 * BusEventData codes when the page was opened with the hot or first-read flags. A share-success
 * bus event can count toward daily task 44 on a background executor.
 */
package com.braranor.sumebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.cache.CacheCleaner;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.log.Logger;
import com.braranor.homeview.PullRefreshController;
import com.braranor.homeview.newslist.newsdetail.NewsDetailJsInterface;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.apis.DownloadListener2;
import com.braranor.sumebrowser.core.apis.ScrollListener;
import com.braranor.sumebrowser.core.apis.TouchEventListener;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;
import com.braranor.sumebrowser.utils.ads.AdJsInterface;
import com.braranor.sumebrowser.utils.ads.SnifferScriptLoader;

public class BrowserDetailActivity extends BaseActivity {
    /**
     * Drag threshold in raw screen pixels. A pull must exceed it before refreshing starts, and
     * only the distance beyond it is passed to the controller.
     */
    private static final int PULL_DISTANCE = 60;

    @BindView(R.id.ll_root)
    FrameLayout mRootView;
    @BindView(R.id.bottombar)
    Bottombar mBottomBar;
    @BindView(R.id.kwebview)
    KWebView mKWebView;

    /**
     * Theme settings, read for full screen, night mode, wallpaper, page turning and orientation.
     */
    private ThemeManager mCommConfig;
    private String mUrl;

    private boolean mFullScreen;
    /**
     * True from a pull-triggered reload until onPageFinished or shouldIgnoreError runs. While it
     * is set, both touch callbacks skip pull handling, so a second pull cannot start in the middle
     * of a reload.
     */
    private boolean mLoading;

    /**
     * Raw screen position of the last ACTION_DOWN. Both touch callbacks measure drag distance from
     * this point.
     */
    private PointF pointDown;
    /**
     * Attached to the root and web views in onCreate. It holds the refresh state (refreshing, at
     * top, do refresh) that the touch interceptor queries.
     */
    private PullRefreshController pullDownForRefreshManager = new PullRefreshController();
    /**
     * Filled from the isHot extra. It changes back navigation and is the payload of the reading
     * events.
     */
    private boolean isMarkedHot = false;
    /**
     * Filled from the isH5Hot extra. It only widens the share-counting condition in onAccept.
     */
    private boolean isMarkedH5Hot = false;
    private boolean isShouldReportFirstNewReading = false;
    /**
     * Stays empty unless the id extra is present.
     */
    private String newId = "";
    /**
     * Filled from tabNum. Only tab 1 makes a first-read page count shares.
     */
    private int currentTabNum;
    /**
     * One-shot latch, set on the first scroll or touch-up, so event 42 is posted at most once per
     * activity.
     */
    private boolean isFirstNewsScrollOn;


    /**
     * Passing null selects the String-id overload. The page therefore opens with no id, no stored
     * tab number and first-read reporting off.
     */
    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
     * this screen.
     */
    public static void startActivity(Context context, String url, boolean isHot) {
        Intent intent = new Intent(context, BrowserDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHot", isHot);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The id is stored only when it is non-null, and tabNum only when it is positive. Otherwise
     * getData falls back to an empty id and tab 0.
     */
    public static void startActivity(Context context, String url, String id, int tabNum, boolean shouldReportFirstNewsReading) {
        Intent intent = new Intent(context, BrowserDetailActivity.class);
        intent.putExtra("url", url);
        if (null != id) {
            intent.putExtra("id", id);
        }
        if (tabNum > 0) {
            intent.putExtra("tabNum", tabNum);
        }
        intent.putExtra("shouldReportFirstNewsReading", shouldReportFirstNewsReading);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url, String id) {
        // The -1 is not stored, so currentTabNum becomes 0, and first-read reporting is off.
        startActivity(context, url, id, -1, false);
    }

    /**
     * Only the URL is sent, so getData reads every reporting flag as false.
     */
    public static void startActivityForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, BrowserDetailActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommConfig = ThemeManager.getInstance(mContext);
        // Full-screen mode hides the status bar. Otherwise the status bar is made transparent and
        // later tinted by updateViewWithNighMode.
        mFullScreen = mCommConfig.isFullScreen();
        if (mFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            initStatusBar(android.R.color.transparent);
        }

        // Binding must come before attach, because mRootView and mKWebView stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        pullDownForRefreshManager.attach(mRootView, mKWebView.getView() );
        pullDownForRefreshManager.setCanGoHome(false);
        pullDownForRefreshManager.setMode(16);
        // getData sets mUrl and the flags, so it must run before loadUrl and before any listener
        // reads them.
        getData();

        mKWebView.loadUrl(mUrl);
        // The scroll listener and the touch-up listener both end in the one-shot first-scroll
        // report, which then removes them.
        mKWebView.setOnScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                shouldReportFirstNewsScrollOnMatched();
            }
        });
        mKWebView.setOnTouchEventListener(new TouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    shouldReportFirstNewsScrollOnMatched();
                }
                // Returning false lets the touch still reach the web view.
                return false;
            }
        });
        mKWebView.setObserver(new KWebView.WebViewObserver() {
            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url) {
                // On every finished load, a local broadcast is sent and SnifferScriptLoader's
                // script is injected again.
                LocalBroadcastManager.getInstance(BrowserDetailActivity.this).sendBroadcast(new Intent("ume.news_ad_displayed_action"));
                SnifferScriptLoader.injectIntoWebView(mContext, mKWebView);
                // Ends a pull-triggered reload: the controller gets state 0 with error 0, and
                // mLoading is cleared so pulls work again.
                if (mLoading) {
                    pullDownForRefreshManager.sendStateMessage(0, 0);
                    mLoading = false;
                }
            }

            @Override
            public boolean shouldOverrideUrl(String url, boolean userConf) {
                // Passes the caller's decision through unchanged.
                return userConf;
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onTitleChanged(String title) {
                mBottomBar.setTitle(title);
            }

            @Override
            public void onPageFavicon(Bitmap icon) {
                mBottomBar.setIcon(icon);
            }

            @Override
            public boolean shouldIgnoreError(int error) {
                // On a load error, the refresh header gets the error code instead of 0. Returning
                // false leaves the error unignored.
                if (mLoading) {
                    pullDownForRefreshManager.sendStateMessage(0, error);
                    mLoading = false;
                }
                return false;
            }

            @Override
            public boolean onSslError(SslErrorHandler handler, SslError error) {
                return false;
            }
        });
        mKWebView.getWebViewProvider().setDownloadListener(new DownloadListener2() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Logger.log("onDownloadStart");
                // The dialog is created through runOnUiThread, so it lands on the UI thread
                // whatever thread delivers the callback.
                BrowserDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the download folder and the URL are forwarded; user agent,
                        // disposition, MIME type and length go as empty values and 0.
                        DownloadDialog.downloadDirectly(BrowserDetailActivity.this, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), url, "", "", "", 0L, "");
                    }
                });

            }
        });
        mKWebView.setTouchListener(new KWebView.TouchInterceptor() {
            // Set on the first ACTION_MOVE that handleTouch sees and cleared on release, so a tap
            // without movement never reloads.
            private boolean moved;

            // Decides whether to take the gesture from the page. It claims a move only while
            // refreshing and past the threshold.
            @Override
            public boolean interceptTouch(MotionEvent event) {
                if (!mLoading) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            pointDown = new PointF(event.getRawX(), event.getRawY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float pullDistance = event.getRawY() - pointDown.y;
                            float scrollX = Math.abs(event.getRawX() - pointDown.x);
                            // Only drags that go more downward than sideways count. For example,
                            // 80 down and 20 sideways starts refreshing if the page is at the top;
                            // 80 down and 100 sideways is ignored, and so is 50 down.
                            if (pullDistance > scrollX) {
                                if (pullDistance > PULL_DISTANCE && !pullDownForRefreshManager.isRefreshing() && pullDownForRefreshManager.isAtTop()) {
                                    pullDownForRefreshManager.setRefreshing(true);
                                }

                                if (pullDistance > PULL_DISTANCE && pullDownForRefreshManager.isRefreshing()) {
                                    return true;
                                }
                            }
                            break;

                    }
                }
                return false;
            }

            @Override
            public boolean handleTouch(MotionEvent event) {
                if (!mLoading) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (!moved) {
                                moved = true;
                            }
                            float pullDistance = event.getRawY() - pointDown.y;
                            if (pullDistance > PULL_DISTANCE && pullDownForRefreshManager.isRefreshing()) {
                                // The controller gets only the pull beyond the threshold: a drag
                                // of 100 px gives a height of 40.
                                pullDownForRefreshManager.onPullHeight(event, ((int) pullDistance) - PULL_DISTANCE);
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Refreshing is cleared on every release or cancel. A real drag for
                            // which isDoRefresh is true reloads and sets mLoading until the page
                            // ends. Any other release hands the event to onPullRelease.
                            pullDownForRefreshManager.setRefreshing(false);
                            if (moved && pullDownForRefreshManager.isDoRefresh()) {
                                mKWebView.reload();
                                mLoading = true;
                                pullDownForRefreshManager.sendHeightMessage();
                            } else {
                                pullDownForRefreshManager.onPullRelease(event);
                            }
                            moved = false;
                            break;
                    }
                }
                return false;
            }
        });
        // Exposes NewsDetailJsInterface to page scripts under this name.
        mKWebView.addJavascriptInterface(new NewsDetailJsInterface(mContext), "FENVEZO");
        AdJsInterface.attachToWebView(mContext, mKWebView);
        mBottomBar.setUrl(mUrl);
        mBottomBar.setCaptureView(mKWebView);
        mBottomBar.setState(Bottombar.BottomState.NEWS_DETAIL);
        mBottomBar.setNewsDetailDelegate(new Bottombar.NewsListListener() {
            @Override
            public void onBackRequested() {
                // Once history is used up, a hot page posts event 37 and opens BrowserActivity.
                // Other pages just finish and, if skipToTabData has more than two entries, forward
                // it as event 52.
                if (isMarkedHot) {
                    // While the web view has history, back navigates back in it; the screen closes
                    // only when there is no history.
                    if (mKWebView.canGoBack()) {
                        mKWebView.goBack();
                    } else {
                        EventBus.getInstance().post(new BusEventData(37));
                        finish();
                        startActivity(new Intent(BrowserDetailActivity.this, BrowserActivity.class));
                    }
                } else {
                    if (mKWebView.canGoBack()) {
                        mKWebView.goBack();
                    } else {
                        finish();
                        // A missing array, or one with fewer than three entries, sends nothing.
                        if (null != getIntent().getStringArrayExtra("skipToTabData") && getIntent().getStringArrayExtra("skipToTabData").length > 2) {
                            EventBus.getInstance().post(new BusEventData(52, getIntent().getStringArrayExtra("skipToTabData")));
                        }
                    }
                }
            }

            @Override
            public void onRefreshRequested() {

            }
        });
        // Applies the theme once here; it is applied again whenever bus event 24 arrives.
        updateViewWithNighMode();

        // Registering here and unregistering in onDestroy limits onAccept to the activity's life.
        EventBus.getInstance().register(this);
    }

    /**
     * Reads the launch extras. Missing values fall back to a null URL, false flags, an empty id
     * and tab 0.
     */
    private void getData() {
        Intent i = getIntent();
        mUrl = i.getStringExtra("url");
        isMarkedHot = i.getBooleanExtra("isHot", false);
        isMarkedH5Hot = i.getBooleanExtra("isH5Hot", false);
        isShouldReportFirstNewReading = i.getBooleanExtra("shouldReportFirstNewsReading", false);
        if (null != i.getStringExtra("id")) {
            newId = i.getStringExtra("id");
        }
        currentTabNum = i.getIntExtra("tabNum", 0);
        com.orhanobut.logger.Logger.d("task getData mUrl :" + mUrl + " isHot :" + isMarkedHot + " isH5Hot :" + isMarkedH5Hot + " tabNum :" + currentTabNum);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_browser_detail;
    }

    /**
     * Otto delivers bus events here while the activity is registered. Codes other than 24 and 44
     * fall to the default case and do nothing.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData busEventData) {
        switch (busEventData.getCode()) {
            case 24:
                updateViewWithNighMode();
                break;
            case 44:
                // 分享成功通知
                com.orhanobut.logger.Logger.d("share success response. ");
                // && binds tighter than ||, so this reads (first-read and tab 1) or hot or H5-hot.
                // A first-read page on tab 2 does not count a share.
                if (isShouldReportFirstNewReading && currentTabNum == 1 || isMarkedHot || isMarkedH5Hot) {
                    com.orhanobut.logger.Logger.d("share success response with hot deal measure .");
                    checkShareTimes();
                }
                break;
            default:
                break;
        }
    }

    private void checkShareTimes() {
        com.orhanobut.logger.Logger.d("share success response with checkShareTimes.");
        // Counting happens only when daily tasks are switched on and task 44 is not flagged by
        // isDailyTaskReported.
        if (DailyTaskManager.getInstance().isSwitchOn(mContext)) {
            if (!DailyTaskManager.getInstance().isDailyTaskReported(mContext, 44)) {
                // Counting and reporting run on the shared executor, off the UI thread.
                DailyTaskManager.executor.execute(() -> recordShareTimes(this));
            }
        }
    }

    /**
     * Adds one to today's share count in SharedPreferences and reports the task once the count
     * reaches Params1. For example, with Params1 at 3, the first two shares only count. The third
     * gives 3 - 3 = 0 and calls completeTask, whose callback resets the count.
     */
    static void recordShareTimes(BrowserDetailActivity activity) {
        final String shareTimesKey = DailyTaskManager.getInstance().buildDailyKey(44);
        // Without a key, no count is kept.
        if (shareTimesKey == null) return;
        SharedPreferences sp = activity.mContext.getSharedPreferences("daily_tasks_local_up_report",
                Context.MODE_PRIVATE);
        final int shareTimes = sp.getInt(shareTimesKey, 0);
        com.orhanobut.logger.Logger.d("share success response with shareTimes " + shareTimes);
        final SharedPreferences.Editor editor = sp.edit();
        final int shareTimesNew = shareTimes + 1;
        // apply writes in the background, but the comparison below uses the value already held in
        // shareTimesNew.
        editor.putInt(shareTimesKey, shareTimesNew).apply();
        final Task currentTask = DailyTaskManager.getInstance().getTaskById(44);
        // Reporting needs a known task with GoPublic set to true and a Params1 that isValidParam
        // accepts. If any of these is missing, the count still grows.
        if (currentTask != null && currentTask.GoPublic != null && currentTask.GoPublic && DailyTaskManager.getInstance().isValidParam(currentTask.Params1)) {
            com.orhanobut.logger.Logger.d("share success response with config shareTimes " + currentTask.Params1);
            if (shareTimesNew - currentTask.Params1 >= 0) {
                com.orhanobut.logger.Logger.d("share success response with call up-report ");
                DailyTaskManager.getInstance().completeTask(
                        currentTask,
                        (reachLimit, result) -> onShareReported(activity, sp, shareTimesKey, currentTask, reachLimit, result));
            }
        }
    }

    /**
     * Completion callback. It logs the result and restarts the count at 0. When reachLimit is set,
     * it marks task 44 done for the day with its DailyLimit. It reports the result for task 44 in
     * every case.
     */
    static void onShareReported(BrowserDetailActivity activity, SharedPreferences sp, String shareTimesKey, Task currentTask, boolean reachLimit, DailyTaskManager.TaskResult result) {
        result.logResult();
        sp.edit().putInt(shareTimesKey, 0).apply();
        if (reachLimit) {
            DailyTaskManager.getInstance().reportDailyTaskComplete(activity.mContext, 44, currentTask.DailyLimit);
        }
        DailyTaskManager.getInstance().reportTask(activity.mContext, 44, result);
    }

    /**
     * Night mode picks dark colours. The divider line shows only in day mode without a wallpaper.
     */
    private void updateViewWithNighMode() {
        mNightMode = mCommConfig.isNightMode();
        mBottomBar.setNightMode(mNightMode);
        // The status bar tint is skipped in full-screen mode, where the bar is hidden.
        if (!mFullScreen) {
            setTranslucentStatus(mNightMode);
        }
        if (TextUtils.isEmpty(ThemeManager.getInstance(mContext).getWallPaper())) {
            if (mNightMode) {
                mBottomBar.setmLineVisibility(View.GONE);
                mBottomBar.setBackgroundResource(R.color.black_1c252e);
                mRootView.setBackgroundResource(R.color.black_212121);
            } else {
                mBottomBar.setmLineVisibility(View.VISIBLE);
                mBottomBar.setBackgroundResource(R.color._ffffff);
                mRootView.setBackgroundResource(R.color._ffffff);
            }
        } else {
            mBottomBar.setmLineVisibility(View.GONE);
            // With a wallpaper, the bottom bar gets a translucent day colour, and in day mode the
            // root shows the cached wallpaper bitmap.
            mBottomBar.setBackgroundResource(mNightMode ? R.color.black_1c252e : R.color.white_44eaeaea);
            if (mNightMode) {
                mRootView.setBackgroundResource(R.color.black_172027);
            } else {
                mRootView.setBackground(new BitmapDrawable(this.getResources(), CacheCleaner.wallPaper));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad interface is detached before the web view is destroyed, and the field is cleared
        // afterwards.
        AdJsInterface.detachFromWebView(mKWebView);
        mKWebView.executeScript("FENVEZO");
        mKWebView.destroy();
        mKWebView = null;
        mBottomBar.dismissMenu();
        EventBus.getInstance().unregister(this);
        // Closing event 41, with the hot flag as payload, is posted only for first-read or hot
        // pages. Events 39, 40 and 42 use the same gate.
        if (isShouldReportFirstNewReading || isMarkedHot) {
            EventBus.getInstance().post(new BusEventData(41, isMarkedHot));
        }
        if (TextUtils.isEmpty(newId)) {
            return;
        }
    }

    /**
     * Its body runs only once. It sets isFirstNewsScrollOn, removes both listeners that call it,
     * and posts event 42 when the page reports reading.
     */
    private void shouldReportFirstNewsScrollOnMatched() {
        if (!isFirstNewsScrollOn) {
            isFirstNewsScrollOn = true;
            mKWebView.setOnScrollChangedListener(null);
            mKWebView.setOnTouchEventListener(null);
            if (isShouldReportFirstNewReading || isMarkedHot) {
                EventBus.getInstance().post(new BusEventData(42, isMarkedHot));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: resume calls zoomOut and posts event 39, and pause calls zoomIn and
        // posts event 40, both under the same reporting gate.
        mKWebView.zoomOut();
        if (isShouldReportFirstNewReading || isMarkedHot) {
            EventBus.getInstance().post(new BusEventData(39, isMarkedHot));
        }
        if (mCommConfig != null)
            mCommConfig.applyOrientation(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKWebView.zoomIn();
        if (isShouldReportFirstNewReading || isMarkedHot) {
            EventBus.getInstance().post(new BusEventData(40, isMarkedHot));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when page turning is enabled and no music is active; the key
        // is then consumed. Otherwise returning false lets the system change the volume as usual.
        boolean enabled = false;
        enabled = mCommConfig.isTurnPage();
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean musicOn;
        if (audioManager != null && audioManager.isMusicActive()) {
            musicOn = true;
        } else {
            musicOn = false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (enabled && musicOn == false) {
                    mKWebView.pageUp(false);
                    return true;
                } else {
                    return false;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (enabled && musicOn == false) {
                    mKWebView.pageDown(false);
                    return true;
                } else {
                    return false;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when a hot page opens
        // BrowserActivity and skipToTabData is forwarded. This matches the bottom bar's back path
        // when there is no history.
        super.onBackPressed();
        if (isMarkedHot) {
            EventBus.getInstance().post(new BusEventData(37));
            startActivity(new Intent(this, BrowserActivity.class));
        }
        if (null != getIntent().getStringArrayExtra("skipToTabData") && getIntent().getStringArrayExtra("skipToTabData").length > 2) {
            EventBus.getInstance().post(new BusEventData(52, getIntent().getStringArrayExtra("skipToTabData")));
        }
    }
}
