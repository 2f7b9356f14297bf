package com.braranor.sumebrowser.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.selfspread.SelfSpreadMainActivity;
import com.braranor.selfspread.interaction.H5Interface;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.usercenter.R;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.PhoneInbox;
import com.ixvirex.ume.baassdk.model.UMeUser;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a phone number to the signed-in account from the H5 page ("App".bindPhone): the number
 * is checked, a code is sent to it and the code binds it. The account service is DroiCore's local
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
    private static final String PHONE = "13600136000";

    @Before
    public void setUp() {
        // Set before any account call, so the account service reads its tables from this file.
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        // Signs out an account left over from an earlier test in the same process.
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        EngineTestSupport.start();
    }

    @After
    public void tearDown() {
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        EngineTestSupport.reset();
    }

    private static void click(View view) {
        view.performClick();
        EngineTestSupport.idle();
    }

    @Test
    public void theH5PageBindsAPhoneNumberWithTheCodeSentToIt() throws Exception {
        // An account without a phone number (an anonymous one would be signed out by the page).
        UMeUser user = new UMeUser();
        // Signed up with a user id only, so the account has no phone number to begin with.
        user.setUserId("reader-without-phone");
        assertTrue(user.signUp().isOk());
        SelfSpreadMainActivity page = Robolectric.buildActivity(SelfSpreadMainActivity.class).setup().get();
        H5Interface app = (H5Interface) shadowOf(EngineTestSupport.webView(page.getWindow().getDecorView()))
                .getJavascriptInterface("App");
        app.bindPhone();
        EngineTestSupport.idle();
        // The bridge starts the screen through the application, so the intent is read from the
        // application's shadow.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.liaoduo.news.bind", bind.getAction());
        UserBindAndLoginActivity screen = Robolectric.buildActivity(UserBindAndLoginActivity.class, bind)
                .setup().get();
        EditText number = screen.findViewById(R.id.modifyPw_new_et);
        TextView hint = screen.findViewById(R.id.user_login_hint_tv);

        // An empty number and one that is not a mobile number are refused before anything is sent.
        for (String wrong : new String[] {"", "12345678901"}) {
            number.setText(wrong);
            // Cleared on each pass, so the second pass cannot pass on the first pass's hint.
            hint.setText("");
            click(screen.findViewById(R.id.getCode));
            assertEquals("请输入正确的手机号码", hint.getText().toString());
            // For the empty number this looks up "86" alone.
            assertNull(PhoneInbox.lastCode("86" + wrong));
        }

        number.setText(PHONE);
        click(screen.findViewById(R.id.getCode));
        EngineTestSupport.await(() -> PhoneInbox.lastCode("86" + PHONE) != null);
        ((EditText) screen.findViewById(R.id.edit_code)).setText(PhoneInbox.lastCode("86" + PHONE));
        click(screen.findViewById(R.id.tv_next));
        EngineTestSupport.await(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        UMeUser stored = UMeUser.getCurrentUser(UMeUser.class);
        // Reloads the account, so the values checked are the stored ones.
        assertTrue(stored.fetch().isOk());
        // The number is stored with 86 in front.
        assertEquals("86" + PHONE, stored.get("PhoneNum"));
        assertEquals(Boolean.TRUE, stored.get("PhoneNumVerified"));
    }
}
