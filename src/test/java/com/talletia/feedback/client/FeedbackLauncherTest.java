package com.talletia.feedback.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
