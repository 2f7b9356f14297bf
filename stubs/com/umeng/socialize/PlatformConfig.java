/*
 * Stand-in for com.umeng.socialize.PlatformConfig from the Umeng share SDK (umeng-share), which is
 * not served on Maven Central: keeps the platforms' app keys. The share stand-in (ShareAction)
 * shares through Android's own chooser and needs none of them.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> keys = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        keys.put("weixin", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qq", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put("sina", appKey);
    }
}
