package com.braranor.sumebrowser.core.impl.TrafficStatistics;

import android.content.Context;
import android.net.TrafficStats;

import com.braranor.commontools.util.NetworkUtils;
import com.braranor.commontools.util.SysUtils;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

public class TrafficRecorder {
    /**
     * Zero means no measurement is in progress; stop always resets it to zero.
     */
    private static long startRxBytes = 0;

    /**
     * Records the received byte baseline only while on mobile data, so a session started on Wi-Fi
     * keeps a baseline of zero.
     */
    public static void start(Context context) {
        if (NetworkUtils.isMobileConnected(context)) {
            startRxBytes = TrafficStats.getUidRxBytes(SysUtils.getAppUid(context));
        }
    }

    /**
     * Adds the bytes received since start to the stored total, but only when still on mobile data.
     */
    public static void stop(Context context) {
        if (startRxBytes != 0 && NetworkUtils.isMobileConnected(context)) {
            long stopRxBytes = TrafficStats.getUidRxBytes(SysUtils.getAppUid(context));
            // Only reached when start recorded a baseline on mobile data, so this is the session delta.
            long usedRxByte = stopRxBytes - startRxBytes;
            ISettingsModel settingsModel = WebEngine.getInstance().getSettingsModel();
            settingsModel.setCacheSize(usedRxByte + settingsModel.getCacheSize());
        }
        // Reset runs whether or not anything was recorded, so a stop without a matching start
        // records nothing.
        startRxBytes = 0;
    }
}
