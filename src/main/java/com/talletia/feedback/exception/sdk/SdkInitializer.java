/*
 * Sets up the exception SDK by filling SdkConfig with the application context, a base timestamp,
 * device, carrier and app version details, then enabling CrashHandler's uncaught-exception path.
 * Every entry point here synchronizes on the shared lock, so calls made through this class do not
 * overlap. initialize does its setup once per process, guarded by SdkConfig.initialized, though
 * the context it publishes is refreshed on every call. SdkConfig.context must be set before
 * ExceptionDbHelper or ProviderExceptionStore is first created, since both read it.
 */
package com.talletia.feedback.exception.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.comm.DataUploader;
import com.talletia.feedback.exception.sdk.util.RecordKeys;
import com.talletia.feedback.exception.sdk.util.SdkUtils;
import com.talletia.feedback.exception.sdk.storage.ExceptionDbHelper;

import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class SdkInitializer {
    private static Context appContext = null;
    private SdkInitializer() {
    }

    /**
     * Empty array used only as the monitor object.
     */
    protected final static Byte[] lock = new Byte[0];

    /**
     * The Activity itself goes to CrashHandler, so its dialogs use the activity context, while
     * SdkConfig and the database get the application context.
     */
    public static void init(final Activity activity) {
        synchronized (lock) {
            appContext = activity.getApplicationContext();
            initialize();
            CrashHandler.getInstance().init(true, activity);
        }
    }

    /**
     * appid is stored as SdkConfig.appKey after initialize, so it does not replace
     * SdkConfig.appId, which comes from the manifest.
     */
    public static void init(final Context context, final String appid) {
        synchronized (lock) {
            appContext = context.getApplicationContext();
            initialize();
            CrashHandler.getInstance().init(true, context);
            SdkConfig.appKey = appid;
        }
    }

    /**
     * Calling onUpgrade directly drops and recreates the exceptions table, deleting every stored
     * record; that method ignores the version numbers passed.
     */
    protected static void resetDatabase() {
        synchronized (lock) {
            ExceptionDbHelper db = ExceptionDbHelper.getInstance();
            db.onUpgrade(db.getWritableDatabase(), 1, 1);
        }
    }

    /**
     * CrashHandler relies on this to exit the process once the callback reports the upload
     * results.
     */
    protected static void uploadPending(UploadCallback callback) {
        synchronized (lock) {
            DataUploader.getInstance().ensureRunning(callback);
        }
    }

    private static void initialize() {

        // Set before the initialized check so a later init call with a new context still updates
        // it.
        SdkConfig.context = appContext;

        if (SdkConfig.initialized) {
            StatLog.verbose("Already initialized...");
            return;
        }

        StatLog.verbose("Initializing...");

        GregorianCalendar baseCalendar = new GregorianCalendar(2000, 1, 1, 0, 0, 0);
        baseCalendar.setTimeZone(new SimpleTimeZone(0, "GMT"));
        // Kept in seconds and computed in GMT, so the value does not depend on the device time
        // zone.
        SdkConfig.baseTimestamp = (baseCalendar.getTimeInMillis() / 1000);

        String appIdFromManifest = null;
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(
                appContext.getPackageName(), PackageManager.GET_META_DATA);

            // The app id comes from a manifest meta-data entry named appuid; a missing entry only
            // logs an error and leaves appId null.
            if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("appuid")) {
                appIdFromManifest = applicationInfo.metaData.getString("appuid");
            }
        } catch (Exception exception) {
            StatLog.error("Unexpected error while reading application info.", exception);
        }

        if (appIdFromManifest == null || appIdFromManifest.equals("")) {
            StatLog.error("No ZTEStatistics appid specified. " + "Please make sure you have specified your appid in your AndroidManifest.xml");
        }

        // Any failure here, such as a SecurityException from getDeviceId, is logged at verbose
        // level, which StatLog drops, and the fields after the failing call stay unset.
        try {

            SdkConfig.appId = appIdFromManifest;
            SdkConfig.model = android.os.Build.MODEL;
            SdkConfig.osVersion = android.os.Build.VERSION.RELEASE;
            SdkConfig.osBuild = android.os.Build.DISPLAY;
            SdkConfig.manufacturer = android.os.Build.MANUFACTURER;
            SdkConfig.brand = android.os.Build.BRAND;
            SdkConfig.device = android.os.Build.DEVICE;
            SdkConfig.osIncremental = android.os.Build.VERSION.INCREMENTAL;
            TelephonyManager localTelephonyManager = (TelephonyManager) appContext.getSystemService("phone");
            SdkConfig.currentCarrier = localTelephonyManager.getNetworkOperatorName();
            SdkConfig.networkType = RecordKeys.getNetworkTypeName(localTelephonyManager.getNetworkType());
            System.out.println("init currentCarrier="+localTelephonyManager.getNetworkOperatorName());
            System.out.println("init networkType="+RecordKeys.getNetworkTypeName(localTelephonyManager.getNetworkType()));
            // Without an IMEI a fixed default id is stored instead.
            if (localTelephonyManager.getDeviceId() != null) {
                SdkConfig.deviceId = localTelephonyManager.getDeviceId();
            } else {
                StatLog.error("NO IMEI");
                SdkConfig.deviceId = ConstantDefine.DEFAULT_DEVICE_ID;
            }
        } catch (Exception localException) {
            StatLog.verbose(localException.toString());
        }

        // Outside the try, so it runs even when reading telephony data threw.
        SdkConfig.deviceId = SdkUtils.encodeDeviceId(SdkConfig.deviceId);

        try {
            PackageInfo localPackageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            SdkConfig.appVersionName = localPackageInfo.versionName;
            // versionCode is stored as a decimal string.
            SdkConfig.appVersion = Integer.toString(localPackageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            StatLog.verbose(localNameNotFoundException.toString());
        }

        // Set even when earlier steps failed and were logged, so later init calls do not retry the
        // setup.
        SdkConfig.initialized = true;

        StatLog.verbose("Done initializing...");
    }

    /**
     * Records a caught exception as a handled record, with no dialog and no upload.
     */
    protected static void reportException(Throwable ex) {
        synchronized (lock) {
            CrashHandler.getInstance().reportException(ex);
        }
    }
}
