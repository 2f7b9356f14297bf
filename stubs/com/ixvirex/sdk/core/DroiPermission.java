/*
 * Stand-in for com.ixvirex.sdk.core.DroiPermission from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had: per-group read and write grants, held locally.
 */
package com.ixvirex.sdk.core;

import java.util.HashMap;
import java.util.Map;

public class DroiPermission {
    private static DroiPermission defaultPermission = new DroiPermission();

    private final Map<String, Boolean> groupRead = new HashMap<>();
    private final Map<String, Boolean> groupWrite = new HashMap<>();

    public static DroiPermission getDefaultPermission() {
        return defaultPermission;
    }

    public static void setDefaultPermission(DroiPermission permission) {
        defaultPermission = permission;
    }

    public void setGroupReadPermission(String groupId, boolean granted) {
        groupRead.put(groupId, granted);
    }

    public void setGroupWritePermission(String groupId, boolean granted) {
        groupWrite.put(groupId, granted);
    }
}
