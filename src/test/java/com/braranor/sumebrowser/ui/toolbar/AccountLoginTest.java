package com.braranor.sumebrowser.ui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.selfspread.SelfSpreadMainActivity;
import com.braranor.selfspread.interaction.H5Interface;
import com.braranor.selfspread.interaction.JsObject;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.usercenter.view.UserBindAndLoginActivity;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;
import com.ixvirex.sdk.core.PhoneInbox;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.usercenter.R;


import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Signing in from the menu's account header with a phone code, then out again from the H5 page's
 * bridge; the menu and the bridge report the account each time. The account service is DroiCore's
 * local stand-in, the phone sign-up check goes to the app server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private static final String PHONE = "13800138000";

    private AppServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = EngineTestSupport.startAppServer();
        activity = EngineTestSupport.start();
    }

    @After
    public void tearDown() {
        EngineTestSupport.stopAppServer(server);
    }

    private String menuAccountTitle() {
        new MenuPopManager(activity).showMainMenu(false);
        EngineTestSupport.idle();
        return ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.braranor.sumebrowser.R.id.tv_account_desc)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        EngineTestSupport.idle();
    }

    @Test
    public void phoneCodeLoginFromTheMenuAndLogoutFromTheH5Page() throws Exception {
        assertEquals("登录账号赚零钱", menuAccountTitle());
        click(ShadowDialog.getLatestDialog().findViewById(com.braranor.sumebrowser.R.id.user_info));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), chooser.getComponent().getClassName());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, chooser).setup().get();
        click(login.findViewById(R.id.tv_login_ume_new));
        Intent phoneIntent = shadowOf(login).getNextStartedActivity();
        UserBindAndLoginActivity phone = Robolectric.buildActivity(UserBindAndLoginActivity.class, phoneIntent)
                .setup().get();
        EditText number = phone.findViewById(R.id.modifyPw_new_et);
        EditText code = phone.findViewById(R.id.edit_code);
        TextView hint = phone.findViewById(R.id.user_login_hint_tv);

        // A number that is not a mobile number is refused before anything is sent.
        number.setText("1380013");
        click(phone.findViewById(R.id.getCode));
        assertEquals("请输入正确的手机号码", hint.getText().toString());
        assertNull(PhoneInbox.lastCode("861380013"));

        number.setText(PHONE);
        click(phone.findViewById(R.id.getCode));
        EngineTestSupport.await(() -> PhoneInbox.lastCode("86" + PHONE) != null);

        // A wrong code is refused; the one the phone received signs the user in (and up).
        String received = PhoneInbox.lastCode("86" + PHONE);
        code.setText(received.equals("000000") ? "000001" : "000000");
        click(phone.findViewById(R.id.tv_next));
        EngineTestSupport.await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UMeUser.getCurrentUser(UMeUser.class));

        code.setText(received);
        click(phone.findViewById(R.id.tv_next));
        EngineTestSupport.await(() -> UMeUser.getCurrentUser(UMeUser.class) != null && phone.isFinishing());
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        assertTrue(user.isLoggedIn());
        String id = user.getObjectId();
        assertEquals("微友" + id.substring(id.length() - 6), menuAccountTitle());

        // The H5 pages see the same account through both bridges, and can sign it out.
        SelfSpreadMainActivity page = Robolectric.buildActivity(SelfSpreadMainActivity.class).setup().get();
        android.webkit.WebView web = EngineTestSupport.webView(page.getWindow().getDecorView());
        H5Interface app = (H5Interface) shadowOf(web).getJavascriptInterface("App");
        JsObject js = (JsObject) shadowOf(web).getJavascriptInterface("JsObject");
        assertTrue(app.isLoggedIn());
        assertEquals(id, app.getObjectId());
        assertEquals(user.getSessionToken(), js.getToken());

        app.logOut();
        EngineTestSupport.idle();
        assertFalse(app.isLoggedIn());
        assertNull(UMeUser.getCurrentUser(UMeUser.class));
        assertEquals("登录账号赚零钱", menuAccountTitle());
    }

    @Test
    public void backingOutOfTheWeChatSignInTakesTheLoadingCoverAway() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_wx));
        View cover = ReflectionHelpers.getField(login, "loading");
        assertEquals(View.VISIBLE, cover.getVisibility());

        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(auth, Activity.RESULT_CANCELED, null);
        EngineTestSupport.idle();
        assertEquals(View.GONE, cover.getVisibility());
    }
}
