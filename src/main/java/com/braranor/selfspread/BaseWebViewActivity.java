/*
 * Base activity that hosts a KWebView page. In onCreate it registers with the event bus, applies
 * night mode, and lets the subclass bind its views in prepareWebViewGroup. Only then does it
 * attach the web observer and JavaScript bridges, overlay a loading view and point mLoadUrl at
 * itself. Navigations not started by JavaScript are throttled and handed to mLoadUrl, so each
 * subclass's loadUrl decides where links open. onActivityResult splits results among third-party
 * binding, the H5 bridge's pickers and the user SDK. Bus events either re-run the page's
 * onRefreshPage script or finish the activity.
 */
package com.braranor.selfspread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.squareup.otto.Subscribe;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.StatusBarUtils;
import com.braranor.selfspread.interaction.H5Interface;
import com.braranor.selfspread.interaction.JsObject;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.umeng.socialize.UMShareAPI;

public abstract class BaseWebViewActivity extends BaseActivity implements UrlLoader {
    /**
     * When the page on screen is exactly this URL, subclasses set isHotNewsList, and the observer
     * then opens every other URL in a separate detail activity.
     */
    protected static final String HOT_NEWS_PATH = "http://portal.example/liaoduoduo/mypage/page/hot.html";
    public static final int CODE_WX_REQUEST = 1;
    /**
     * Intent extra value that subclasses compare against to recognise the hot-news launch source.
     */
    protected static final int SOURCE_VALUE = 100;
    /**
     * Compared with the returned error code in onActivityResult to choose which binding toast to
     * show.
     */
    public static final int CODE_REPEAT_BINDING = 1040024;
    public static final int CODE_DUPLICATE_BINDING = 1040033;

    protected ProgressBar loadingProgress;
    protected TextView titleView;
    protected KWebView mWebView;
    protected View mActivityRoot;
    protected boolean isHotNewsList = false;
    private View mLoading;

    private H5Interface mH5Interface;
    /**
     * Static, so one throttle timestamp is shared by all instances of every subclass; it changes
     * only when a navigation is accepted.
     */
    private static long mLastTime;
    /**
     * Receives throttled non-JavaScript navigations; setUrlListener points it at this activity, so
     * the subclass's loadUrl handles them.
     */
    protected UrlLoader mLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe handlers below receive bus events; onDestroy
        // unregisters.
        EventBus.getInstance().register(this);
        initTheme();
        // Must run before addWebViewListener, which dereferences mWebView, loadingProgress and
        // titleView; if they are still unset there, a NullPointerException follows.
        prepareWebViewGroup();
        addWebViewListener();
        addLoading();
        setUrlListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives the share SDK a chance to save its own state alongside the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Subclasses may override this to send navigations to a different UrlLoader.
     */
    protected void setUrlListener() {
        mLoadUrl = this;
    }

    protected void addLoading() {
        initLoading();
    }

    private void initLoading() {
        // Inflates only once; later calls just reset clickability and hide the existing view.
        if (mLoading == null) {
            ViewGroup layout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            // The overlay height leaves the status bar and a 46dp strip uncovered. For example, a
            // 1920px screen at density 3 with a 72px status bar gives 1920 - 138 - 72 = 1710px,
            // pinned to the bottom by the gravity below.
            int loadingHeight = (int) (DisplayUtils.getScreenHeight((Context) this) - DisplayUtils.dp2px(this, 46.0F) - DisplayUtils.getStatusBarHeight(this));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight);
            params.gravity = Gravity.BOTTOM;
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with attachToRoot false so that the explicit layout params set next are the
            // ones used when it is added.
            mLoading = inflater.inflate(R.layout.common_loading, layout, false);
            mLoading.setLayoutParams(params);
            layout.addView(mLoading);
        }
        // A clickable view consumes touches, so the web view beneath gets none while the overlay
        // is visible.
        mLoading.setClickable(true);
        hideLoading();
    }

    public void hideLoading() {
        // Posted with runOnUiThread so callers off the UI thread can use it; on the UI thread it
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoading != null) {
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoading != null) {
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setClickable(true);
                }
            }
        });
    }

    protected void initStatusBar(boolean isNight) {
        // The status bar is changed only on KitKat and later; the mActivityRoot check below runs
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(isNight);
        }
        // Fails fast when a subclass's prepareWebViewGroup did not assign mActivityRoot.
        if (mActivityRoot == null) {
            throw new RuntimeException("check mActivityRoot initialize!");
        }
    }

    @Override
    protected void setTranslucentStatus(boolean isNight) {
        StatusBarUtils.setLightStatusBar(this, isNight, 0);
    }

    private void initTheme() {
        // The night-mode source is the web engine's settings model; setDefaultNightMode applies
        // process-wide to AppCompat activities.
        if (WebEngine.getInstance().getSettingsModel().isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    private void addWebViewListener() {
        mWebView.setObserver(new KWebView.WebViewObserver() {
            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished(String url) {
                // The progress bar that subclasses make visible during setup is hidden once a page
                // finishes.
                loadingProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldIgnoreError(int errorCode) {
                return false;
            }

            @Override
            public void onProgressChanged(int newProgress) {
                loadingProgress.setProgress(newProgress);
            }

            @Override
            public void onTitleChanged(final String title) {
                // Null, empty, or any title containing "html" (such as a bare file name) is shown
                // as "untitled".
                if (TextUtils.isEmpty(title) || title.isEmpty() || title.contains("html")) {
                    titleView.setText("untitled");
                    return;
                }
                titleView.setText(title);
            }

            @Override
            public void onPageFavicon(Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrl(String url, boolean fromJs) {
                // ret stays true except when a non-JavaScript navigation arrives less than 1000 ms
                // after the last accepted one.
                boolean ret = true;
                // Hot-list mode takes precedence over the throttle: any URL other than the hot
                // page launches the detail action as a new task with the URL and isNormalUrl set.
                if (isHotNewsList && !HOT_NEWS_PATH.equals(url)) {
                    Intent intent = new Intent();
                    intent.setAction("com.braranor.liaoduoduo.LiaoduoDetailPageActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    intent.putExtra("isNormalUrl", true);
                    startActivity(intent);
                } else if (fromJs == false) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - mLastTime < 1000) {
                        ret = false;
                    } else {
                        if (mLoadUrl != null) {
                            mLoadUrl.loadUrl(url);
                        }
                        mLastTime = currentTime;
                    }
                }
                return ret;
            }

            @Override
            public boolean onSslError(SslErrorHandler handler, SslError error) {
                return false;
            }
        });
        // The page's scripts reach these objects under the names "JsObject" and "App"; H5Interface
        // also keeps this activity and the web view.
        mH5Interface = new H5Interface(this, mWebView);
        JsObject jsObject = new JsObject();
        mWebView.addJavascriptInterface(jsObject, "JsObject");
        mWebView.addJavascriptInterface(mH5Interface, "App");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result before the request-code dispatch below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_WX_REQUEST) {
            // Only a RESULT_OK result carrying extras is examined; the "droiError" extra then
            // selects success, duplicate or repeat handling, and any other code shows nothing.
            if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                DroiError droiError = (DroiError) data.getExtras().get("droiError");
                if (droiError != null) {
                    Logger.error("error", droiError.toString());
                }
                if (droiError != null && droiError.isOk()) {
                    Log.e("BaseWebView", UMeUser.getCurrentUser().toString());
                    // On success, bus code 304 is posted for other subscribers before the toast.
                    EventBus.getInstance().post(new BusEventData(304));
                    Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                } else if (droiError != null && droiError.getCode() == CODE_DUPLICATE_BINDING) {
                    Toast.makeText(this, "不能绑定相同的第三方账号到多个用户", Toast.LENGTH_SHORT).show();
                } else if (droiError != null && droiError.getCode() == CODE_REPEAT_BINDING) { // 已经绑定过相同的第三方账号
                    Toast.makeText(this, "已经绑定过相同的第三方账号", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (mH5Interface != null && requestCode == mH5Interface.getPickerState() || requestCode ==
                mH5Interface.getPickerCount() || requestCode == mH5Interface.getPickerLimit()) {
            mH5Interface.onActivityResult(this, requestCode, resultCode, data);
        } else {
            UMeUser.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released and the bus unregistered before the web view is destroyed.
        UMShareAPI.get(this).release();
        EventBus.getInstance().unregister(this);
        mWebView.executeScript("App");
        mWebView.executeScript("JsObject");
        mWebView.destroy();
        // Nulling the field makes the null checks in onRefreshPage and onCashResult skip any calls
        // that arrive after destruction.
        mWebView = null;
        com.orhanobut.logger.Logger.i("BaseWebViewActivity on onDestroy", new Object[0]);
    }

    public void reloadUrl() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the bridge only once it exists, which is after
        // addWebViewListener.
        if (mH5Interface != null) {
            mH5Interface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume runs the page's onRefreshPage script, including the first one after
        // creation.
        onRefreshPage();
        ThemeManager.getInstance((Context) this).addListener(this);
    }

    @Subscribe
    public void onUpdateUserInfo(BusEventData eventData) {
        // Every posted BusEventData reaches both subscriber methods, so each filters by its own
        // code; 296 repeats the resume refresh.
        if (eventData.getCode() == 296) {
            onRefreshPage();
        }
    }

    @Subscribe
    public void onFinish(BusEventData eventData) {
        // Code 295 finishes the activity; any other code is only logged.
        if (eventData.getCode() == 295) {
            finish();
            com.orhanobut.logger.Logger.i("BaseWebViewActivity on Finish EVENT_ACCOUNT_LOGIN", new Object[0]);
        } else {
            com.orhanobut.logger.Logger.i("BaseWebViewActivity on Finish", new Object[0]);
        }
    }

    public void onCashResult(boolean isSuccess) {
        // A javascript: URL calls the named page function; exceptions are printed rather than
        // propagated to the caller.
        try {
            if (mWebView != null) {
                if (isSuccess) {
                    mWebView.loadUrl("javascript:onCashResultSuccess( )");
                } else {
                    mWebView.loadUrl("javascript:onCashResultFailure( )");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRefreshPage() {
        try {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:onRefreshPage( )");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate; it must assign mWebView, loadingProgress, titleView and mActivityRoot.
     */
    abstract void prepareWebViewGroup();

    /**
     * The base class never calls this; each subclass decides when, or whether, to run it.
     */
    abstract void initData();
}
