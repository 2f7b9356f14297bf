/*
 * Web activity for a detail page. It is opened with a "url" extra, which it loads with a no-cache
 * header. Links the page navigates to come back through loadUrl. A SOURCE extra equal to
 * SOURCE_VALUE sends those links to a separate detail activity by action string; otherwise
 * substrings of the URL choose the destination, ending with a fresh instance of this activity.
 */
package com.braranor.selfspread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class H5DetailPageActivity extends BaseWebViewActivity {
    private String url;
    private boolean isFromHot;
    private Intent mIntent;
    private static final String SOURCE = "SOURCE";

    public static void openDetailActivity(@NonNull String url, Context context) {
        Intent intent = new Intent(context, H5DetailPageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openDetailByHot(@NonNull String url, Context context) {
        Intent intent = new Intent(context, H5DetailPageActivity.class);
        intent.putExtra("url", url);
        // Marks the launch source so that initIntentData turns on hot-mode routing.
        intent.putExtra(SOURCE, SOURCE_VALUE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it sets url; initIntentData can follow the load because
        // only loadUrl reads what it sets.
        initData();
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        // max-age=0 makes the first load revalidate with the server instead of using a cached
        // copy.
        additionalHttpHeaders.put("Cache-Control", "max-age=0");
        mWebView.loadUrlWithHeaders(url, additionalHttpHeaders);
        initIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initIntentData() {
        // The -1 default means a missing extra never matches SOURCE_VALUE.
        int source = getIntent().getIntExtra(SOURCE, -1);
        if (source == SOURCE_VALUE) {
            mIntent = new Intent("com.braranor.liaoduoduo.browserdetailactivity");
            isFromHot = true;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_h5_detail_page;
    }

    @Override
    void prepareWebViewGroup() {
        titleView = (TextView) findViewById(R.id.spread_header_title);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress_view);
        mWebView = (KWebView) findViewById(R.id.home_page_webview);
        mActivityRoot = findViewById(R.id.spread_h5_root);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.spread_common_title));
        loadingProgress.setVisibility(View.VISIBLE);
        ImageView backView = (ImageView) findViewById(R.id.spread_header_back);
        backView.setImageResource(R.drawable.icon_back);
        setTranslucentStatus(ThemeManager.getInstance((Context) this).isNightMode());
    }

    @Override
    void initData() {
        url = getIntent().getStringExtra("url");
        // The "isFromHot" boolean extra is separate from SOURCE and is only used for the analytics
        // report.
        if (getIntent().getBooleanExtra("isFromHot", false)) {
            boolean isFromMsg = getIntent().getBooleanExtra("isFromNotification", false);
            AnalyticsEvents.reportHourNewsClick(mContext, isFromMsg);
        }
        // Turns on hot-list mode, so the base observer sends every other URL to the detail action.
        if (HOT_NEWS_PATH.equals(url)) {
            isHotNewsList = true;
        }
    }

    @Override
    public void loadUrl(String url) {
        Log.i("H5DetailPage", "loadUrl: " + url + " isFromHot:" + isFromHot);
        // Branch order matters. The hot source wins; then "k=umedetail", "game" and
        // "#full_screen#" are checked; anything else opens a new H5DetailPageActivity.
        if (isFromHot && mIntent != null) {
            if (url.contains("#full_screen#")) {
                IntentLauncher.launchFullScreen(this, url);
            } else {
                mIntent.putExtra("url", url);
                mIntent.putExtra("isH5Hot", true);
                startActivity(mIntent);
            }
        } else if (url != null && url.contains("k=umedetail")) {
            BrowserUtils.openUrl(this, "ume://news", false);
            mIntent = new Intent("com.braranor.liaoduoduo.browserdetailactivity");
            mIntent.putExtra("isHot", url.contains("s=umesign"));
            mIntent.putExtra("isH5Hot", true);
            mIntent.putExtra("url", url);
            startActivity(mIntent);
        } else if (url != null && url.contains("game")) {
            // URLs containing "game" stay in this web view instead of opening another activity.
            mWebView.loadUrl(url);
        } else if (url.contains("#full_screen#")) {
            IntentLauncher.launchFullScreen(this, url);
        } else {
            openDetailActivity(url, this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
