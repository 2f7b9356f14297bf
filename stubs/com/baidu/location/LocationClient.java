/*
 * Stand-in for com.baidu.location.LocationClient from Baidu's location SDK (BaiduLBS), which is
 * not served on Maven Central. The real client asks Baidu's location server, which also gives the
 * city code the app needs; that cannot be had, so this one keeps its listeners and started state
 * and, on start, reports the fix last given to setLocation (none by default: callers' own
 * time-outs then end a locating session), posted on the main looper like the SDK's callbacks.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation fix;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** The device's location as the stand-in reports it; null for none. */
    public static void setLocation(BDLocation location) {
        fix = location;
    }

    /**
     * Posts the fix once per start whatever the option's scan span, where the SDK keeps reporting
     * every scanSpan milliseconds.
     */
    public void start() {
        started = true;
        final BDLocation location = fix;
        if (location != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            });
        }
    }

    public void stop() {
        started = false;
    }

    /** The real SDK asks whether the Wi-Fi is a phone hotspot; the stand-in cannot tell. */
    public boolean requestHotSpotState() {
        return false;
    }
}
