package com.ixvirex.sdk.core.priv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixvirex.sdk.DroiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Facebook sign-in without the providers' keys, which come from the account server. */
@RunWith(RobolectricTestRunner.class)
public class FacebookOAuthProviderTest {
    @Test
    public void withoutKeysSignInIsRefusedAtOnceAndNoTokenIsRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookOAuthProvider provider = new FacebookOAuthProvider(null);
        // The callback throws, so a login that got started would fail the test; the refusal must
        // come back as the return value.
        DroiError error = provider.requestToken(activity, (ok, e) -> {
            throw new AssertionError("no login is started");
        });
        assertEquals(1070001, error.getCode());
        assertNull(provider.getToken());
    }
}
