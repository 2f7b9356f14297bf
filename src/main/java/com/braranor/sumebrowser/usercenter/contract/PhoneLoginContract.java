/*
 * Pairs a phone login presenter, which sends and verifies codes and logs in, with a view that
 * supplies the phone number, code and token and receives each outcome.
 */
package com.braranor.sumebrowser.usercenter.contract;

import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.sumebrowser.usercenter.presenter.BasePresenter;

public interface PhoneLoginContract {

    interface Presenter extends BasePresenter {

        void sendCode();

        void verifyCode();

        void login();

    }

    interface View2 extends BaseView<Presenter> {

        String getToken();

        String getPhoneNum();

        String getAuthCode();

        void onCodeSentSuccess();

        void onCodeVerified();

        void onLoginSuccess(UMeUser user);

        void onError(String msg);

    }
}
