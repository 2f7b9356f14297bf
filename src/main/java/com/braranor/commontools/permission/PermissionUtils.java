/*
 * Reports runtime permission state through ContextCompat.checkSelfPermission: one method answers
 * whether any given permission is denied, and the other lists the denied ones in argument order.
 * Both use the private helper, which compares the check result with PERMISSION_DENIED.
 */
package com.braranor.commontools.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean isAnyPermissionDenied(Context context, String... permissions) {
        // The check runs only on API 23 and above; below that the answer is always false, whereas
        // getDeniedPermissions checks on every API level.
        if (Build.VERSION.SDK_INT > 22) {
            for (String permission : permissions) {
                if (isPermissionDenied(context, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission);
    }
}
