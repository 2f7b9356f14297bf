package com.talletia.feedback.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.zx.AuthComp.IMyService;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLauncherTest {
    @Test
    public void feedbackPageOpensInTheBrowserWithTheEncryptedDeviceInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // no account app on this device
        shadowOf(activity.getApplication()).declareActionUnbindable("org.zx.AuthComp.IMyService");

        new FeedbackLauncher(activity).setExtraData("{\"page\":\"settings\"}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.braranor.browser", started.getPackage());
        assertEquals("http://fb.example/feedback/", started.getData().buildUpon().clearQuery().build().toString());
        JSONObject info = new JSONObject(DesCipher.decrypt(started.getData().getQueryParameter("clientinfo"),
                "ENCRYPTION_KEY_PLACEHOLDER"));
        assertEquals("2.1.1", info.getString("sdkVer"));
        assertEquals("settings", info.getString("page"));
    }

    @Test
    public void feedbackKeepsRetryingUntilTheAccountServiceIsConnected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowApplication app = shadowOf(activity.getApplication());
        ComponentName account = new ComponentName("org.zx.AuthComp", "org.zx.AuthComp.MyService");
        IMyService.Stub service = new IMyService.Stub() {
            @Override public String getUser() { return null; }
        };
        app.setComponentNameAndServiceForBindService(account, service);

        new FeedbackLauncher(activity).startFeedback();
        shadowOf(Looper.getMainLooper()).idle();
        // the account service restarts: it is gone when the first retry runs and back after it
        ServiceConnection connection = app.getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(account);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(activity).getNextStartedActivity());
        connection.onServiceConnected(account, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
