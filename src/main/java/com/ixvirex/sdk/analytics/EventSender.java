package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.analytics.priv.AnalyticsModule;

/**
 * Hands analytics packets to the analytics module, which stores and sends them; packets sent before
 * init are dropped.
 */
class EventSender {
    private static AnalyticsModule module;

    static synchronized void init(Context context, String appId) {
        // The module holds the application context, not the caller's activity.
        module = new AnalyticsModule(context.getApplicationContext());
        DeviceInfo.init(context, appId);
    }

    static synchronized void send(String header, String content) {
        // send and init lock the same class monitor, so a send never sees a module that is only
        // partly set up.
        if (module == null) {
            EventLogger.warn("EventSender", "not initialized, event dropped");
            return;
        }
        // Packets from here are always sent with priority 1.
        module.send(1, header, content);
    }
}
