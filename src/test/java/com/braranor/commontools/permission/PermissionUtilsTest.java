package com.braranor.commontools.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void reportsOnlyTheDeniedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET is granted; CAMERA stays denied.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        assertTrue(PermissionUtils.isAnyPermissionDenied(app,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        // Granted permissions are left out, so only CAMERA remains.
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                PermissionUtils.getDeniedPermissions(app,
                        Manifest.permission.INTERNET, Manifest.permission.CAMERA));

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionUtils.isAnyPermissionDenied(app,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        // Asking about no permissions gives an empty list, not null.
        assertTrue(PermissionUtils.getDeniedPermissions(app).isEmpty());
    }
}
