/*
 * Phone-number verification screen that either logs a user in or binds a phone, selected by the
 * SOURCE extra (BIND or LOGIN) and the INTENT_FROM extra. initView reads the extras, sets the
 * titles and creates a PhoneLoginPresenter. That presenter reaches this activity as a
 * PhoneLoginContract.View2 and reads the phone number, code and token back through the getters.
 * The get-code button checks the agreement flag and the phone format and then asks for a code. In
 * LOGIN mode it first runs two backend queries, and within this class only that path starts the
 * Handler-driven resend countdown. Login success posts bus events and checks a daily task on a
 * background thread before the screen finishes.
 */
package com.braranor.sumebrowser.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.http.NetworkClient;
import com.braranor.commontools.http.TextCallback;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.braranor.sumebrowser.usercenter.contract.PhoneLoginContract;
import com.braranor.sumebrowser.usercenter.presenter.PhoneLoginPresenter;
import com.braranor.sumebrowser.usercenter.utils.UserCenterUtils;
import com.braranor.usercenter.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBindAndLoginActivity extends BaseActivity implements PhoneLoginContract.View2 {
    /**
     * Intent extra key holding BIND or LOGIN; read in handleTitle with default 0, and 0 matches
     * neither constant, so it gets the login titles.
     */
    public static final String SOURCE = "SOURCE";
    /**
     * Negative values keep these mode codes apart from the FROM_* origin codes, which are
     * positive.
     */
    public static final int BIND = -1;
    public static final int LOGIN = -2;
    /**
     * Origin codes carried in INTENT_FROM; initIntent defaults to -1, which routes to the fallback
     * branches of sendAuthCode and loginOrBind.
     */
    public static final int FROM_BOOKMARK = 1;
    public static final int FROM_H5DETAIL = 2;
    public static final int FROM_ZTE_LOGIN = 3;
    public static final String INTENT_FROM = "INTENT_FROM";
    public static final String TOKEN = "TOKEN";

    /**
     * Message codes for timerHandler, handled by TimerCallback: BEGIN_TIMER starts the countdown,
     * IN_TIMING ticks it once per second and END_TIMER restores the button.
     */
    private static final int BEGIN_TIMER = 10;
    private static final int END_TIMER = 11;
    private static final int IN_TIMING = 12;

    //用户协议
    private TextView mProtocolView;
    private ImageView mAgreedImageView;
    /**
     * Starts as agreed; tipNoProtocolInfo blocks both the get-code and next actions while it is
     * false.
     */
    private boolean isProtocolAgreed = true;

    /**
     * Seconds still to show on the get-code button; TimerCallback decrements it and END_TIMER
     * resets it to 60.
     */
    private int times;
    public Handler timerHandler;

    /**
     * mIntentFrom可能是来自于书签界面，以及H5占坑详情界面
     */
    private int mIntentFrom;
    /**
     * Holds BIND or LOGIN from the SOURCE extra; it picks the titles and decides whether get-code
     * goes straight to the presenter.
     */
    private int mSourceFrom;
    /**
     * Token from the bind intent; the presenter reads it through getToken, and it is null for
     * login intents because sendLoginIntent never puts it.
     */
    private String mToken;

    private ImageView btn_return;
    private TextView tv_title;

    private EditText modifyPw_new_et;//手机
    private EditText edit_code;//验证码
    private ImageView clear_input_code;
    private ImageView clear_input_phone;
    private TextView getCode;
    private TextView tv_next;
    private View findpw_input_content;
    private View findpw_divide;
    private View navigation_view;
    private View findpw_content_one;
    private View findpw_content_two;
    private String uid; //用户id
    private LinearLayout user_login_hint_ll;
    private TextView user_login_hint_tv;

    /**
     * Starts this screen in BIND mode; the token is stored and later returned by getToken.
     */
    public static void sendBindIntent(Context context, int intentFrom, String token) {
        Intent intent = new Intent(context, UserBindAndLoginActivity.class);
        intent.putExtra(SOURCE, BIND);
        intent.putExtra(INTENT_FROM, intentFrom);
        intent.putExtra(TOKEN, token);
        context.startActivity(intent);
    }

    /**
     * Starts this screen in LOGIN mode without a token.
     */
    public static void sendLoginIntent(Context context, int from) {
        Intent intent = new Intent(context, UserBindAndLoginActivity.class);
        intent.putExtra(SOURCE, LOGIN);
        intent.putExtra(INTENT_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_v6_login;
    }

    @Override
    protected void initView() {
        // The handler must exist before initializeWidgets, which calls stopTimer, and before any
        // countdown message is sent.
        timerHandler = new Handler(new TimerCallback());
        initializeWidgets();
        handleTitle();
        initIntent();
        // The return value is not kept; mPresenter is only assigned in setPresenter, so the
        // onClick paths need that callback to have run.
        new PhoneLoginPresenter(this);
    }

    private void initIntent() {
        mIntentFrom = getIntent().getIntExtra(INTENT_FROM, -1);
        mToken = getIntent().getStringExtra(TOKEN);
    }

    private void handleTitle() {
        // Any SOURCE value other than BIND, including a missing one, shows the login titles.
        mSourceFrom = getIntent().getIntExtra(SOURCE, 0);
        if (mSourceFrom == BIND) {
            tv_title.setText(R.string.user_bind_title);
            tv_next.setText(R.string.user_bind_title);
        } else {
            tv_title.setText(R.string.user_bind_login);
            tv_next.setText(R.string.user_bind_login);
        }
    }

    private void initializeWidgets() {
        addLoading(true);//加载框
        btn_return = (ImageView) findViewById(R.id.btn_more_return);
        btn_return.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        modifyPw_new_et = (EditText) findViewById(R.id.modifyPw_new_et);
        edit_code = (EditText) findViewById(R.id.edit_code);
        clear_input_code = (ImageView) findViewById(R.id.clear_input_code);
        clear_input_phone = (ImageView) findViewById(R.id.clear_input_phone);
        getCode = (TextView) findViewById(R.id.getCode);
        tv_next = (TextView) findViewById(R.id.tv_next);
        findpw_input_content = findViewById(R.id.findpw_input_content);
        findpw_divide = findViewById(R.id.findpw_divide);
        navigation_view = findViewById(R.id.title);
        findpw_content_one = findViewById(R.id.findpw_content_one);
        findpw_content_two = findViewById(R.id.findpw_content_two);
        mProtocolView = (TextView) findViewById(R.id.zte_proto);
        mAgreedImageView = (ImageView) findViewById(R.id.iv_register_agreed);
        mProtocolView.setOnClickListener(this);
        mAgreedImageView.setOnClickListener(this);
        clear_input_code.setOnClickListener(this);
        clear_input_phone.setOnClickListener(this);
        getCode.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // With this start value the first countdown shows 59 down to 0; after END_TIMER sets 60,
        // later runs show 60 down to 0.
        times = 60 - 1;//初始秒-1
        stopTimer();
        getCode.setClickable(true);
        setEditTextListener();
        user_login_hint_ll = (LinearLayout) findViewById(R.id.user_login_hint_ll);
        user_login_hint_tv = (TextView) findViewById(R.id.user_login_hint_tv);

        addLoading(true);
        initNightMode();
        // The next button starts disabled; the text watchers enable it once both fields have text.
        setNextButton(false);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btn_more_return) {
            finish();
        } else if (resId == R.id.getCode) {
            if (tipNoProtocolInfo()) {
                return;
            }
            // Clears any pending countdown messages before a new request.
            stopTimer();
            setTintHide();
            // The length check uses the raw text, so surrounding spaces count; a 10-digit entry
            // fails here before isPhoneNumber is called.
            if (modifyPw_new_et.length() != 11 || !UserCenterUtils.isPhoneNumber(modifyPw_new_et.getText().toString())) {
                setTintInfo("请输入正确的手机号码");
                return;
            }

            showLoading();
            // BIND mode asks the presenter at once, while LOGIN mode first checks whether the
            // number is registered; showLoading above is cleared by the presenter callbacks or the
            // network handlers.
            if (mSourceFrom == BIND) {
                sendAuthCode();
            } else {
                SendAuthCodeProcess();
            }

        } else if (resId == R.id.clear_input_phone) {
            modifyPw_new_et.setText("");
            modifyPw_new_et.requestFocus();
        } else if (resId == R.id.clear_input_code) {
            edit_code.setText("");
            edit_code.requestFocus();
        } else if (resId == R.id.tv_next) {
            if (tipNoProtocolInfo()) {
                return;
            }
            // Checks run in the order agreement, code, phone, so only the first failure is shown
            // in the hint bar.
            String code = edit_code.getText().toString();
            if (TextUtils.isEmpty(code)) {
                setTintInfo("验证码输入有误，请重新输入");
                return;
            }
            if (modifyPw_new_et.length() != 11 || !UserCenterUtils.isPhoneNumber(modifyPw_new_et.getText().toString())) {
                setTintInfo("请输入正确的手机号码");
                return;
            }
            //输入完成，关闭键盘
            UserCenterUtils.hideKeyboard(this);
            setTintHide();
            showLoading();
            // Loading stays visible until onLoginSuccess, onError or onCodeVerified-driven finish,
            // depending on which presenter call was chosen.
            loginOrBind();

        } else if (resId == R.id.iv_register_agreed) {
            // Toggles agreement and swaps the icon between agree and deny images, each with a
            // night-mode variant.
            if (isProtocolAgreed) {
                isProtocolAgreed = false;
                if (mNightMode) {
                    mAgreedImageView.setImageResource(R.mipmap.icon_protocol_deny_ye);
                } else {
                    mAgreedImageView.setImageResource(R.mipmap.icon_protocol_deny);
                }
            } else {
                isProtocolAgreed = true;
                if (mNightMode) {
                    mAgreedImageView.setImageResource(R.mipmap.icon_protocol_agree_ye);
                } else {
                    mAgreedImageView.setImageResource(R.mipmap.icon_protocol_agree);
                }
            }
        } else if (resId == R.id.zte_proto) {
            UserCenterUtils.openProtocol(this);
        }
    }

    /**
     * Routing for the code request: FROM_H5DETAIL calls bindPhone, and every other origin calls
     * sendCode.
     */
    private void sendAuthCode() {
        if (mIntentFrom == FROM_H5DETAIL) {
            mPresenter.bindPhone();
        } else if (mIntentFrom == FROM_ZTE_LOGIN && mSourceFrom == BIND) {
            mPresenter.sendCode();
        } else if (mIntentFrom == FROM_ZTE_LOGIN && mSourceFrom == LOGIN) {
            mPresenter.sendCode();
        } else {
            mPresenter.sendCode();
        }
    }

    /**
     * Routing for the next button: FROM_H5DETAIL verifies the code, FROM_ZTE_LOGIN with BIND calls
     * loginWithPhone, and all other combinations call login.
     */
    private void loginOrBind() {
        if (mIntentFrom == FROM_H5DETAIL) {
            mPresenter.verifyCode();
        } else if (mIntentFrom == FROM_ZTE_LOGIN && mSourceFrom == BIND) {
            mPresenter.loginWithPhone();
        } else if (mIntentFrom == FROM_ZTE_LOGIN && mSourceFrom == LOGIN) {
            mPresenter.login();
        } else {
            mPresenter.login();
        }
    }

    @Override
    public void onCodeVerified() {
        // Only the FROM_H5DETAIL path reacts here, with a toast and finish; other origins complete
        // through onLoginSuccess.
        if (mIntentFrom == FROM_H5DETAIL) {
            toastUtil.show(mContext, "绑定成功");
            finish();
        }
    }

    @Override
    public String getToken() {
        return mToken;
    }

    /**
     * Returns true when the action must stop, after showing the agreement hint.
     */
    private boolean tipNoProtocolInfo() {
        if (!isProtocolAgreed) {
            setTintInfo("您还没有同意用户协议.");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        // The presenter may be null if setPresenter was never called, so detach is guarded.
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * Passing null removes every pending message and callback of timerHandler, which halts a
     * running countdown; the null check covers calls made before initView creates it.
     */
    private void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the thread of the Handler's Looper and chains itself: each message schedules the
     * next one a second later until END_TIMER stops the chain.
     */
    private class TimerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;
            // Shows the current count and disables the button; with times at 59 the label reads 59
            // and times becomes 58 before the first tick.
            if (msg.what == BEGIN_TIMER) {
                getCode.setClickable(false);
                timerHandler.sendEmptyMessageDelayed(IN_TIMING, 1000);//一秒钟检测一次
                if (mNightMode) {
                    getCode.setTextColor(getResources().getColor(R.color.user_input_text));
                } else {
                    getCode.setTextColor(getResources().getColor(R.color._c8c8c8));
                }
                getCode.setText(times + "s后重发");
                times--;
            } else if (msg.what == IN_TIMING) {
                getCode.setText(times + "s后重发");
                times--;
                // After 0 has been shown times is -1, so END_TIMER is queued one second later
                // instead of another tick.
                if (times == -1) {
                    timerHandler.sendEmptyMessageDelayed(END_TIMER, 1000);
                } else {
                    timerHandler.sendEmptyMessageDelayed(IN_TIMING, 1000);//一秒钟检测一次

                }
                getCode.setClickable(false);
            } else if (msg.what == END_TIMER) {
                getCode.setText("重新发送");
                if (mNightMode) {
                    getCode.setTextColor(getResources().getColor(R.color.user_blue_text));
                } else {
                    getCode.setTextColor(getResources().getColor(R.color._36A6E6));
                }
                getCode.setClickable(true);
                // The next countdown therefore starts from 60, not from 59.
                times = 60;
                stopTimer();
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * Both watchers drive the clear icons and the next button; once enabled, the button only goes
     * back to disabled when either field becomes empty.
     */
    private void setEditTextListener() {
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_input_code.setVisibility(View.INVISIBLE);
                    setNextButton(false);
                } else {
                    clear_input_code.setVisibility(View.VISIBLE);
                    String text_phone_new = edit_code.getText().toString().trim();
                    // The phone clear icon being visible stands for a non-empty phone field; a
                    // code made only of spaces leaves the button state as it was.
                    if (clear_input_phone.getVisibility() == View.VISIBLE && !text_phone_new.equals("")) {
                        setNextButton(true);
                    }
                }

            }
        });
        modifyPw_new_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_input_phone.setVisibility(View.INVISIBLE);
                    setNextButton(false);
                } else {
                    clear_input_phone.setVisibility(View.VISIBLE);
                    String text_phone_new = edit_code.getText().toString().trim();
                    // The phone icon was just made visible, so this enables the button whenever
                    // the trimmed code text is non-empty.
                    if (clear_input_phone.getVisibility() == View.VISIBLE && !text_phone_new.equals("")) {
                        setNextButton(true);
                    }
                }

            }
        });
    }

    /**
     * Clickability carries the enabled state; in night mode both states use the same background
     * and text colour.
     */
    private void setNextButton(boolean isEnable) {
        if (isEnable) {
            tv_next.setClickable(true);
            if (mNightMode) {
                tv_next.setBackgroundResource(R.drawable.solid_427196_corners_3);
                tv_next.setTextColor(getResources().getColor(R.color._9ca1a7));
            } else {
                tv_next.setBackgroundResource(R.drawable.solid_36a6e6_corners_3);
                tv_next.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            tv_next.setClickable(false);
            if (mNightMode) {
                tv_next.setBackgroundResource(R.drawable.solid_427196_corners_3);
                tv_next.setTextColor(getResources().getColor(R.color._9ca1a7));
            } else {
                tv_next.setBackgroundResource(R.drawable.solid_5536a6e6_corners_3);
                // ARGB colour with alpha 0x80, which is white at about half opacity.
                tv_next.setTextColor(0x80ffffff);
            }
        }

    }

    private PhoneLoginPresenter mPresenter;

    @Override
    public String getPhoneNum() {
        return modifyPw_new_et.getText().toString().trim();
    }

    @Override
    public String getAuthCode() {
        return edit_code.getText().toString().trim();
    }

    @Override
    public void onCodeSentSuccess() {
        hideLoading();
        tips("验证码已发送");
    }

    /**
     * Sending END_TIMER resets the countdown and re-enables get-code, so the user can retry after
     * any presenter failure.
     */
    @Override
    public void onError(String msg) {
        timerHandler.sendEmptyMessage(END_TIMER);
        hideLoading();
        tips(msg);
    }

    @Override
    public void onLoginSuccess(UMeUser user) {
        hideLoading();
        decideGoToOtherActivity();
    }

    /**
     * Posts two bus events, then checks task 10 on the io scheduler and handles the answer on the
     * main thread.
     */
    private void decideGoToOtherActivity() {
        EventBus.getInstance().post(new BusEventData(295));
        EventBus.getInstance().post(new BusEventData(309));
        // The emitter sends one value or one error; onComplete is never emitted, so only onNext or
        // onError matters downstream.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    boolean hasCommitedSpread = DailyTaskManager.getInstance().hasUserCompletedTask(10);
                    emitter.onNext(hasCommitedSpread);
                }catch (Exception e){
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the base class's composite disposable.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Boolean hasCommitedSpread) {
                        handleSpreadResult(hasCommitedSpread);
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
     * An incomplete task finishes the screen and posts event 50; a completed one goes to
     * skipToSpread.
     */
    private void handleSpreadResult(Boolean hasCommitedSpread) {
        if(!hasCommitedSpread) {
            finish();
            EventBus.getInstance().post(new BusEventData(50));
        }else {
            skipToSpread();
        }
    }

    private void skipToSpread() {
        // CONFIG_SWITCHER defaults to true when missing; either value of the preference leads to
        // finish().
        boolean mSpreadSwitch = (Boolean) PreferenceUtils.get(getApplicationContext(), "CONFIG_SWITCHER", true);
        if (!mSpreadSwitch) {
           finish();
        } else {
            finish();
        }
    }

    /**
     * Colours the hint bar for night or day mode, then shows both the container and the text.
     */
    private void setTintInfo(String info) {
        if (mNightMode) {
            user_login_hint_ll.setBackgroundColor(getResources().getColor(R.color._8d504e));
            user_login_hint_tv.setTextColor(getResources().getColor(R.color._9ca1a7));
        } else {
            user_login_hint_ll.setBackgroundColor(getResources().getColor(R.color._f70800));
            user_login_hint_tv.setTextColor(getResources().getColor(R.color.white));
        }
        user_login_hint_ll.setVisibility(View.VISIBLE);
        user_login_hint_tv.setText(info);
        user_login_hint_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is hidden, and setTintInfo makes it visible again.
     */
    private void setTintHide() {
        user_login_hint_ll.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(PhoneLoginContract.Presenter presenter) {
        // The cast requires the presenter to be a PhoneLoginPresenter, or a ClassCastException is
        // thrown.
        mPresenter = (PhoneLoginPresenter) presenter;
    }

    /**
     * Day mode keeps the layout's own colours, so only night mode overrides them here.
     */
    private void initNightMode() {
        if (mNightMode) {
            btn_return.setImageResource(R.mipmap.icon_back_night);
            tv_title.setTextColor(getResources().getColor(R.color.user_tint_info));
            navigation_view.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            findpw_input_content.setBackgroundColor(getResources().getColor(R.color.user_uniform_bg));
            findpw_divide.setBackgroundColor(getResources().getColor(R.color.user_divide_line));
            // Changing the layout params height only takes effect once the view is laid out again.
            findpw_divide.getLayoutParams().height = UserCenterUtils.dpToPx(this, 1f);
            modifyPw_new_et.setHintTextColor(getResources().getColor(R.color.user_tint_info));
            edit_code.setHintTextColor(getResources().getColor(R.color.user_tint_info));
            modifyPw_new_et.setTextColor(getResources().getColor(R.color.user_tint_info));
            edit_code.setTextColor(getResources().getColor(R.color.user_tint_info));
            modifyPw_new_et.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            edit_code.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            findpw_content_one.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            findpw_content_two.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            clear_input_code.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            clear_input_code.setImageResource(R.mipmap.icon_input_clear_ye);
            clear_input_phone.setBackgroundColor(getResources().getColor(R.color.user_input_bg));
            clear_input_phone.setImageResource(R.mipmap.icon_input_clear_ye);
            getCode.setTextColor(getResources().getColor(R.color.user_blue_text));
        }
    }

    /**
     * 向服务器检查是否开启了手机注册，如果已开启则发送验证码
     */
    private void sendAuthCodeWithCheckingIfAllowed(){

        // The base URL comes from a system property and falls back to RequestDelegate.BASE_URL;
        // the encoded where clause asks for UMeConfig rows whose Type is RegisterByPhone and whose
        // Enabled is true.
        String url1 = System.getProperty(RequestDelegate.BASE_URL_PROPERTY, RequestDelegate.BASE_URL) + "app_id/droi/api/obj?class=UMeConfig&where="
                + Uri.encode("{\"$and\":[{\"Type\":\"RegisterByPhone\"},{\"Enabled\":true}]}");

        NetworkClient.getInstance().getAsync(url1, new TextCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("UserBindLogin", "--------- SendAuthCodeProcess onError --------");
                hideLoading();
            }

            @Override
            public void onResponse(String response) {

                Log.e("UserBindLogin", "response=" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a Result array whose first object has Params equal to "1" sends the
                    // code; for example {"Result":[]} gives a null first object and just hides
                    // loading.
                    if (!jsonObject.isNull("Result")) {
                        JSONArray mResult = jsonObject.optJSONArray("Result");
                        Log.e("UserBindLogin", "response mResult=" + mResult);
                        // optJSONObject(0) returns null for an empty array or a non-object first
                        // entry, so the null check below covers both.
                        jsonObject = mResult != null ? mResult.optJSONObject(0) : null;
                        Log.e("UserBindLogin", "jsonObject mResult=" + jsonObject);
                        if (jsonObject != null && !jsonObject.isNull("Params")) {
                            String mParams = jsonObject.getString("Params");
                            Log.e("UserBindLogin", "jsonObject mParams=" + mParams);
                            // The comparison is against the string "1", read with getString.
                            if ("1".equals(mParams)) {
                                Log.e("UserBindLogin", "---------on--------");
                                sendAuthCode();
                                timerHandler.sendEmptyMessage(BEGIN_TIMER);
                            } else {
                                setTintInfo("手机注册暂未开通，请选择其他登录方式");
                                hideLoading();
                            }
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                    }
                } catch (JSONException e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据手机号码查询是否已有使用该号码的用户，
     * 已存在则直接发送验证码，否则先检查是否开启了手机注册
     */
    private void SendAuthCodeProcess() {
        //如果该手机已经注册过，则直接发送验证码
        String checkUrl = System.getProperty(RequestDelegate.BASE_URL_PROPERTY, RequestDelegate.BASE_URL) + "app_id/droi/api/obj?class=_User&where=" + Uri.encode("{\"PhoneNum\":\"86" + getPhoneNum() + "\"}")
                + "&count=true";
        Log.e("UserBindLogin", "checkUrl " + checkUrl);
        // The query filters _User by PhoneNum set to "86" plus the trimmed phone and asks for a
        // count; the where clause is URI-encoded so its quotes and braces survive in the query
        // string.
        NetworkClient.getInstance().getAsync(checkUrl, new TextCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed lookup falls back to the registration-enabled check rather than
                // stopping.
                sendAuthCodeWithCheckingIfAllowed();
            }

            @Override
            public void onResponse(String response) {
                // Stays -1 when Count is missing or the JSON fails to parse, which sends the flow
                // to the registration check.
                int mCount = -1;
                Log.e("UserBindLogin", "response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Count")) {
                        // Count is read as a string and parsed, so {"Count":"2"} gives 2.
                        mCount = Integer.parseInt(jsonObject.getString("Count"));
                        Log.e("UserBindLogin", "response mCount=" + mCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing user (count above 0, for example 2) gets a code at once; 0 or the -1
                // default goes through the UMeConfig check instead.
                if (mCount > 0) {
                    sendAuthCode();
                    timerHandler.sendEmptyMessage(BEGIN_TIMER);
                } else {
                    sendAuthCodeWithCheckingIfAllowed();
                }

            }
        });
    }
}
