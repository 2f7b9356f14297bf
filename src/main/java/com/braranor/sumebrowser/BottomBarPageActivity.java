/*
 * Base activity for pages with a bottom bar that follow the theme settings. onCreate picks
 * full-screen or a coloured status bar, then asks the subclass to build its views.
 * prepareBottomBar fills the bar and routes its back and refresh requests, and
 * updateViewWithNighMode recolours the bar, root view and status bar from the current theme.
 * Subclasses must assign mBottomBar and mRootView before either of those runs, and mBottomBar
 * before onDestroy.
 */
package com.braranor.sumebrowser;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.cache.CacheCleaner;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;

/**
 * Base activity for those pages containing {@link Bottombar}.
 */

public abstract class BottomBarPageActivity extends BaseActivity {
    protected Bottombar mBottomBar;
    protected View mRootView;
    /**
     * Theme settings are queried each time colours are applied, rather than caching their values.
     */
    private ThemeManager mCommConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommConfig = ThemeManager.getInstance(mContext);
        if (mCommConfig.isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // The status bar colour follows the night-mode flag. In full-screen mode the status
            // bar is hidden, so no colour is set.
            initStatusBar(mNightMode ? R.color.black_212121: R.color.gray_7f7f7f);
        }
        // Runs after the window is configured, so subclasses assign mBottomBar and mRootView here
        // before any bar setup.
        initialBottomViews();
    }

    protected abstract void initialBottomViews();
    protected abstract void onRefreshCalled();

    protected void prepareBottomBar(String url,String title) {
        mBottomBar.setUrl(url);
        mBottomBar.setTitle(title);
        mBottomBar.setState(Bottombar.BottomState.NEWS_LIST);
        mBottomBar.setNewsDetailDelegate(new Bottombar.NewsListListener() {
            @Override
            public void onBackRequested() {
                finish();
                // A zero enter animation paired with a fade-out makes the page fade away on back.
                overridePendingTransition(0, R.anim.abc_fade_out);
            }

            @Override
            public void onRefreshRequested() {
                onRefreshCalled();
            }
        });
        // Colours are applied after the bar is configured, so a freshly prepared bar matches the
        // current theme.
        updateViewWithNighMode();
    }

    protected void updateViewWithNighMode() {
        // Re-reads night mode so the inherited flag picks up theme changes made since onCreate.
        mNightMode = mCommConfig.isNightMode();
        mBottomBar.setNightMode(mNightMode);

        if (!mCommConfig.isFullScreen()) {
            initStatusBar(mNightMode ? R.color.black_212121: R.color.gray_7f7f7f);
        }

        // There are four cases. Without a background image, night uses dark solid colours, and day
        // uses white with the divider line shown. With an image, the line is always hidden; night
        // keeps the dark root colour, and day draws the cached default bitmap behind a translucent
        // white bar.
        if (TextUtils.isEmpty(mCommConfig.getBackgroundImagePath())) {
            if (mNightMode) {
                mBottomBar.setmLineVisibility(View.GONE);
                mBottomBar.setBackgroundResource(R.color.black_1c252e);
                mRootView.setBackgroundResource(R.color.black_172027);
            } else {
                mBottomBar.setmLineVisibility(View.VISIBLE);
                mBottomBar.setBackgroundResource(R.color._ffffff);
                mRootView.setBackgroundResource(R.color.white_ffffff);
            }
        } else {
            mBottomBar.setmLineVisibility(View.GONE);
            mBottomBar.setBackgroundResource(mNightMode?R.color.black_1c252e:R.color
                    .white_44eaeaea);
            if (mNightMode) {
                mRootView.setBackgroundResource(R.color.black_172027);
            } else {
                mRootView.setBackground(new BitmapDrawable(getResources(),
                        CacheCleaner.defaultBackground));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release happens only when the theme setting asks for it, and the null check skips it if
        // the bar was never assigned.
        if (mBottomBar != null && mCommConfig.shouldReleaseWakeLock()) {
            mBottomBar.releaseWakeLock();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open bar menu during teardown; this needs mBottomBar to have been assigned.
        mBottomBar.dismissMenu();
    }
}
