/*
 * Sends two kinds of login request through the shared Retrofit client and hands each raw reply to
 * the view with a type tag, "zte_login" or "other". Failures travel the same path, marked only by
 * an "error" prefix before a description of the throwable. start fires zteLogin at once, and
 * detach clears view so that later replies are dropped.
 */
package com.braranor.sumebrowser.usercenter.presenter;

import android.support.annotation.NonNull;

import com.braranor.sumebrowser.usercenter.contract.ThirdLoginContract;
import com.braranor.sumebrowser.usercenter.network.RetrofitClient;
import com.braranor.sumebrowser.usercenter.utils.LogUtil;
import com.braranor.sumebrowser.usercenter.utils.UserCenterUtils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThirdLoginPresenter implements ThirdLoginContract.Presenter {

    private static final String TAG = "UserZteLoginPresenter";
    private ThirdLoginContract.View2 view;

    public ThirdLoginPresenter(ThirdLoginContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 1.zte login
     */
    @Override
    public void zteLogin() {

        // Reads the view's token map at call time, so this must run before detach.
        HashMap<String,String> inputToken = view.getInputToken();

        Call<String> signCall = RetrofitClient.getInstance().api.zteLogin(inputToken);
        signCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Retrofit gives a null body for non-success responses, and that null reaches the
                // view unchanged.
                String body = response.body();
                LogUtil.info(TAG, "onResponse-->" + body);
                if (view != null) {
                    view.result(body,"zte_login");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                t.printStackTrace();
                LogUtil.info(TAG, "error--->" + t.getMessage());
                if (view != null) {
                    view.result("error" + UserCenterUtils.describeError(t), "zte_login");
                }
            }
        });
    }

    @Override
    public void start() {
        // Starting the presenter immediately sends the zteLogin request.
        zteLogin();
    }

    /**
     * 2.other login
     */
    @Override
   public void thirdLogin() {
        // Serialises the view's JSON parameters and encodes them with encodeParams into a single
        // string body.
        JSONObject jsonObject = view.getThirdLoginParams();
        String body = UserCenterUtils.encodeParams(jsonObject.toString());
        Call<String> signCall = RetrofitClient.getInstance().api.thirdLogin(body);
        signCall.enqueue(new Callback<String>() {

            @Override

            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                String body = response.body();

                LogUtil.info(TAG, "onResponse-->" + body);

                if (view != null) {

                    view.result(body,"other");

                }

            }

            @Override

            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                t.printStackTrace();

                LogUtil.info(TAG, "volleyError--->" + t.getMessage());

                if (view != null) {

                    view.result("error" + UserCenterUtils.describeError(t),"other");

                }

            }

        });
    }

    /**
     * Late callbacks see null and skip the view; other calls still read view and must not follow
     * this.
     */
    public void detach() {
        view = null;
    }
}
