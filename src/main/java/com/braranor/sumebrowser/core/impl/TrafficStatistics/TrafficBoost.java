/*
 * Defines the traffic level settings as enum constants that each carry an int value, plus static
 * entry points. These entry points check Wi-Fi state, read the app's received-byte counter from
 * TrafficStats and read the traffic boost flag from the engine's settings model.
 * TrafficLevel.typeValue() is the bridge between the stored int level and the named constants.
 */
package com.braranor.sumebrowser.core.impl.TrafficStatistics;

import android.content.Context;
import android.net.TrafficStats;

import com.braranor.commontools.util.NetworkUtils;
import com.braranor.commontools.util.SysUtils;
import com.braranor.sumebrowser.core.WebEngine;

public class TrafficBoost {
    public static void applyTrafficLevel(Context context, int trafficLevel) {
        // The condition holds only on Wi-Fi with a level below ORIGINAL's 0. Of the declared
        // constants, only CLOSE (-1) qualifies: -1 < 0 is true, while COLORFUL (1) fails because 1
        // < 0 is false.
        if (NetworkUtils.isWifiConnected(context) && trafficLevel < TrafficLevel.ORIGINAL.typeValue()) {
        }
    }

    public static void checkTraffic(Context context) {
        TrafficStats.getUidRxBytes(SysUtils.getAppUid(context));
        if (WebEngine.getInstance().getSettingsModel().getTrafficBoost() == 1) {
        }
    }

    public static void reset() {
    }

    /**
     * Values run from -1 to 4, with ORIGINAL at 0 as the dividing point that applyTrafficLevel
     * compares against.
     */
    public enum TrafficLevel {
        CLOSE(-1),
        ORIGINAL(0),
        COLORFUL(1),
        STANDARD(2),
        LOWCOLOR(3),
        AUTO(4);

        private final int mTypeValue;

        TrafficLevel(int value) {
            mTypeValue = value;
        }

        public int typeValue() {
            return mTypeValue;
        }
    }
}
