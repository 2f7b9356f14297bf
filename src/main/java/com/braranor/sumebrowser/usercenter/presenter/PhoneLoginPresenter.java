/*
 * Runs phone-based sign-in against the SDK's user object and reports each outcome to the view.
 * Each request reads its input from the view when called and finishes in an asynchronous callback.
 * Callbacks check view for null, so results that arrive after detach are dropped. Two flows chain
 * calls: bindPhone saves the number and then validates it, and loginWithPhone logs in, then saves
 * the view's token and trims sessions. login trims sessions and reports success directly.
 */
package com.braranor.sumebrowser.usercenter.presenter;

import android.util.Log;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.sumebrowser.usercenter.contract.PhoneLoginContract;
import com.braranor.sumebrowser.usercenter.utils.LogUtil;

public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {

    private PhoneLoginContract.View2 view;

    /**
     * Registers itself with the view during construction, so the view must be ready for
     * setPresenter before this returns.
     */
    public PhoneLoginPresenter(PhoneLoginContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void sendCode() {
        // Reads view directly, so this must run before detach; success calls onCodeSentSuccess and
        // failure passes the error text.
        String phoneNum = getFullPhoneNumber();
        UMeUser user = new UMeUser();
        user.requestOtpAsync(phoneNum, new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean result, DroiError droiError) {
                handleResult(result,droiError);
            }
            public void handleResult(Boolean result, DroiError err) {
                if (view != null) {
                    if (err.isOk()) {
                        view.onCodeSentSuccess();
                    } else {
                        view.onError(err.toString());
                    }
                }
            }
        });
    }

    /**
     * Sets the current user's phone number and saves it. Only a successful save goes on to
     * validatePhone, and both outcomes are logged before anything reaches the view.
     */
    public void bindPhone(){
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        user.setPhoneNumber(getFullPhoneNumber());
        user.saveInBackground(new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean aBoolean, DroiError droiError) {
                handleResult(aBoolean,droiError);
            }
            public void handleResult(Boolean result, DroiError err) {
                if (err.isOk()) {
                    LogUtil.error("ok",err.getTicket()+err.toString());
                    validatePhone();
                } else {
                    LogUtil.error("err",err.getTicket()+err.toString());
                    if (view == null) return;
                    // Error code 1030305 gets a fixed message instead of the error text.
                    if(err.getCode() == 1030305){
                        view.onError("手机号已使用");
                    }else {
                        view.onError(err.toString());
                    }
                }
            }
        });
    }

    /**
     * Requests validation of the current user's number; success is reported through
     * onCodeSentSuccess, the same callback that sendCode uses.
     */
    private void validatePhone(){
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);

        user.validatePhoneNumberInBackground(new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean aBoolean, DroiError droiError) {
                handleResult(aBoolean, droiError);
            }
            public void handleResult(Boolean result, DroiError err) {
                if (view != null) {
                    if (err.isOk()) {
                        view.onCodeSentSuccess();
                    } else {
                        LogUtil.error("err",err.getTicket()+err.toString());
                        view.onError(err.toString());
                    }
                }
            }
        });

    }

    public void release() {

    }

    /**
     * Prefixes "86" to the view's number, so "5551234" becomes "865551234".
     */
    private String getFullPhoneNumber() {
        return String.format("%s%s", "86", view.getPhoneNum());
    }

    /**
     * On success it starts both saveToken and trimSessions without waiting on either, and only
     * saveToken's callback reports login success.
     */
    public void loginWithPhone(){
        UMeUser user = new UMeUser();
        user.loginWithOtpAsync(getFullPhoneNumber(), view.getAuthCode(), new DroiCallback<UMeUser>() {
            @Override
            public void result(UMeUser o, DroiError droiError) {
                handleResult(o,droiError);
            }
            public void handleResult(UMeUser user,DroiError err){
                if(view!=null){
                    if(err.isOk()){
                        saveToken();
                        trimSessions();
                    } else {
                        view.onError(err.toString());
                    }
                }
            }
        });
    }

    private void saveToken(){
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        // Copies the view's token onto the current user before saving; the view hears of login
        // success only after this save succeeds.
        user.Prev_user_token = view.getToken();
        user.saveInBackground(new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean aBoolean, DroiError droiError) {
                handleResult(aBoolean,droiError);
            }

            public void handleResult(Boolean result, DroiError err) {
                // Like the others, this callback checks view for null.
                if (view == null) return;
                if (err.isOk()){

                    UMeUser currentUser=UMeUser.getCurrentUser(UMeUser.class);

                    view.onLoginSuccess(currentUser);
                } else {
                    view.onError(err.toString());
                }
            }
        });
    }

    @Override
    public void login() {
        UMeUser user = new UMeUser();
        user.loginWithOtpAsync(getFullPhoneNumber(), view.getAuthCode(), new DroiCallback<UMeUser>() {
            @Override
            public void result(UMeUser o, DroiError droiError) {
                handleResult(o,droiError);
            }

            public void handleResult(UMeUser result, DroiError err) {
                Log.e("Main",Thread.currentThread().getName());
                if (view != null) {
                    if (err.isOk()) {

                        // Success is reported right away while trimSessions runs on the thread
                        // pool.
                        UMeUser currentUser=UMeUser.getCurrentUser(UMeUser.class);
                        trimSessions();

                        view.onLoginSuccess(currentUser);
                    } else {

                        // Error code 1170405 gets a fixed message instead of the error text.
                        if (err.getCode() == 1170405) {
                            view.onError("验证码不正确");
                        } else {
                            view.onError(err.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void verifyCode() {
        // Confirms the view's code against the current user, so a current user must already exist;
        // success calls onCodeVerified.
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        user.confirmPhoneNumberPinCodeInBackground(view.getAuthCode(), new DroiCallback<Boolean>() {
            @Override
            public void result(Boolean aBoolean, DroiError droiError) {
                handleResult(aBoolean, droiError);
            }

            public void handleResult(Boolean result, DroiError err) {
                if (view != null) {
                    if (err.isOk()) {
                        view.onCodeVerified();
                    } else {
                        err.getTicket();
                        view.onError(err.toString());
                    }
                }
            }
        });
    }

    private void init() {

    }

    @Override
    public void start() {

    }

    /**
     * Clears the view so that pending callbacks skip reporting; the request methods still
     * dereference view and must not be called afterwards.
     */
    public void detach() {
        view = null;
    }

    private void trimSessions() {
        // Runs on the shared pool because fetchCoinCount returns its result directly rather than
        // through a callback. A count above 1, with err reporting OK, unbinds the current session.
        ExecutorManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DroiError err = new DroiError();
                UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
                int count = user.fetchCoinCount(err);
                if (count > 1 && err.isOk()){
                    UMeUser.getCurrentUser(UMeUser.class).unbindSession();
                }
            }
        });
    }
}
