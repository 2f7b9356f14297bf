/*
 * Stand-in for com.baidu.location.LocationClient from Baidu's location SDK (BaiduLBS), which is
 * not served on Maven Central. The real client asks Baidu's location server, which also gives the
 * city code the app needs; that cannot be had, so this one only keeps its listeners and started
 * state and never reports a location (callers' own time-outs end a locating session).
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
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

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** The real SDK asks whether the Wi-Fi is a phone hotspot; the stand-in cannot tell. */
    public boolean requestHotSpotState() {
        return false;
    }
}
