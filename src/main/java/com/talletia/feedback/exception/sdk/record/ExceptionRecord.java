/*
 * Builds an EXCEPTION-type JSON record. The base constructor writes type, did and sdk_version.
 * This constructor adds a nested "device" object with device fields from SdkConfig, and a nested
 * "exception" object with app fields, the given type and text, and an elapsed time. A
 * JSONException is logged and leaves the keys written before it in place.
 */
package com.talletia.feedback.exception.sdk.record;

import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.StatLog;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.util.SdkUtils;

import org.json.JSONException;

/**
 * Exception record with device and application information.
 */
public class ExceptionRecord extends JsonRecord {

    public ExceptionRecord(String exceptionType, String exceptionStr) {
        super(ConstantDefine.RecordType.EXCEPTION);
        try {
            // putPath creates the "device" object on first use and reuses it for each later key
            // under the same name.
            putPath(SdkConfig.deviceId, "device", "did");
            putPath(SdkConfig.model, "device", "model");
            putPath(SdkConfig.networkType, "device", "network_type");
            putPath(SdkConfig.osVersion, "device", "os_version");
            putPath(SdkConfig.manufacturer, "device", "manufacturer");
            putPath(SdkConfig.brand, "device", "brand");
            putPath(SdkConfig.device, "device", "device");
            putPath(SdkConfig.currentCarrier, "device", "current_carrier");
            putPath(SdkConfig.osBuild, "device", "os_build");

            putPath(SdkConfig.appId, "exception", "appid");
            putPath(SdkConfig.appVersion, "exception", "app_version");
            putPath(SdkConfig.appVersionName, "exception", "app_vername");

            // The "exception" object, started by the appid line above, receives the caller's type
            // and info unchanged.
            putPath(exceptionType, "exception", "type");
            // Seconds since SdkConfig.baseTimestamp, sent as a decimal string rather than a number.
            putPath(SdkUtils.getElapsedSeconds(), "exception", "time");
            putPath(exceptionStr, "exception", "info");

        } catch (JSONException e) {
            StatLog.error(e.getMessage());
        }
    }

}
