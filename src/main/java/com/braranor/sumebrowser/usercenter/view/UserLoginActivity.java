/*
 * Shows a login screen with several third-party sign-in routes and carries each one through to
 * closing the screen. onClick dispatches by view id: the QQ and Weibo routes log out any current
 * UMeUser and call the SDK with a callback that holds the activity weakly. The WeChat route starts
 * an activity for result that returns through onActivityResult and handleWeChat. Each successful
 * route ends in handleLogin, which ends the server session on a pool thread, posts a bus event for
 * the route and checks DailyTaskManager on an io thread to decide how to finish. The activity is
 * registered with EventBus in initView and unregistered in onDestroy.
 */
package com.braranor.sumebrowser.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.squareup.otto.Subscribe;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.DrawableLeftWithTextViewCenter;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.usercenter.utils.LogUtil;
import com.braranor.sumebrowser.usercenter.utils.UserCenterUtils;
import com.braranor.usercenter.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserLoginActivity extends BaseActivity {

    /**
     * Extra key for the caller's origin; onCreate reads it with a default of -1, and only
     * FROM_BOOKMARK (1) changes behaviour, when it is forwarded from the tv_login_ume_new route.
     */
    public static final String INTENT_FROM = "INTENT_FROM";
    /**
     * Preference key read with a default of true, so a missing entry behaves like an enabled
     * switch; it picks the reward text in initializeWidgets and a branch in skipToSpread.
     */
    public final static String CONFIG_SWITCHER = "CONFIG_SWITCHER";
    /**
     * Separates the WeChat result from the SDK results in onActivityResult; any other request code
     * goes to UMeUser.handleActivityResult.
     */
    private static final int CODE_WX_REQUEST = 100;
    /**
     * Route ids passed to handleLogin and mapped by sendGetUserInfoMessage to bus codes: QQ 1 →
     * 306, Weibo 2 → 308, WeChat 3 → 307. The callbacks read them through getIntQQ, getIntWB and
     * getIntWX.
     */
    private int mLoginQQ = 1;
    private int mLoginWB = 2;
    private int mLoginWX = 3;

    @BindView(R.id.btn_more_return)
    ImageView mTitleBack;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.login_reward)
    TextView mLoginUmeLogo;
    @BindView(R.id.tv_login_other_tips)
    TextView mLoginOtherTip;
    @BindView(R.id.rl_content_login_new)
    RelativeLayout mContent;
    @BindView(R.id.title)
    RelativeLayout mNavigationTitle;
    @BindView(R.id.line_divide_login_new)
    View mLine;

    /**
     * List order follows the id order, so index 0 is login_wx and index 1 is login_qq. onClick and
     * initNightMode address the buttons by these indexes, so reordering the ids swaps their
     * handling and styling.
     */
    @BindViews({R.id.login_wx, R.id.login_qq})
    List<DrawableLeftWithTextViewCenter> mLogin;

    /**
     * Index 0 is tv_login_qq, 1 is tv_login_sina_new and 2 is tv_login_ume_new; onClick and
     * initNightMode depend on this order.
     */
    @BindViews({R.id.tv_login_qq, R.id.tv_login_sina_new, R.id.tv_login_ume_new})
    List<TextView> mLoginOther;
    /**
     * Filled by getData from the "to_page" extra; it stays null when the intent lacks that extra.
     */
    private String toPage;
    public static final int FROM_BOOKMARK = 1;

    private int mIntentFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //跳转记录标志
        mIntentFrom = getIntent().getIntExtra(INTENT_FROM, -1);
        //清空登录时间
        DailyTaskManager.getInstance().clearSignUpTime();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initView() {
        // Order matters: the intent extras are read first, then the bus registration lets accept
        // and onFinish receive events, and then the widgets are styled before the loading view is
        // added.
        getData();

        //注册事件总线
        EventBus.getInstance().register(this);
        initializeWidgets();

        //Loading 菊花
        addLoading(true);
    }

    /**
     * Starts this screen with fromType stored under INTENT_FROM; pass FROM_BOOKMARK to have it
     * forwarded to UserBindAndLoginActivity.
     */
    public static void goToLoginActivity(Context context, int fromType) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra(INTENT_FROM, fromType);
        context.startActivity(intent);
    }

    @Override
    @OnClick({R.id.login_wx, R.id.login_qq, R.id.tv_login_qq, R.id.tv_login_sina_new, R.id.tv_login_ume_new, R.id.btn_more_return})
    public void onClick(View v) {
        // Ids are compared with the bound views rather than with R.id constants. Both QQ buttons,
        // mLogin index 1 and mLoginOther index 0, lead to authQQ after the same install check.
        int id = v.getId();
        if (id == mLogin.get(0).getId()) {
            if (UserCenterUtils.isWeChatInstalled(getApplicationContext())) {
                authWeChat();
            } else {
                Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (id == mLogin.get(1).getId()) {
            if (UserCenterUtils.isQQInstalled(getApplicationContext())) {
                authQQ();
            } else {
                Toast.makeText(this, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (id == mLoginOther.get(0).getId()) {
            if (UserCenterUtils.isQQInstalled(getApplicationContext())) {
                authQQ();
            } else {
                Toast.makeText(this, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (id == mLoginOther.get(1).getId()) {
            authWeiBo();
        } else if (id == mLoginOther.get(2).getId()) {
            // Forwards FROM_BOOKMARK only when this screen was opened with it; any other origin,
            // including the missing-extra default, is sent as -1.
            if (mIntentFrom == FROM_BOOKMARK){
                UserBindAndLoginActivity.sendLoginIntent(this, FROM_BOOKMARK);
            } else {
                UserBindAndLoginActivity.sendLoginIntent(this, -1);
            }
        } else if (id == mTitleBack.getId()) {
            finish();
        }

    }

    /**
     * Shows the loading state and logs out a logged-in UMeUser before starting the Sina login.
     * WeiboLoginCallback later hides the loading and either reports the error or runs handleLogin.
     */
    private void authWeiBo() {
        showLoading();
        setTranslucentLayer();
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            currentUser.logout();
        }
        UMeUser.loginWithSina(this, new WeiboLoginCallback(this));
    }

    /**
     * Error code 1070018 shows the user_login_cancel string; any other code shows the error's
     * toString text through tips.
     */
    private void showErrorInfo(DroiError e) {
        if (e.getCode() == 1070018) {
            tips(getResources().getString(R.string.user_login_cancel));
        } else {
            tips(e.toString());
        }
    }

    /**
     * Same sequence as authWeiBo, but it uses loginWithQq and QQLoginCallback, which also logs
     * failures through LogUtil.
     */
    private void authQQ() {
        showLoading();
        setTranslucentLayer();
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            currentUser.logout();
        }
        UMeUser.loginWithQq(this, new QQLoginCallback(this));
    }

    /**
     * Unlike the QQ and Weibo routes, this one does not log out the current user. It starts an
     * implicit intent with type 1, and the answer comes back through onActivityResult under
     * CODE_WX_REQUEST.
     */
    private void authWeChat() {
        showLoading();
        setTranslucentLayer();
        Intent intent = new Intent("com.braranor.liaoduo.wx");
        intent.putExtra("type", 1);
        startActivityForResult(intent, CODE_WX_REQUEST);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            toPage = intent.getStringExtra("to_page");
        }
    }

    private void initializeWidgets() {
        mTitle.setText("登录");
        mTitle.setTextColor(getResources().getColor(R.color._1c1c1c));
        mContent.setBackgroundColor(getResources().getColor(R.color._ffffff));

        // With the default true, the reward text is shown; a stored false clears it to an empty
        // string.
        boolean switcher = (boolean) PreferenceUtils.getPreference(this, CONFIG_SWITCHER, true);
        if (!switcher) {
            mLoginUmeLogo.setText("");
        } else {
            mLoginUmeLogo.setText("登录领现金红包");
        }

        initNightMode();
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 1 is the reward's top icon
     * and index 3 is each bottom icon. Night mode dims these icons to alpha 100 of 255; day mode
     * restores the top icon to 255.
     */
    private void initNightMode() {
        if (mNightMode) {
            if (mLoginUmeLogo.getCompoundDrawables()[1] != null)
                mLoginUmeLogo.getCompoundDrawables()[1].setAlpha(100);
            mTitleBack.setImageResource(R.mipmap.icon_back_night);
            mTitle.setTextColor(getResources().getColor(R.color.user_tint_info));
            mNavigationTitle.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            mContent.setBackgroundColor(getResources().getColor(R.color.user_uniform_bg));
            mLogin.get(1).setBackground(getResources().getDrawable(R.drawable.bg_login_qq_night));
            mLogin.get(0).setBackground(getResources().getDrawable(R.drawable.bg_login_wx_night));


            // These drawables replace the left icons of both mLogin buttons, and the three others
            // go to the bottom of the mLoginOther entries.
            Drawable drawableQQ = getResources().getDrawable(R.mipmap.logo_qq_new_night);
            Drawable drawableWX = getResources().getDrawable(R.mipmap.logo_wx_new_night);
            mLogin.get(1).setCompoundDrawablesWithIntrinsicBounds(drawableQQ, null, null, null);
            mLogin.get(0).setCompoundDrawablesWithIntrinsicBounds(drawableWX, null, null, null);
            Drawable dwYoume = getResources().getDrawable(R.mipmap.logo_ume_new_night);
            Drawable dwWB = getResources().getDrawable(R.mipmap.logo_wb_new_night);
            Drawable dwZTE = getResources().getDrawable(R.mipmap.logo_zte_new_night);

            mLoginOtherTip.setBackgroundColor(getResources().getColor(R.color.user_uniform_bg));
            mLogin.get(1).setTextColor(getResources().getColor(R.color.user_login_third_text));
            mLogin.get(0).setTextColor(getResources().getColor(R.color.user_login_third_text));
            mLoginOther.get(0).setCompoundDrawablesWithIntrinsicBounds(null, null, null, dwYoume);
            mLoginOther.get(1).setCompoundDrawablesWithIntrinsicBounds(null, null, null, dwWB);
            mLoginOther.get(2).setCompoundDrawablesWithIntrinsicBounds(null, null, null, dwZTE);
            mLoginOther.get(0).setTextColor(getResources().getColor(R.color.user_tint_info));
            mLoginOther.get(1).setTextColor(getResources().getColor(R.color.user_tint_info));
            mLoginOther.get(2).setTextColor(getResources().getColor(R.color.user_tint_info));
            mLine.setBackgroundColor(getResources().getColor(R.color.user_divide_line));
            // Alpha is set after the bottom drawables are installed, so it applies to the new
            // night icons rather than the old ones.
            mLoginOther.get(0).getCompoundDrawables()[3].setAlpha(100);
            mLoginOther.get(1).getCompoundDrawables()[3].setAlpha(100);
            mLoginOther.get(2).getCompoundDrawables()[3].setAlpha(100);
        } else if (mLoginUmeLogo.getCompoundDrawables()[1] != null) {
            mLoginUmeLogo.getCompoundDrawables()[1].setAlpha(255);
        }
    }

    /**
     * 处理实体返回键点击时，关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);

        // Clears the SDK's OAuth provider when the screen is destroyed, after the bus registration
        // has been removed.
        com.ixvirex.ume.baassdk.UMeSdk.setOAuthProvider(null);
    }

    /**
     * Bus handler that closes the screen on code 261; a null event is ignored. onFinish receives
     * the same event type and reacts to 309.
     */
    @Subscribe
    public void accept(BusEventData data) {
        if (data != null && data.getCode() == 261) {
            finish();
        }
    }

    @Override
    //登录执行完成,处理登录结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, String.format("requestCode:%d resultCode:%d", requestCode, resultCode));
        if (requestCode == CODE_WX_REQUEST) {
            handleWeChat(resultCode, data);
        } else {
            // Every request code other than CODE_WX_REQUEST is forwarded to
            // UMeUser.handleActivityResult together with the result.
            UMeUser.handleActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * result is only logged at the end. A cancelled or failed activity logs the numeric
     * resultCode, and success with no error logs null. Every branch except the success path hides
     * the loading state.
     */
    private void handleWeChat(int resultCode, Intent data) {
        String result;

        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                hideLoading();
                return;
            }
            // The "droiError" extra decides the outcome: absent is logged and hides the loading,
            // not OK shows an error, OK continues the login.
            DroiError droiError = (DroiError) bundle.get("droiError");
            if (droiError == null) {
                result = "error is null";
                hideLoading();
            } else if (!droiError.isOk()) {
                Log.d(TAG, "error:" + droiError.toString());
                result = droiError.toString();
                LogUtil.error(TAG, droiError.toString());
                // A 1070018 error shows the cancel message and hides the loading; other errors are
                // toasted and also hide the loading.
                if (droiError.getCode() == 1070018) {
                    tips(getResources().getString(R.string.user_login_cancel));
                    hideLoading();
                } else {
                    toastUtil.show(mContext, droiError.toString());
                    hideLoading();
                }

            } else {
                // Code 304 is posted before handleLogin, so subscribers see it ahead of the
                // session and user-info events.
                EventBus.getInstance().post(new BusEventData(304));

                handleLogin(getIntWX());
                result = null;
            }
        } else {
            result = String.valueOf(resultCode);
            hideLoading();
        }
        LogUtil.debug(TAG, result);
    }

    /**
     * None of the steps waits on another: logoutRemoteUser runs on a pool thread, so the user-info
     * event and the daily-task check can happen before the session is unbound.
     */
    private void handleLogin(int loginWhichWay) {
        //第一步,断开session
        logoutRemoteUser();
        //第二步,获取用户信息
        sendGetUserInfoMessage(loginWhichWay);

        //第三步,判断进入用户中心还是签到
        decideGoToOtherActivity();
    }

    /**
     * A value other than the three route ids posts nothing.
     */
    private void sendGetUserInfoMessage(int loginWhichWay) {
        if (loginWhichWay == mLoginQQ) {
            EventBus.getInstance().post(new BusEventData(306));
        } else if (loginWhichWay == mLoginWX) {
            EventBus.getInstance().post(new BusEventData(307));
        } else if (loginWhichWay == mLoginWB) {
            EventBus.getInstance().post(new BusEventData(308));
        }
    }

    /**
     * Posts 295, then checks task 10 on an io thread and emits true when it is not completed. The
     * answer is handled on the main thread by handleResult, or by skipToSpread if the check
     * throws. The subscription is added to mCompositeDisposable.
     */
    private void decideGoToOtherActivity() {
        Logger.log("login decideGoToOtherActivity");
        EventBus.getInstance().post(new BusEventData(295));
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
                    try {
                        emitter.onNext(!DailyTaskManager.getInstance().hasUserCompletedTask(10));
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResult((Boolean) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        skipToSpread();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * false (task done) finishes and posts 50; true (task still open) goes to skipToSpread.
     */
    private void handleResult(Boolean isDailyTaskUnDone) {
        if (!isDailyTaskUnDone) {
            //跳到用户中心
            finish();
            EventBus.getInstance().post(new BusEventData(50));
        } else {
            //跳到签到
            skipToSpread();
        }
    }

    /**
     * Posts 312 and reads CONFIG_SWITCHER; either way the activity finishes, and the true branch
     * also logs before finishing.
     */
    private void skipToSpread() {
        Logger.log("login skipToSpread");
        EventBus.getInstance().post(new BusEventData(312));
        boolean b = (boolean) PreferenceUtils.getPreference(getApplicationContext(), CONFIG_SWITCHER, true);
        if (b) {
            if (mIntentFrom != FROM_BOOKMARK){
            }
            Logger.log("login finish loginActivity");
            finish();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onFinish(BusEventData data) {
        if (data.getCode() == 309) {
            finish();
        }
    }

    /**
     * Static class with a weak reference, so a pending SDK callback does not hold a destroyed
     * activity; if the activity is gone, the result is dropped.
     */
    private static class WeiboLoginCallback implements DroiCallback {

        private WeakReference<UserLoginActivity> activityRef;

        WeiboLoginCallback(UserLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void result(Object o, DroiError droiError) {
            // The SDK passes the user as Object; it is cast to UMeUser and both outcomes go
            // through onLoginResult.
            onLoginResult((UMeUser) o, droiError);
        }

        public void onLoginResult(UMeUser user, DroiError e) {
            UserLoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
                // Loading is hidden before branching, so neither outcome leaves the spinner up.
                if (!e.isOk()) {
                    activity.showErrorInfo(e);
                } else {
                    activity.handleLogin(activity.getIntWB());
                }
            }
        }
    }

    /**
     * Same structure as WeiboLoginCallback, except that failures are also logged and success
     * passes the QQ route id.
     */
    private static class QQLoginCallback implements DroiCallback {
        private WeakReference<UserLoginActivity> activityRef;

        QQLoginCallback(UserLoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void result(Object o, DroiError droiError) {
            onLoginResult((UMeUser) o, droiError);
        }

        public void onLoginResult(UMeUser user, DroiError e) {
            UserLoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
                if (!e.isOk()) {
                    activity.showErrorInfo(e);
                    LogUtil.error("Error", e.toString());
                } else {
                    activity.handleLogin(activity.getIntQQ());
                }
            }
        }
    }

    /**
     * Runs on ExecutorManager's thread pool so the network calls stay off the main thread. A fresh
     * DroiError collects fetchCoinCount's failure, and the activity is not notified of the
     * outcome.
     */
    private void logoutRemoteUser() {
        ExecutorManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DroiError droiError = new DroiError();
                // Calls unbindSession() only when fetchCoinCount() returns more than 1 and leaves
                // droiError OK.
                if (UMeUser.getCurrentUser(UMeUser.class).fetchCoinCount(droiError) > 1 && droiError.isOk()) {
                    //断开服务器端session
                    UMeUser.getCurrentUser(UMeUser.class).unbindSession();
                }
            }
        });
    }

    /**
     * Route id read by QQLoginCallback; getIntWX and getIntWB below serve handleWeChat and
     * WeiboLoginCallback.
     */
    public int getIntQQ() {
        return mLoginQQ;
    }

    public int getIntWX() {
        return mLoginWX;
    }

    public int getIntWB() {
        return mLoginWB;
    }
}
