package com.braranor.sumebrowser.asynchronousTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.feedback.DroiFeedback;
import com.ixvirex.ume.baassdk.UMeSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start-up hands the SDK set-up to InitDataIS: it initialises the account SDK (whose
 * groups come from the account service's local stand-in) and the feedback SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class InitDataISTest {

    @Before
    public void setUp() {
        // Set before the SDK is initialised, because its groups are loaded from this file.
        System.setProperty("droicore.data", "stubs/droicore-data/tables.json");
        // Clears SDK state left by an earlier test, so groups stays null until InitDataIS runs.
        ReflectionHelpers.setStaticField(UMeSdk.class, "instance", null);
        UMeSdk.groups = null;
        ReflectionHelpers.setStaticField(DroiFeedback.class, "service", null);
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void startUpInitialisesTheAccountAndFeedbackSdks() {
        Application app = RuntimeEnvironment.getApplication();
        // The application's start-up has already asked for the service. This picks up that intent
        // rather than starting it again.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitDataIS.class.getName(), started.getComponent().getClassName());
        assertNull(UMeSdk.groups);

        InitDataIS service = Robolectric.buildService(InitDataIS.class, started).create().get();
        // Called directly on the test thread, so the work is done before the assertions.
        service.onHandleIntent(started);

        assertEquals("grp-ume-admin", UMeSdk.groups.get(0).getObjectId());
        assertNotNull(ReflectionHelpers.getStaticField(DroiFeedback.class, "service"));
    }
}
