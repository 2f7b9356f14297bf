/*
 * Builds the JSON bodies of ad requests from per-slot settings plus device, app, network and
 * screen data read from Android system services. Callers first record a slot's width, height, ad
 * type and capacity through the put methods. These store them in the shared static slotConfigs map
 * keyed by slot id, and the build methods read that map later when they fill the "adslots" entry.
 * Each build method adds the media, device, network, client, geo, adslots and debug sections in
 * the same order. They differ only in where the media and slot ids come from and in whether adtype
 * 1 turns on rendering. The app and channel ids are read lazily from manifest metadata and cached
 * in static fields shared by every caller.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统参数集中管理
 */
public class AdRequestParams {
	/*
	 * App信息
	 */
	private static String appId;// media id
	/**
	 * Cached after the first non-null read. setChannelId overwrites it, so later requests send the
	 * new value instead of the manifest entry.
	 */
	private static String channelId;// channel id

	/**
	 * Slot settings keyed by slot id. Each value may hold "width", "height", "adtype" and
	 * "capacity". The put methods write it and the build methods read it with defaults for any
	 * missing key.
	 */
	public static HashMap<String, JSONObject> slotConfigs = new HashMap<String, JSONObject>();
	public static boolean enabled=false;
	public static ArrayList<String> slotIds = new ArrayList<String>();


	/**
	 * The manifest lookup runs only while the cache is null. Once a value is stored it is returned
	 * on later calls, whatever Context is passed. A null lookup result leaves the cache empty, so
	 * the next call tries again.
	 */
	public static String getAppId(Context context){
		if(appId==null)
		appId=AdUtil.getMetaData(context, "FENVEZO_SDK_APP_ID");
		
		return appId;
	}
	
	/**
	 * Same lazy pattern as getAppId. The build methods compare the result with the literal
	 * "Unknown" to decide whether to send "channel_id".
	 */
	public static String getChannelId(Context context){
		if(channelId==null)
		channelId=AdUtil.getMetaData(context, "FENVEZO_SDK_CHANNEL_ID");
		return channelId;
	}
	
	/**
	 * The context argument is not read. Passing null clears the cache, so the next getChannelId
	 * call reads the manifest again.
	 */
	public static void setChannelId(Context context,String id){
		channelId = id;
	}

	/*
	 * 根据设置参数封装json对象
	 */
	public static void putSlotSize(String adslotid, int widthPx, int heightPx) {
		// Reuses the slot's existing object so that earlier adtype or capacity values survive. A
		// slot seen for the first time gets a fresh object. Example: putAdType("s1",1) then
		// putSlotSize("s1",320,50) leaves {adtype:1,width:320,height:50} under "s1".
		JSONObject styleJson = slotConfigs.get(adslotid);
		if (styleJson != null) {
			try {
				styleJson.put("width", widthPx);
				styleJson.put("height", heightPx);
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
			}
		} else {
			styleJson = new JSONObject();
			try {
				styleJson.put("width", widthPx);
				styleJson.put("height", heightPx);
			} catch (JSONException jSONException) {
				jSONException.printStackTrace();
			}
		}
		// For a new slot this put is what stores the object. For an existing slot it puts back the
		// same instance.
		slotConfigs.put(adslotid, styleJson);
	}

	public static void putAdType(String adslotid,int adtype){
		// Same merge pattern as putSlotSize. The build methods read this key back with a default
		// of 0x111 when it is absent.
		JSONObject styleJson = slotConfigs.get(adslotid);
		if(styleJson!=null){
			try {
				styleJson.put("adtype", adtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}else{
			styleJson = new JSONObject();
			try {
				styleJson.put("adtype", adtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		slotConfigs.put(adslotid, styleJson);
	}
	
	/**
	 * Same merge pattern. The build methods read this key back with a default of 1, so a slot
	 * without it requests one ad.
	 */
	public static void putCapacity(String adslotid,int capacity){
		JSONObject styleJson = slotConfigs.get(adslotid);
		if(styleJson!=null){
			try {
				styleJson.put("capacity", capacity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}else{
			styleJson = new JSONObject();
			try {
				styleJson.put("capacity", capacity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		slotConfigs.put(adslotid, styleJson);
	}
	
	public static JSONObject buildVersionJson(String version) {
		// Splits a dotted version into at most four integer parts. Missing or non-numeric parts
		// stay 0 and parts beyond the fourth are ignored. Example: "7.1" gives major 7, minor 1,
		// micro 0, build 0.
		final JSONObject versionJson = new JSONObject();
		int[] arr = new int[4];
		// split takes a regex, so the dot is escaped. A null version throws NullPointerException
		// here, outside any try.
		String[] tmpStr = version.split("\\.");
		for (int i = 0; i < tmpStr.length && i < arr.length; i++) {
			try{
				arr[i] = Integer.parseInt(tmpStr[i]);
			}catch(Exception e){
				// A failed part keeps its default 0. The loop moves on, so "8.x.2" yields 8, 0, 2,
				// 0.
				AdLog.error("version:"+Build.VERSION.RELEASE);
			}
		}

		try {
			versionJson.put("major", arr[0]);
			versionJson.put("minor", arr[1]);
			versionJson.put("micro", arr[2]);
			versionJson.put("build", arr[3]);
		} catch (Exception e) {
			AdLog.error(e);
		}
		return versionJson;
	}

	// 设置cell Info
	public static JSONObject getCellInfo(Context context) {
		// Never returns null. The object stays empty when there is no cell location, when the
		// phone type is neither GSM nor CDMA, or when any step throws (for example a
		// SecurityException without location permission).
		JSONObject cell = new JSONObject();
		try {
			TelephonyManager telMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = telMgr.getCellLocation();
			AdLog.debugAll("getLocation cell:", cellLocation + "");
			// TelephonyManager.PHONE_TYPE_GSM,gsm网络
			// TelephonyManager.PHONE_TYPE_CDMA,电信网络
			int phoneType = telMgr.getPhoneType();
			if (null != cellLocation) {
				if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
					// The cast relies on the phone type matching the location class. A mismatch
					// throws ClassCastException, which the catch below logs, returning whatever
					// keys were already put.
					GsmCellLocation gsmTmp = (GsmCellLocation) cellLocation;
					cell.put("type", 0);
					cell.put("cid", gsmTmp.getCid());
					cell.put("lac", gsmTmp.getLac());
				} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
					// For CDMA the base station id fills "cid" and the network id fills "lac", so
					// both phone types share one key layout and differ only in "type".
					CdmaCellLocation gsmTmp = (CdmaCellLocation) cellLocation;
					cell.put("type", 1);
					cell.put("cid", gsmTmp.getBaseStationId());
					cell.put("lac", gsmTmp.getNetworkId());
				}
			}
		} catch (Exception e) {
			AdLog.error(e);
		}
		return cell;
	}

		// 得到设备imei
	public static String getDeviceImei(Context context) {
		// Tries the default device id first, then DeviceIdReader with argument 1. Returns "" when
		// both yield null or empty.
		TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			// Without phone-state permission the SecurityException is logged and the fallback
			// reader is tried.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			AdLog.error(e);
		}
		if (imei == null) {
			imei = DeviceIdReader.getDeviceId(context.getApplicationContext(), 1);
		}

		if (imei == null || imei.equals("")) {
			imei = "";
			return imei;
		}

		// Set only when the first per-slot pass finds a 15-character id. It decides whether the
		// second pass below runs.
		boolean imeiFlag = false;
		// 14位的设备号时，尝试按卡槽读取15位的imei
		if (imei.length() == 14) {
			try {
				// getPhoneCount and getImei(int) are found by reflection on the runtime class.
				// When either is missing, the exception is printed and the 14-character value
				// stands unless the second pass succeeds.
				Class<?> c = Class.forName(tm.getClass().getName());
				Method mMethodCount = c.getMethod("getPhoneCount");
				mMethodCount.setAccessible(true);
				int phoneCount = (Integer) mMethodCount.invoke(tm);
				Method mMethod = c.getMethod("getImei", int.class);
				mMethod.setAccessible(true);
				// The first slot whose id is exactly 15 characters wins. Null, empty or other
				// lengths are skipped. Example: slot 0 returns 14 characters and slot 1 returns
				// 15, so slot 1's value is returned.
				for (int i = 0; i < phoneCount; i++) {
					String imeiTemp = "";
					imeiTemp = (String) mMethod.invoke(tm, i);
					if (imeiTemp != null && !imeiTemp.equals("") && imeiTemp.length() == 15) {
						imei = imeiTemp;
						imeiFlag = true;
						break;
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The second pass tries getDeviceId(int) per slot with the same 15-character rule. If
			// it also finds nothing, the original 14-character value is returned unchanged.
			if (!imeiFlag) {
				try {
					Class<?> c = Class.forName(tm.getClass().getName());
					Method mMethodCount = c.getMethod("getPhoneCount");
					mMethodCount.setAccessible(true);
					int phoneCount = (Integer) mMethodCount.invoke(tm);
					for (int i = 0; i < phoneCount; i++) {
						Method mMethod = TelephonyManager.class.getMethod("getDeviceId", int.class);
						mMethod.setAccessible(true);
						String imeiTemp = "";
						imeiTemp = (String) mMethod.invoke(tm, i);
						if (imeiTemp != null && !imeiTemp.equals("") && imeiTemp.length() == 15) {
							imei = imeiTemp;
							break;
						}
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return imei;
	}

	/*
	 * 获得Wifi 的mac地址
	 */
	public static String getWifiMacAddress(Context context) {
		// Returns "" without the ACCESS_WIFI_STATE permission or when reading throws. With the
		// permission it returns whatever getMacAddress yields, without checking it.
		String str = "";
		if (AdUtil.hasPermission(context,
				"android.permission.ACCESS_WIFI_STATE")) {
			try {
				WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				WifiInfo wi = wm.getConnectionInfo();
				AdLog.debug(wi.getMacAddress());
				return wi.getMacAddress(); // Mac
			} catch (Exception npe) {
			}
		}

		return str;
	}

	/*
	 * 网络信息
	 */
	public static JSONObject buildNetworkInfo(Context context) throws JSONException {
    	// The radio network type is read up front but only consulted when the active connection is
    	// mobile.
    	TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = telephonyManager.getNetworkType();
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
		                .getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo info = connectivity.getActiveNetworkInfo();  
		JSONObject networkInfo = new JSONObject();  
		
		// With no active network, or one that is unavailable or disconnected, "type" is left out
		// entirely rather than set to a fallback.
		if(info!=null && info.isAvailable() && info.isConnected()){  
		    int networkType = info.getType();  
		    if(networkType == ConnectivityManager.TYPE_WIFI){  
		      networkInfo.put("type", 1);
		    }else if(networkType == ConnectivityManager.TYPE_MOBILE){  
		        // Maps radio technology to a code. 1xRTT, CDMA, iDEN, EDGE and GPRS give 3. EHRPD,
		        // EVDO, the HSPA family and UMTS give 4. LTE gives 5. Any other value gives 2.
		        // Example: a mobile connection on NETWORK_TYPE_HSPAP yields type 4.
		        switch(phoneType){  
		            case TelephonyManager.NETWORK_TYPE_1xRTT:  
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            case TelephonyManager.NETWORK_TYPE_IDEN:
		        	  networkInfo.put("type", 3);
		        	  break;
		            case TelephonyManager.NETWORK_TYPE_EDGE:  
		            case TelephonyManager.NETWORK_TYPE_GPRS:  
		            	networkInfo.put("type", 3);
		            	break;
		            case TelephonyManager.NETWORK_TYPE_EHRPD:
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:  
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:  
		            case TelephonyManager.NETWORK_TYPE_HSDPA:  
		            case TelephonyManager.NETWORK_TYPE_HSPA:  
		            case TelephonyManager.NETWORK_TYPE_HSPAP:  
		            case TelephonyManager.NETWORK_TYPE_HSUPA:
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		            	networkInfo.put("type", 4);
		            	break;
		            case TelephonyManager.NETWORK_TYPE_LTE:
		            	networkInfo.put("type", 5);
		            	break;
		            default:  
		            	networkInfo.put("type", 2);
		        }  
		    }else{  
		        // Connected transports other than wifi and mobile, such as ethernet, are reported
		        // with the same code 2 as an unrecognised mobile radio.
		        networkInfo.put("type", 2);
		    }  
		}
		
        // These calls are not inside a try here. A runtime exception such as a SecurityException
        // reaches the calling build method's catch, and that request is returned without its later
        // sections.
        String mImsi = telephonyManager.getSubscriberId();  
        if(mImsi!=null){
        	networkInfo.put("imsi", mImsi);
        }
        
        
        // getCellInfo never returns null, so "cellular" is always present, possibly as an empty
        // object. The cell location is read twice.
        if(getCellInfo(context)!=null){
        	networkInfo.put("cellular", getCellInfo(context));
        }

        // Always present, and an empty array when wifi data is unavailable.
        networkInfo.put("wifis", getWifiScanResults(context));
		return networkInfo;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connMan = (ConnectivityManager) context.getApplicationContext()
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true at the first entry whose type name is exactly "WIFI" and that is connected.
		// Returns false when the manager or the array is null.
		boolean netState = false;
		if (connMan != null) {
			NetworkInfo info[] = connMan.getAllNetworkInfo();
	
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						netState = true;
						break;
					}
				}
			}
		}
		return netState;
	}

	/**
	 * Holds only the result of the most recent getDisplayMetrics call. Each call replaces it.
	 */
	private static DisplayMetrics displayMetrics = null;

	public static DisplayMetrics getDisplayMetrics(Context context) {
		// A new object is filled on every call, so each build method queries the display three
		// times, once for width, height and density.
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}
	

	
	/**
	 * 描　述：获取周围信号最强的最多5个wifi的mac地址和信号强度.
	 * 需要android.permission.ACCESS_WIFI_STATE权限
	 *
	 * @return JSONArray wifi信息列表
	 */
    public static JSONArray getWifiScanResults(Context context){
    	// Returns an empty array without permission, with wifi disabled, or on any exception.
    	// Entries added before an exception stay in the array.
    	JSONArray wifiLists = new JSONArray();
        try {
        	if(!AdUtil.hasPermission(context,
    				"android.permission.ACCESS_WIFI_STATE")){
    			return wifiLists;
    		}

	        WifiManager wifiManager =(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        if(wifiManager.isWifiEnabled()){
		        List<ScanResult> scanResults = wifiManager.getScanResults();
		        // Sorts the scan list in place by level, strongest first. Levels are dBm, so -40
		        // comes before -70.
		        Collections.sort(scanResults, new Comparator<ScanResult>() {
					@Override
					public int compare(ScanResult lhs, ScanResult rhs) {
						return  rhs.level - lhs.level;
					}
		        });
				// Keeps at most the five strongest results. Fewer are sent when fewer were
				// scanned.
				for (int i = 0; i < scanResults.size() && i < 5; i++) {
					ScanResult result = scanResults.get(i);
					// Lowercasing makes the same access point compare equal regardless of case. A
					// null BSSID throws, which ends the loop through the catch.
					String mac = result.BSSID.toLowerCase();
					JSONObject obj = new JSONObject();
					obj.put("mac", mac);
					// Stored as a magnitude, so -65 dBm is sent as 65, and a smaller number means
					// a stronger signal.
					obj.put("rssi", Math.abs(result.level));
					wifiLists.put(obj);
				}
	        }
        }
        catch(Exception ex) {
        	AdLog.error(ex);
        }

        return wifiLists;
    }

	public static JSONObject buildAdRequest(Context context, int adtype,
			String mediaId, String adslotId, int type) {
		// This is the only build method that can return null, which it does when no usable ids are
		// found. The others return an object even on failure.
		JSONObject jsonReq = null;
		
		// If either id is blank, both are replaced from the stored config for adtype and type, so
		// a non-blank argument is discarded too.
		if(!AdUtil.isNotBlank(mediaId)||!AdUtil.isNotBlank(adslotId)){
			 String[] resultIds = SdkStorage.getPolyConfig(context, adtype, type);
			 if(resultIds==null){
				AdLog.error("js ad id is null.......");
				return jsonReq;
			 }
	    	 // Index 0 supplies the media id and index 1 the slot id. The stored array must
	    	 // therefore hold at least two elements.
	    	 mediaId = resultIds[0];
	    	 adslotId = resultIds[1];
			 if(!AdUtil.isNotBlank(mediaId)||!AdUtil.isNotBlank(adslotId)){
				 AdLog.error("js ad id is null.......");
				 return jsonReq;
			 }
		}
		jsonReq = new JSONObject();
		// Raw pixel size of the default display. These same values go into "screen_size" and,
		// after division by density, become the default slot size.
		int screenWidth = getDisplayMetrics(context).widthPixels;
		int screenHeight = getDisplayMetrics(context).heightPixels;
		float density = getDisplayMetrics(context).density;
		try {
			JSONObject mediaJson = new JSONObject();
			mediaJson.put("id", mediaId);
			// Leaves out "channel_id" when it reads "Unknown". A null channel id is also absent,
			// because org.json put with a null value removes the key.
			if(!"Unknown".equals(getChannelId(context)))mediaJson.put("channel_id", getChannelId(context));
			mediaJson.put("type", 1);
			JSONObject appJson = new JSONObject();
			appJson.put("package_name", context.getPackageName());
			// Looks up this app's own package. A NameNotFoundException goes to the catch below,
			// leaving a request with only the media id and type filled.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appJson.put("version_id",
					pinfo.versionName);
			appJson.put("versioncode_id",
					pinfo.versionCode);

			mediaJson.put("app", appJson);
			jsonReq.put("media", mediaJson);

			// builder Device
			JSONObject deviceJson = new JSONObject();
			JSONArray idsArray = new JSONArray();
            // Entry type 1 is added only when ImeiFixer.completeImei returns a non-empty value.
            String imei = ImeiFixer.completeImei(getDeviceImei(context));
            if(imei!=null&&!imei.equals(""))
            {
            	JSONObject idImei = new JSONObject();  
				idImei.put("type", 1);
				idImei.put("id", imei);
				idsArray.put(idImei); // device id imei
            }
            // Unlike the IMEI entry, the MAC entry with type 2 is added even when the address is
            // "". A null address leaves the entry without an "id" key.
            JSONObject js = new JSONObject();
			js.put("type", 2);
			js.put("id", getWifiMacAddress(context));
			idsArray.put(js); // device id mac address
			
		    js = new JSONObject();
			js.put("type", 4);// android id
			js.put("id", AdUtil.getAndroidId(context));
			idsArray.put(js);
			// Screen size here is in raw pixels with density sent beside it. The OS version comes
			// from buildVersionJson, so release "10" becomes major 10 and zeros elsewhere.
			deviceJson.put("type", 1).put("ids", idsArray).put("os_type", 1)
					.put("os_version", buildVersionJson(Build.VERSION.RELEASE))
					.put("brand", android.os.Build.BRAND)
                    .put("model", android.os.Build.MODEL)
					.put("screen_size",
							new JSONObject().put("width", screenWidth).put(
									"height", screenHeight)).put("screen_density", density);

			jsonReq.put("device", deviceJson);

			jsonReq.put("network", buildNetworkInfo(context));

			// The client version is fixed at "1.0", which becomes major 1, minor 0, micro 0 and
			// build 0.
			jsonReq.put(
					"client",
					new JSONObject().put("type", 1).put("version",
							buildVersionJson("1.0")));
			jsonReq.put("geo", new JSONObject());

			// 生成广告位信息
			JSONArray adslotsJson = new JSONArray();
			JSONObject adslotJson = new JSONObject().put("id", adslotId);
			// 尺寸
			JSONObject styleJson = slotConfigs.get(adslotId);
			// The default slot size divides by density truncated to an int and at least 1.
			// Example: 1080x1920 at density 2.625 divides by 2, giving 540x960. At density 0.75
			// the divisor is 1.
			int widthPx = screenWidth / Math.max(1, (int) density);
			int heightPx = screenHeight / Math.max(1, (int) density);
			int adTypeDirection = 0x111; // 广告类型，读取后未使用
			int capacity = 1;
			JSONArray stylesJson = new JSONArray();
			// Stored settings override the defaults key by key, so a slot with only "capacity"
			// stored keeps the screen-derived size.
			if (styleJson != null) {
				widthPx = styleJson.optInt("width", widthPx);
				heightPx = styleJson.optInt("height", heightPx);
				adTypeDirection = styleJson.optInt("adtype", 0x111);
				capacity = styleJson.optInt("capacity", 1);
			} else {
				// Only when no config is stored does adtype 1 force 800x120. A stored config
				// without width or height keeps the screen-derived values instead.
				if (adtype == 1) {
					widthPx = 800;
					heightPx = 120;
				}
			}
			// The two branches differ only in need_render: 1 for adtype 1 and 0 otherwise. Size,
			// styles and capacity are built the same way.
			if (adtype == 1) {
				adslotJson.put("size",
						 (new JSONObject()).put("width", widthPx)
								.put("height", heightPx))
						.put("styles", stylesJson)
						.put("capacity", capacity)
						.put("need_render",1);
			} else {
				adslotJson.put("size",
						new JSONObject().put("width", widthPx).put("height",
								heightPx)).put("styles", stylesJson)
						.put("capacity",capacity)
						.put("need_render",0);
			}

			adslotsJson.put(adslotJson);
			jsonReq.put("adslots", adslotsJson);
			jsonReq.put("debug",SdkStorage.isDebugMode(context));

		} catch (Exception e) {
			// On failure the partly filled object is returned, holding whichever sections were put
			// before the exception.
			AdLog.error(e);
		}
		return jsonReq;
	}
	
	public static JSONObject buildSimpleAdRequest(Context context,String mediaId, String adslotId){

		// Same layout as buildAdRequest, but the ids are used exactly as given, with no blank
		// check or fallback. It never forces 800x120, always sends need_render 0 and never reads
		// the stored adtype.
		final JSONObject jsonReq = new JSONObject();
		
		int screenWidth = getDisplayMetrics(context).widthPixels;
		int screenHeight = getDisplayMetrics(context).heightPixels;
		float density = getDisplayMetrics(context).density;
		try {
			JSONObject mediaJson = new JSONObject();
			mediaJson.put("id", mediaId);
			if(!"Unknown".equals(getChannelId(context)))mediaJson.put("channel_id", getChannelId(context));
			mediaJson.put("type", 1);
			JSONObject appJson = new JSONObject();
			appJson.put("package_name", context.getPackageName());
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appJson.put("version_id",
					pinfo.versionName);
			appJson.put("versioncode_id",
					pinfo.versionCode);

			mediaJson.put("app", appJson);
			jsonReq.put("media", mediaJson);

			// builder Device
			JSONObject deviceJson = new JSONObject();
			JSONArray idsArray = new JSONArray();
            String imei = ImeiFixer.completeImei(getDeviceImei(context));
            if(imei!=null&&!imei.equals(""))
            {
            	JSONObject idImei = new JSONObject();  
				idImei.put("type", 1);
				idImei.put("id", imei);
				idsArray.put(idImei); // device id imei
            }
            JSONObject js = new JSONObject();
			js.put("type", 2);
			js.put("id", getWifiMacAddress(context));
			idsArray.put(js); // device id mac address
			
		    js = new JSONObject();
			js.put("type", 4);// android id
			js.put("id", AdUtil.getAndroidId(context));
			idsArray.put(js);
			deviceJson.put("type", 1).put("ids", idsArray).put("os_type", 1)
					.put("os_version", buildVersionJson(Build.VERSION.RELEASE))
					.put("brand", android.os.Build.BRAND)
                    .put("model", android.os.Build.MODEL)
					.put("screen_size",
							new JSONObject().put("width", screenWidth).put(
									"height", screenHeight)).put("screen_density", density);

			jsonReq.put("device", deviceJson);

			jsonReq.put("network", buildNetworkInfo(context));

			jsonReq.put(
					"client",
					new JSONObject().put("type", 1).put("version",
							buildVersionJson("1.0")));
			jsonReq.put("geo", new JSONObject());

			// 生成广告位信息
			JSONArray adslotsJson = new JSONArray();
			JSONObject adslotJson = new JSONObject().put("id", adslotId);
			// 尺寸
			JSONObject styleJson = slotConfigs.get(adslotId);
			int widthPx = screenWidth / Math.max(1, (int) density);
			int heightPx = screenHeight / Math.max(1, (int) density);
			int capacity = 1;
			JSONArray stylesJson = new JSONArray();
			if (styleJson != null) {
				widthPx = styleJson.optInt("width", widthPx);
				heightPx = styleJson.optInt("height", heightPx);
				capacity = styleJson.optInt("capacity", 1);
			} 

			adslotJson.put("size",
					new JSONObject().put("width", widthPx).put("height",
							heightPx)).put("styles", stylesJson)
					.put("capacity",capacity)
					.put("need_render",0);

			adslotsJson.put(adslotJson);
			jsonReq.put("adslots", adslotsJson);
			jsonReq.put("debug",SdkStorage.isDebugMode(context));
		} catch (Exception e) {
			// Failures go only to the debug log, and the caller receives the partial object, never
			// null.
			AdLog.debugAll("core","params"+e.toString());
		}
		
		return jsonReq;
	}
	
	public static JSONObject buildAdRequestWithType(Context context,int adtype,String mediaId, String adslotId){

		// Applies the same adtype rules as buildAdRequest: 800x120 without stored config and
		// need_render 1 for adtype 1. The ids are taken as given, so it never returns null.
		final JSONObject jsonReq = new JSONObject();
		int screenWidth = getDisplayMetrics(context).widthPixels;
		int screenHeight = getDisplayMetrics(context).heightPixels;
		float density = getDisplayMetrics(context).density;
		try {
			JSONObject mediaJson = new JSONObject();
			mediaJson.put("id", mediaId);
			if(!"Unknown".equals(getChannelId(context)))mediaJson.put("channel_id", getChannelId(context));
			mediaJson.put("type", 1);
			JSONObject appJson = new JSONObject();
			appJson.put("package_name", context.getPackageName());
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appJson.put("version_id",
					pinfo.versionName);
			appJson.put("versioncode_id",
					pinfo.versionCode);

			mediaJson.put("app", appJson);
			jsonReq.put("media", mediaJson);

			// builder Device
			JSONObject deviceJson = new JSONObject();
			JSONArray idsArray = new JSONArray();
            String imei = ImeiFixer.completeImei(getDeviceImei(context));
            if(imei!=null&&!imei.equals(""))
            {
            	JSONObject idImei = new JSONObject();  
				idImei.put("type", 1);
				idImei.put("id", imei);
				idsArray.put(idImei); // device id imei
            }
            JSONObject js = new JSONObject();
			js.put("type", 2);
			js.put("id", getWifiMacAddress(context));
			idsArray.put(js); // device id mac address
			
		    js = new JSONObject();
			js.put("type", 4);// android id
			js.put("id", AdUtil.getAndroidId(context));
			idsArray.put(js);
			deviceJson.put("type", 1).put("ids", idsArray).put("os_type", 1)
					.put("os_version", buildVersionJson(Build.VERSION.RELEASE))
					.put("brand", android.os.Build.BRAND)
                    .put("model", android.os.Build.MODEL)
					.put("screen_size",
							new JSONObject().put("width", screenWidth).put(
									"height", screenHeight)).put("screen_density", density);

			jsonReq.put("device", deviceJson);

			jsonReq.put("network", buildNetworkInfo(context));

			jsonReq.put(
					"client",
					new JSONObject().put("type", 1).put("version",
							buildVersionJson("1.0")));
			jsonReq.put("geo", new JSONObject());

			// 生成广告位信息
			JSONArray adslotsJson = new JSONArray();
			JSONObject adslotJson = new JSONObject().put("id", adslotId);
			// 尺寸
			JSONObject styleJson = slotConfigs.get(adslotId);
			int widthPx = screenWidth / Math.max(1, (int) density);
			int heightPx = screenHeight / Math.max(1, (int) density);
			int adTypeDirection = 0x111; // 广告类型，读取后未使用
			int capacity = 1;
			JSONArray stylesJson = new JSONArray();
			if (styleJson != null) {
				widthPx = styleJson.optInt("width", widthPx);
				heightPx = styleJson.optInt("height", heightPx);
				adTypeDirection = styleJson.optInt("adtype", 0x111);
				capacity = styleJson.optInt("capacity", 1);
			} else {
				if (adtype == 1) {
					widthPx = 800;
					heightPx = 120;
				}
			}
			if (adtype == 1) {
				adslotJson.put("size",
						 (new JSONObject()).put("width", widthPx)
								.put("height", heightPx))
						.put("styles", stylesJson)
						.put("capacity", capacity)
						.put("need_render",1);
			} else {
				adslotJson.put("size",
						new JSONObject().put("width", widthPx).put("height",
								heightPx)).put("styles", stylesJson)
						.put("capacity",capacity)
						.put("need_render",0);
			}

			adslotsJson.put(adslotJson);
			jsonReq.put("adslots", adslotsJson);
			jsonReq.put("debug",SdkStorage.isDebugMode(context));
		} catch (Exception e) {
			AdLog.debugAll("core","params"+e.toString());
		}
		
		return jsonReq;
	}
	
    /**
     * 按广告位构建请求，媒体id取自应用配置
     */
    public static JSONObject buildSlotAdRequest(Context context,int adtype,String adslotId){
		 // The body matches buildAdRequestWithType except for how the media id is chosen. The slot
		 // id is used exactly as passed in.
		 JSONObject jsonReq = new JSONObject();
		int screenWidth = getDisplayMetrics(context).widthPixels;
		int screenHeight = getDisplayMetrics(context).heightPixels;
		float density = getDisplayMetrics(context).density;
		try {
			JSONObject mediaJson = new JSONObject();
			// The media id comes from the manifest app id unless it reads "Unknown". In that case
			// AdUtil.getFenvezoId is used when it is non-empty. If both are unusable, "id" is
			// omitted.
			if(!"Unknown".equals(getAppId(context)))mediaJson.put("id", getAppId(context));
			else{
				// getFenvezoId is called up to three times here: twice for the checks and once for
				// the value put.
				if(AdUtil.getFenvezoId(context)!=null&&!"".equals(AdUtil.getFenvezoId(context)))
				mediaJson.put("id", AdUtil.getFenvezoId(context));
			}
			if(!"Unknown".equals(getChannelId(context)))mediaJson.put("channel_id", getChannelId(context));
			mediaJson.put("type", 1);
			JSONObject appJson = new JSONObject();
			appJson.put("package_name", context.getPackageName());
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appJson.put("version_id",
					pinfo.versionName);
			appJson.put("versioncode_id",
					pinfo.versionCode);

			mediaJson.put("app", appJson);
			jsonReq.put("media", mediaJson);

			// builder Device
			JSONObject deviceJson = new JSONObject();
			JSONArray idsArray = new JSONArray();
            String imei = ImeiFixer.completeImei(getDeviceImei(context));
            if(imei!=null&&!imei.equals(""))
            {
            	JSONObject idImei = new JSONObject();  
				idImei.put("type", 1);
				idImei.put("id", imei);
				idsArray.put(idImei); // device id imei
            }
            JSONObject js = new JSONObject();
			js.put("type", 2);
			js.put("id", getWifiMacAddress(context));
			idsArray.put(js); // device id mac address
			
		    js = new JSONObject();
			js.put("type", 4);// android id
			js.put("id", AdUtil.getAndroidId(context));
			idsArray.put(js);
			deviceJson.put("type", 1).put("ids", idsArray).put("os_type", 1)
					.put("os_version", buildVersionJson(Build.VERSION.RELEASE))
					.put("brand", android.os.Build.BRAND)
                    .put("model", android.os.Build.MODEL)
					.put("screen_size",
							new JSONObject().put("width", screenWidth).put(
									"height", screenHeight)).put("screen_density", density);

			jsonReq.put("device", deviceJson);

			jsonReq.put("network", buildNetworkInfo(context));

			jsonReq.put(
					"client",
					new JSONObject().put("type", 1).put("version",
							buildVersionJson("1.0")));
			jsonReq.put("geo", new JSONObject());

			// 生成广告位信息
			JSONArray adslotsJson = new JSONArray();
			// The slot id is not checked. A null slot id leaves the slot entry without an "id"
			// key, because org.json put with null removes the key.
			JSONObject adslotJson = new JSONObject().put("id", adslotId);
			// 尺寸
			JSONObject styleJson = slotConfigs.get(adslotId);
			int widthPx = screenWidth / Math.max(1, (int) density);
			int heightPx = screenHeight / Math.max(1, (int) density);
			int adTypeDirection = 0x111; // 广告类型，读取后未使用
			int capacity = 1;
			JSONArray stylesJson = new JSONArray();
			if (styleJson != null) {
				widthPx = styleJson.optInt("width", widthPx);
				heightPx = styleJson.optInt("height", heightPx);
				adTypeDirection = styleJson.optInt("adtype", 0x111);
				capacity = styleJson.optInt("capacity", 1);
			} else {
				if (adtype == 1) {
					widthPx = 800;
					heightPx = 120;
				}
			}
			if (adtype == 1) {
				adslotJson.put("size",
						 (new JSONObject()).put("width", widthPx)
								.put("height", heightPx))
						.put("styles", stylesJson)
						.put("capacity", capacity)
						.put("need_render",1);
			} else {
				adslotJson.put("size",
						new JSONObject().put("width", widthPx).put("height",
								heightPx)).put("styles", stylesJson)
						.put("capacity",capacity)
						.put("need_render",0);
			}

			adslotsJson.put(adslotJson);
			jsonReq.put("adslots", adslotsJson);
			jsonReq.put("debug",SdkStorage.isDebugMode(context));
		} catch (Exception e) {
			AdLog.debugAll("core","params"+e.toString());
		}
		
		return jsonReq;
	}
    
    public static int dpToPx(Context context, float dpValue) {
        // Uses the resources' density rather than the window manager metrics above. Adding 0.5
        // rounds non-negative values half up: 50dp at density 2.625 gives 131.25 + 0.5, truncated
        // to 131. Negative input truncates toward zero, so -1dp at density 2 gives -1.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
