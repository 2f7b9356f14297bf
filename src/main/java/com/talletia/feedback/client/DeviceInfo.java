/*
 * Gathers device, SIM, network and app details on an Android device and serialises them into one
 * JSON string. The constructor reads telephony data and package data once into instance fields,
 * each in its own try block, so a failure in one leaves only its own fields at null or 0. Build
 * values, the software version and the IP address are read when asked. account and userId are
 * static, shared by every instance, and read by toJson at the moment it runs, so set them before
 * serialising.
 */
package com.talletia.feedback.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final String       DEVICE_ID_KEY         = "deviceId";
    private static final String       APP_UID_KEY           = "appUid";
    private static final String       APP_VER_CODE_KEY      = "appVerCode";
    private static final String       APP_VER_NAME_KEY      = "appVerName";
    private static final String       OS_VER_KEY            = "osVer";
    private static final String       SESSION_ID_KEY        = "sId";
    private static final String       OPERATOR_KEY          = "operator";
    private static final String       NET_TYPE_KEY          = "netType";
    private static final String       MODEL_KEY             = "model";
    private static final String       BRAND_KEY             = "brand";
    
    private static final String       ACCOUNT_KEY           = "account";
    private static final String       UID_KEY               = "uid";
    
    private static final String MOBILE_SW_VER_KEY               = "mobileSWVer";
    
    private static String account = null;
    private static String  userId = null;

    private String       deviceId              = null; // IMEI
    private String       subscriberId          = null; // IMSI
    private String       operator              = null;
    private String networkType = null;
    private String       appUid                = null;
    private int            appVersionCode        = 0;
    private String    appVersionName        = null;
    private String       ipAddress             = null;
    
    public DeviceInfo(Context ctx) {
        try {
            // Any exception here, such as a missing phone-state permission, skips the telephony
            // reads after the failing call.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            subscriberId = tm.getSubscriberId();
            operator = tm.getNetworkOperatorName();
            // The network type is mapped to a label once, at construction, so later network
            // changes are not reflected.
            networkType = toNetworkTypeName(tm.getNetworkType());
        } catch (Exception e) {
            FeedbackLog.info("read phone state failed! exception:" + e);
        }
        
        try {
            PackageManager pm = ctx.getPackageManager();
            String pakName = ctx.getPackageName();
            ApplicationInfo ai = pm.getApplicationInfo(pakName, PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception
            // skips the version reads below, leaving versionName null and versionCode 0.
            appUid = ai.metaData.getString("appuid");
            PackageInfo pi = pm.getPackageInfo(pakName, 0);
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode;
        } catch (Exception e) {
            FeedbackLog.info("read appuid failed! exception:" + e);
        }
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }
    
    public String getBrand(){
        return android.os.Build.BRAND;
    }
    
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    public String getMobileSwVersion() {
    	String release = "unknown";
    	String displayID = "unknown";
    	
    	try {
			// SystemProperties is not public API, so it is reached through reflection; the
			// receiver passed to invoke is ignored because get is static.
			Class klass = Class.forName("android.os.SystemProperties");      
			Class[] paramTypes = {String.class, String.class};
			Method getMethod = klass.getMethod("get", paramTypes);     
			// The second argument is the default returned when the property is unset.
			Object [] params = {"apps.setting.product.release", "unknown"}; 
			release = (String)getMethod.invoke(klass, params);
			
			Object [] params2 = {"ro.build.display.id", "unknown"};
			displayID = (String)getMethod.invoke(klass, params2);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    	
    	// Prefers the product release property; if it is unset or reflection failed, falls back to
    	// the display id, which is also "unknown" when reflection failed.
    	if(release.equals("unknown")){
        	return displayID;
        }else{
        	return release;
        }
    }

    public String getAppUid() {
        return appUid;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
    
    public String getIpAddress(){
    	// The address is cached after the first success; a null result is looked up again on every
    	// call.
    	if(this.ipAddress == null){
    		try {
				Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
				while (enNetI.hasMoreElements()) {
					NetworkInterface netI = enNetI.nextElement();
					Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
					while (enumIpAddr.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Keeps overwriting, so the result is the last non-loopback address
						// enumerated, which may be IPv6.
						if (!inetAddress.isLoopbackAddress()) {
							this.ipAddress = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
    	}
    	
    	return this.ipAddress;
    }
    
    public static void setAccount(String account){
    	DeviceInfo.account = account;
    }
    
    public static void setUserId(String userId){
    	DeviceInfo.userId = userId;
    }
    
    public String toJson() {
        JSONObject json = new JSONObject();
        String str = null;
        try {
            // JSONObject.put with a null value removes the key, so fields that could not be read
            // are left out of the output.
            json.put(DEVICE_ID_KEY, deviceId);
            json.put(APP_UID_KEY, appUid);
            json.put(APP_VER_CODE_KEY, appVersionCode);
            json.put(APP_VER_NAME_KEY, appVersionName);
            // subscriberId, the IMSI, is sent under the sId key.
            json.put(SESSION_ID_KEY, subscriberId);
            json.put(OPERATOR_KEY, operator);
            json.put(NET_TYPE_KEY, networkType);
            json.put(MODEL_KEY, getModel());
            json.put(BRAND_KEY, getBrand());
            json.put(OS_VER_KEY, getOsVersion());
            json.put(MOBILE_SW_VER_KEY,getMobileSwVersion());
            // account and uid hold whatever the static setters last stored, and are omitted if
            // never set.
            json.put(ACCOUNT_KEY, account);
            json.put(UID_KEY, userId);
            str = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null only if building the JSON threw.
        return str;
    }
    
    /**
     * Covers the listed telephony network types; any other code, including NETWORK_TYPE_UNKNOWN,
     * gives "unknown".
     */
    private String toNetworkTypeName(int type){
        String name;
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                    name = "1xRTT";
                    break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                    name = "iDen";
                    break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                    name = "CDMA";
                    break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    name = "EVDO revision 0";
                    break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    name = "EVDO revision A";
                    break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    name = "EVDO revision B";
                    break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                    name = "eHRPD";
                    break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                    name = "GPRS";
                    break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                    name = "EDGE";
                    break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                    name = "UMTS";
                    break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                    name = "HSDPA";
                    break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                    name = "HSPA";
                    break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                    name = "HSUPA";
                    break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                    name = "LTE";
                    break;               
            default:
                    name = "unknown";
        }
        
        return name;
    }
}
