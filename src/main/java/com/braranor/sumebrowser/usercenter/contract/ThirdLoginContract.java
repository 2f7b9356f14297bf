/*
 * Pairs a presenter offering two login requests with a view that supplies their parameters and
 * receives each raw response, tagged by a type string.
 */
package com.braranor.sumebrowser.usercenter.contract;

import com.braranor.sumebrowser.usercenter.presenter.BasePresenter;

import java.util.HashMap;

import org.json.JSONObject;

public interface ThirdLoginContract {

    interface Presenter extends BasePresenter {

        void zteLogin();

        void thirdLogin();

    }

    interface View2 extends BaseView<Presenter> {

        HashMap<String,String> getInputToken();

        JSONObject getThirdLoginParams();

        void result(String response, String type);
    }
}
