/*
 * Shows a native news list inside a bottom-bar page. It reads the URL from the launching intent,
 * builds a NewsItemPage into the scroll-intercepting container, and keeps the page's
 * NativeNewsViewProxy in step with theme and settings events from the event bus. Item taps open
 * BrowserDetailActivity through the tab callback. The container asks this activity whether to take
 * over touch gestures; taken moves are fed to the proxy, and a release the proxy accepts closes
 * the activity. Bus registration in onCreate is paired with unregistering in onDestroy, which also
 * releases the proxy.
 */
package com.braranor.sumebrowser;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.browser.scrawl.SavedImageHandler;
import com.braranor.browser.scrawl.ScreenCaptures;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.homeview.holder.ScrollInterceptFrameLayout;
import com.braranor.homeview.tab.NativeNewsViewProxy;
import com.braranor.homeview.tab.NewsItemPage;
import com.braranor.homeview.tab.TabEventListener;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;
import com.braranor.sumebrowser.utils.exitdialog.ExitDialogUtils;

public class NativeNewsListActivity extends BottomBarPageActivity implements ScrollInterceptFrameLayout.ScrollInterceptionListener {
    private String mUrl;
    private TextView mTitleView;
    private NativeNewsViewProxy currentView;
    private ExitDialogUtils mExitDialogUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A missing or empty url extra falls back to the news flow address. mUrl is set before
        // super.onCreate so it is ready if the base class's creation reaches initialBottomViews,
        // which passes it to prepareBottomBar.
        String url = getIntent().getStringExtra("url");
        mUrl = TextUtils.isEmpty(url) ? "ume://newsflow" : url;
        super.onCreate(savedInstanceState);

        mTitleView = (TextView) findViewById(R.id.news_title_view);
        boolean isHideTitle = ThemeManager.getInstance(mContext).isHideTitle();
        // When the theme hides the title, it is only set GONE here; its text is still assigned
        // further down.
        if (isHideTitle) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.getPaint().setFakeBoldText(true);
            updateTitleView();
        }

        ScrollInterceptFrameLayout contentView = (ScrollInterceptFrameLayout) findViewById(R.id.news_list_container);
        // homePageViewCallback is a field initializer, so it already exists when the instance is
        // constructed and is non-null by the time it is handed to the page.
        NewsItemPage itemPage = new NewsItemPage("",
                mUrl,
                0,
                0,
                homePageViewCallback);
        View newsContent = itemPage.getView(this, false);
        // -1 is MATCH_PARENT for both width and height, so the news view fills the container.
        contentView.addView(newsContent, new FrameLayout.LayoutParams(-1, -1));

        // currentView is used without null checks in onResume, onDestroy, onRefreshCalled and the
        // motion callbacks, so they all depend on this assignment and cast.
        currentView = (NativeNewsViewProxy) itemPage.getPage();
        currentView.onShown();
        currentView.showCategoryBar();
        // Two night-mode sources are applied in turn; the settings model's value is written last,
        // so it is the one the view keeps.
        currentView.setNightMode(ThemeManager.getInstance(mContext).isNightMode());
        currentView.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());

        contentView.setScrollInterceptionListener(this);
        EventBus.getInstance().register(this);

        // Falls back to a fixed label when the proxy reports no current source.
        mTitleView.setText(TextUtils.isEmpty(currentView.getCurrentSource()) ? "新闻流" : currentView.getCurrentSource());

        mExitDialogUtils = ExitDialogUtils.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initialBottomViews() {
        mRootView = findViewById(R.id.news_list_root);
        mBottomBar = (Bottombar) findViewById(R.id.bottom_bar);
        // Entering full screen hides the status bar and the title. Leaving it restores a
        // night-aware status bar color and shows the title again with bold text and theme colors.
        mBottomBar.setNewsListFullScreen(new Bottombar.FullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                hideStatus(NativeNewsListActivity.this, isFullScreen);
                if (isFullScreen) {
                    initStatusBar(R.color.red);
                    mTitleView.setVisibility(View.GONE);
                } else {
                    initStatusBar(mNightMode ? R.color.black_212121 : R.color.gray_7f7f7f);
                    mTitleView.setVisibility(View.VISIBLE);
                    mTitleView.getPaint().setFakeBoldText(true);
                    updateTitleView();
                }
            }
        });
        prepareBottomBar(mUrl, "");
    }

    @Override
    protected void onRefreshCalled() {
        currentView.refresh();
    }

    /**
     * Otto delivers each posted BusEventData to every subscriber method for that type, so both
     * onAccept and onCaptureScreenEvent see every event, and each ignores the codes it does not
     * list. Code 24 reapplies theme colors and takes night mode from ThemeManager; codes 21, 26
     * and 27 take it from the settings model.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData eventData) {
        switch (eventData.getCode()) {
            case 24:
                updateViewWithNighMode();
                currentView.setNightMode(ThemeManager.getInstance(mContext).isNightMode());
                updateTitleView();
                break;
            case 21:
            case 26:
            case 27:
                currentView.setNightMode(WebEngine.getInstance().getSettingsModel().isNightMode());
                break;
        }
    }

    private void updateTitleView() {
        // Night mode is read from ThemeManager on each call, so the title follows the theme's
        // current state.
        boolean isNightMode = ThemeManager.getInstance(mContext).isNightMode();
        mTitleView.setTextColor(getResources().getColor(isNightMode ? R.color.news_title_night_color : R.color.news_title_color));
        mTitleView.setBackgroundResource(isNightMode ? R.color.news_title_night_bg : R.color.news_title_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentView.resume();
    }

    @Override
    public void onBackPressed() {
        // Closes without calling super. The 0 means no enter animation for the revealed activity,
        // and this one leaves with a fade.
        finish();
        overridePendingTransition(0, R.anim.abc_fade_out);
    }

    private void exitApp() {
        if (WebEngine.getInstance().getSettingsModel().isClearHistoryOnExit()) {
            BrowserDBService.getInstance().deleteAllHistory();
        }
        finish();
        EventBus.getInstance().post(new BusEventData(36));
    }

    private TabEventListener homePageViewCallback = new TabEventListener() {
        @Override
        public boolean shouldIntercept() {
            return false;
        }

        @Override
        public void onLoadUrl(String url, boolean tabHurryLoadUrl) {
            BrowserDetailActivity.startActivity(NativeNewsListActivity.this.getApplicationContext(), url, null, -1, tabHurryLoadUrl);
        }

        @Override
        public void onLoadUrlWithTitle(String url, String title, boolean tabHurryLoadUrl) {
            BrowserDetailActivity.startActivity(NativeNewsListActivity.this.mContext, url, title, -1, tabHurryLoadUrl);
        }

        @Override
        public void onPageChanged(int index, int state) {
        }

        @Override
        public void onDataChanged() {
        }
    };

    /**
     * Intercepts only while the proxy's page is not idle and the list is at its top. In that
     * state, a drag that moves more down than sideways is taken: diffX 3 and diffY 10 give 10 - 3
     * = 7 > 0. With diffX 12 and diffY 10 the result is -2, so the drag is taken only when
     * checkPullState returns false. Every other gesture is left alone.
     */
    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent event, boolean isDown, float diffX, float diffY) {
        if (currentView != null && !currentView.isCurrentPageIdle()) {
            if (currentView.isAtTop()) {
                boolean shouldIntercept = false;
                if (diffY > 0 && diffY - Math.abs(diffX) > 0) {//move down
                    shouldIntercept = true;
                } else if (currentView != null && !currentView.checkPullState()) {
                    shouldIntercept = true;
                }
                return shouldIntercept;
            }
        }
        return false;
    }

    @Override
    public void onDownMotionEvent(MotionEvent event) {
    }

    @Override
    public void onMoveMotionEvent(MotionEvent event, float diffX, float diffY) {
        // diffY is truncated to int before the proxy gets it, so 7.9 becomes 7.
        currentView.dispatchTouch(event, (int) diffY);
    }

    @Override
    public void onUpOrCancelMotionEvent(MotionEvent event) {
        // If the proxy accepts the release, the activity closes with the same fade as the back
        // key.
        if (currentView.onPullRelease()) {
            finish();
            overridePendingTransition(0, R.anim.abc_fade_out);
        }
    }

    /**
     * true adds FLAG_FULLSCREEN and false clears it, so true hides the status bar; setAttributes
     * is what makes the window apply the changed flags.
     */
    private void hideStatus(Activity activity, boolean isShowStatus){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (isShowStatus) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before releasing the proxy, so a later bus event cannot reach the released
        // view.
        EventBus.getInstance().unregister(this);
        currentView.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Mode 2 requests landscape (0), mode 1 portrait (1), and any other mode unspecified (-1),
        // all before the base class handles the change.
        int mode = ThemeManager.getInstance(this).getOrientationMode();
        if (mode == 2) {
            setRequestedOrientation(0);
        } else if (mode == 1) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(-1);
        }

        super.onConfigurationChanged(newConfig);
    }

    @com.squareup.otto.Subscribe
    public void onCaptureScreenEvent(BusEventData eventData) {
        switch (eventData.getCode()) {
            // Codes 257 and 297 capture the screen, passing the bottom bar height, then post 259
            // with no payload. Code 283 carries the saved file path as its object, which is cast
            // to String for the save toast.
            case 257:
            case 297:
                ScreenCaptures.captureScreen(this, mBottomBar.getHeight());
                EventBus.getInstance().post(new BusEventData(259, null));
                break;
            case 283:
                SavedImageHandler savedImageHandler = new SavedImageHandler(this);
                savedImageHandler.filePath = (String) eventData.getObject();
                savedImageHandler.showSaveToast();
                break;
            default:
                break;
        }
    }
}
