/*
 * Receives location callbacks, keeps the last accepted fix, and turns it into a WeatherCacheRecord
 * bus event with id 25, posted through UiHandler. A fix with a city code is saved to preferences,
 * ends the controller's session and is posted with the success token. Otherwise the session is
 * ended and a record carrying only the failure token is posted. The controller reference is
 * cleared on the first release, so later calls skip that step.
 */
package com.braranor.sumebrowser.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.homeview.weather.WeatherCacheRecord;
import com.braranor.sumebrowser.UmeApplication;

public class LocationReporter implements BDLocationListener {
    public static String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    LocationController controller;
    Context context;
    private String successState = "1";
    /**
     * Token values set on the record so event consumers can tell success from failure.
     */
    private String failureState = "0";

    public LocationReporter(LocationController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    BDLocation lastLocation = null;

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) return;
        if ((location.getLocType() == 167) || (location.getLocType() == 66)) {
            return; //定位失败或离线定位结果，忽略
        }

        // Each accepted fix is published at once. After the first success the controller is null,
        // so later fixes only update preferences and post events.
        lastLocation = location;
        publishLocation();
    }

    @Override
    public void onConnectHotSpotMessage(String connect, int status) {

    }

    public void publishLocation() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCityCode())) {
            PreferenceUtils.putString(context, "CityCode", lastLocation.getCityCode());
            BusEventData data = new BusEventData(25);
            WeatherCacheRecord record = new WeatherCacheRecord();
            record.setLatitude(lastLocation.getLongitude() + "");
            record.setLongitude(lastLocation.getLatitude() + "");
            record.setCity(lastLocation.getCity());
            record.setProvince(lastLocation.getCityCode());
            record.setDistrict(lastLocation.getDistrict());
            record.setCityCode(lastLocation.getProvince());
            record.setUpdateTime(System.currentTimeMillis());

            // Writes the record's cache key synchronously with commit into the 'location'
            // preferences file; skipped when the application context is not yet set.
            if (UmeApplication.getAppContext() != null) {
                SharedPreferences sharedPreferences = UmeApplication.getAppContext().getSharedPreferences("location", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("locationInfo", record.toCacheKey());
                editor.commit();//提交修改
            }

            // Stops the client and unregisters this listener through the controller, then drops
            // the references on both sides.
            if (controller != null) {
                controller.stopLocating();
                controller.releaseAll();
                controller = null;
            }

            record.setToken(successState);

            data.setObject(record);
            UiHandler.post(new PostEventTask(data));
        } else {

            if (controller != null) {
                controller.stopLocating();
                controller.releaseAll();
                controller = null;
            }

            WeatherCacheRecord record = new WeatherCacheRecord();
            record.setToken(failureState);
            BusEventData data = new BusEventData(25);
            data.setObject(record);
            UiHandler.post(new PostEventTask(data));

        }

    }

    /**
     * Posts a failure-token record without touching the controller; startLocating calls it before
     * starting the client.
     */
    public void reportFailure() {
        WeatherCacheRecord record = new WeatherCacheRecord();
        record.setToken(failureState);
        BusEventData data = new BusEventData(25);
        data.setObject(record);
        UiHandler.post(new PostEventTask(data));
    }

    /**
     * Run by the controller's 7000 ms timeout; does nothing if publishLocation already released
     * the controller.
     */
    public void releaseController() {
        if (controller != null) {
            controller.stopLocating();
            controller.releaseAll();
            controller = null;
        }
    }

    /**
     * Carries one event to EventBus.post when UiHandler runs it.
     */
    class PostEventTask implements Runnable {

        BusEventData event;

        public PostEventTask(BusEventData event) {
            this.event = event;
        }

        @Override
        public void run() {
            EventBus.getInstance().post(event);
        }
    }

}
