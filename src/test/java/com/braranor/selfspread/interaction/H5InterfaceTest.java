package com.braranor.selfspread.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.braranor.selfspread.SelfSpreadMainActivity;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.PhoneInbox;
import com.ixvirex.ume.baassdk.model.UMeUser;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The H5 pages' "App" bridge on the self-spread page, for a user signed in with a phone code at
 * the account service's local stand-in: a task the page reports is completed and its coins go to
 * the user; the user's status is asked of the account service on every call.
 */
@RunWith(RobolectricTestRunner.class)
public class H5InterfaceTest {
    private static final String PHONE = "8613900139000";

    private UMeUser user;
    private H5Interface app;

    @Before
    public void setUp() {
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        EngineTestSupport.start();
        assertTrue(UMeUser.requestOtp(PHONE).isOk());
        user = UMeUser.loginWithOtp(PHONE, PhoneInbox.lastCode(PHONE), new DroiError());
        assertNotNull(user);
        SelfSpreadMainActivity page = Robolectric.buildActivity(SelfSpreadMainActivity.class).setup().get();
        WebView web = EngineTestSupport.webView(page.getWindow().getDecorView());
        app = (H5Interface) shadowOf(web).getJavascriptInterface("App");
    }

    @After
    public void tearDown() {
        if (DroiUser.getCurrentUser() != null) {
            DroiUser.getCurrentUser().logout();
        }
        EngineTestSupport.reset();
    }

    /** The coins the account service holds for the user now. */
    private double storedCoins() {
        UMeUser stored = UMeUser.getCurrentUser(UMeUser.class);
        assertTrue(stored.fetch().isOk());
        return stored.Coin;
    }

    @Test
    public void aTaskReportedByThePageCreditsItsCoins() throws Exception {
        double before = storedCoins();
        app.onReportTask(60); // "Watch a video": 50 coins
        EngineTestSupport.await(() -> storedCoins() == before + 50);
    }

    @Test
    public void afterLogoutThePageGetsNoTokenOrId() {
        assertEquals(user.getSessionToken(), app.getToken());
        assertEquals(user.getObjectId(), app.getObjectId());
        user.logout();
        assertEquals("", app.getToken());
        assertEquals("", app.getObjectId());
    }

    @Test
    public void theUserStatusIsFetchedAgainOnEveryCall() {
        assertEquals(0, app.getUserStatus());
        // The account goes away at the service: the next call must wait for its fetch and see it.
        assertTrue(user.delete().isOk());
        assertEquals(-1, app.getUserStatus());
    }
}
