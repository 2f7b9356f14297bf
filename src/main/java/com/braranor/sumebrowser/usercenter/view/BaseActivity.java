/*
 * Base activity for the user-center screens. onCreate inflates the subclass layout and binds
 * views, then reads the night-mode and full-screen settings from the theme manager. It then either
 * sets the full-screen window flag or tints a translucent status bar, calls initView, and inserts
 * a status-bar spacer view. A loading overlay is built lazily, pinned to the bottom of the content
 * frame, and shown or hidden on the UI thread. Subscriptions collected in the composite disposable
 * and any pending toast are released in onDestroy.
 */
package com.braranor.sumebrowser.usercenter.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.statusbar.StatusBarHelper;
import com.braranor.sumebrowser.usercenter.utils.ToastHelper;
import com.braranor.sumebrowser.usercenter.utils.UserCenterUtils;
import com.braranor.usercenter.R;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity implements
         View.OnClickListener {
    /**
     * Evaluated per instance, so it holds the concrete subclass's simple name.
     */
    public final String TAG = getClass().getSimpleName();
    public Activity mContext;
    protected View loading;
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Static, so every instance shares it; onPause sets it to null.
     */
    protected static Handler messageCountChangedHandler;
    protected boolean mFullScreen;
    protected ThemeManager mCommConfig;
    protected boolean mNightMode = false;
    protected View mStatusBarView;
    protected ToastHelper toastUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCompositeDisposable = new CompositeDisposable();
        // Must run before ButterKnife.bind, which looks views up in the inflated layout;
        // initStatusView also expects this layout to be the content frame's first child.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        toastUtil = new ToastHelper();
        mCommConfig = ThemeManager.getInstance(this);
        mNightMode = mCommConfig.isNightMode();
        mFullScreen = mCommConfig.isFullScreen();
        if(mFullScreen){
            getWindow().setFlags(WindowManager.LayoutParams .FLAG_FULLSCREEN,
                    WindowManager.LayoutParams .FLAG_FULLSCREEN);
        }else{
            // Not full screen: the status bar tint is chosen by night mode.
            initStatusBar(mNightMode ? R.color.black_212121 : R.color.gray_7f7f7f);
        }
        initView();
        // Runs after initView, so the spacer is added after whatever initView put into the content
        // frame.
        initStatusView();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    protected abstract void initView();

    public void addLoading(boolean withError){
        // 46 is the header height in dp that is subtracted from the overlay height.
        initLoading(withError,46);
    }

    public void addLoading(int headerHeight){
        initLoading(true,headerHeight);
    }

    /**
     * The overlay is built only on the first call, so the height from that call is kept by later
     * calls; every call leaves it hidden.
     */
    private void initLoading(boolean withError,int headerHeight) {
        if(loading==null){
            ViewGroup group=(ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
            // Example with a 1920px screen, density 3 and a 72px status bar: withError true with
            // 46dp gives 1920 - 138 - 72 = 1710px; withError false ignores the header and gives
            // 1848px.
            int loadingHeight=withError ?
                    (UserCenterUtils.getScreenHeight(this)
                            -UserCenterUtils.dpToPx(this,headerHeight)-UserCenterUtils.getStatusBarHeight(this))
                    :(UserCenterUtils.getScreenHeight(this)-UserCenterUtils.getStatusBarHeight(this));
            FrameLayout.LayoutParams layoutParams=
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            loadingHeight);
            // Bottom gravity leaves the header strip at the top uncovered.
            layoutParams.gravity= Gravity.BOTTOM;
            loading=LayoutInflater.from(this).inflate(R.layout.common_loading,group,false);
            loading.setLayoutParams(layoutParams);
            group.addView(loading);
        }
        // Clickable, so touches on the overlay do not reach the views beneath it.
        loading.setClickable(true);
        hideLoading();


    }

    public void hideLoading() {
        // Posted to the UI thread so it can be called from background threads; before addLoading
        // has run, it does nothing.
        runOnUiThread(() -> {
            if(loading!=null) {
                loading.setVisibility(View.GONE);
            }
        });
    }
    public void showLoading() {
        runOnUiThread(() -> {
            if(loading!=null) {
                loading.setVisibility(View.VISIBLE);
                loading.setClickable(true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        messageCountChangedHandler = null;
    }

    @Override
    protected void onDestroy() {
        // The toast is cancelled and all subscriptions are disposed before the superclass tears
        // the activity down.
        toastUtil.cancel();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        super.onDestroy();
    }

    protected void setTranslucentLayer(){
        runOnUiThread(() -> {
            if(loading!=null) {
                // The alpha byte 0x7f makes the overlay about half-opaque black.
                loading.setBackgroundColor(0x7f000000);
            }
        });
    }

    private void initStatusView() {
        //获取android.R.id.content
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        //获取content的第一个元素，当有多个元素时下标从0开始
        View rootView = contentView.getChildAt(0);
        //设置 fitsSystemWindows
        rootView.setFitsSystemWindows(true);
        //向ContentView的顶部加入一个高度为status的view填充状态栏
        View statusBarView = new View(this);
        // The spacer is exactly as tall as the system status bar.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(mContext));
        contentView.addView(statusBarView,lp);
        mStatusBarView = statusBarView;
    }
    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        // Looks up the platform "status_bar_height" dimension by name; the value is returned in
        // pixels.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    /**
     * 提示弹窗
     *
     * @param content 内容
     */
    public void tips(String content) {
        toastUtil.showText(this,content);
    }

    protected void showError(String msg){
        // Posts to the UI thread and shows the toast with the application context.
        runOnUiThread(()->toastUtil.showText(getApplicationContext(),msg));
    }
    public void initStatusBar(@ColorRes int color) {
        // Translucent status bars need API 19 (KitKat) or later; on older versions this does
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);
            // Status bar alpha is set to 0.0.
            tintManager.setStatusBarAlpha(0.0f);
            tintManager.setStatusBarDarkMode(false,this);
        }
    }


    protected void setTranslucentStatus(boolean on) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(on) {
                // Sets or clears only the translucent-status bit; setAttributes below applies the
                // change to the window.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }

            win.setAttributes(winParams);
        }

    }
}
