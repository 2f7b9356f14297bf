/*
 * Wraps one location SDK client shared by every wrapper instance. The first wrapper creates it
 * with the default option, and later wrappers reuse it. Callers register listeners, may swap the
 * option, then start and stop the client. start and stop check isStarted first, so repeated calls
 * do nothing.
 */
package com.braranor.sumebrowser.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationClientWrapper {
    /**
     * Created in the first constructor call and never cleared, so it keeps the context and option
     * of the first wrapper.
     */
    private static LocationClient sharedClient = null;

    private LocationClientOption defaultOption;
    private LocationClientOption currentOption;
    private Object lock = new Object();

    public LocationClientWrapper(Context context) {
        synchronized (lock) {
            if (sharedClient == null) {
                sharedClient = new LocationClient(context);
                sharedClient.setLocOption(buildDefaultOption());
            }
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        boolean success = false;
        // A null listener is not registered and the method returns false.
        if (listener != null) {
            sharedClient.registerLocationListener(listener);
            success = true;
        }
        return success;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            sharedClient.unRegisterLocationListener(listener);
        }
    }
    
    /**
     * Stops a running client before setting the new option; the client is not restarted here, so
     * callers must call start again.
     */
    public boolean applyOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (sharedClient.isStarted()) {
                sharedClient.stop();
            }
            currentOption = option;
            sharedClient.setLocOption(option);
        }
        return isSuccess;
    }

    /**
     * Null until applyOption receives a non-null option; the default option is not recorded here.
     */
    public LocationClientOption getOption() {
        return currentOption;
    }
    
    /**
     * Built once per wrapper and cached. It asks for high-accuracy mode with scan span 0, address,
     * location description and POI list, and with the cache disabled.
     */
    public LocationClientOption buildDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.SetIgnoreCacheException(false);
            defaultOption.disableCache(true);
            defaultOption.setIsNeedAltitude(false);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            // Holding the per-instance lock guards only against concurrent calls through this
            // wrapper.
            if (sharedClient != null && !sharedClient.isStarted()) {
                sharedClient.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (sharedClient != null && sharedClient.isStarted()) {
                sharedClient.stop();
            }
        }
    }

    public boolean queryHotSpotState() {
        return sharedClient.requestHotSpotState();
    }

}
