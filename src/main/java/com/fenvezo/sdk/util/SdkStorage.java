/*
 * Static helpers that persist SDK state in two places. Most values live in SharedPreferences.
 * Files go in a fenvezo.sdk folder on external storage when it is mounted, otherwise in the app's
 * files directory. The apk info file holds a JSON array of records keyed by md5url; saveApkInfo
 * rewrites it whole, and the three getters scan it. The debug file mirrors
 * AdRequestParams.enabled.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 缓存，存取
public class SdkStorage {
	/**
	 * Name of the preferences file used by every preference access here except getPolyConfig.
	 */
	static String prefsName = "default";

	public static void setApkAuthority(Context c ,String apkAuth) {
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, and its result is ignored.
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("fenvezo_apk_authority", apkAuth);
		editor.commit();
	}

	public static String getApkAuthority(Context c) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		String authority = settings.getString("fenvezo_apk_authority", "");
		return authority;
	}

	public static JSONArray loadJsonArray(Context c, String strKey) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		String value = settings.getString(strKey, "");
		// A stored value that fails to parse is printed, and an empty array is returned.
		JSONArray jsonarr = new JSONArray();
		if (value != "") {
			try {
				jsonarr = new JSONArray(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonarr;
	}

	/*
	 * apk info ============================================================
	 */
	private static String getApkInfoPath(Context context) {
		// Builds root/fenvezo.sdk/.fenvezoKds. The root is external storage only if it is mounted
		// and the app holds WRITE_EXTERNAL_STORAGE; otherwise it is the internal files directory.
		AdUtil.ensureSdkDir(context);
		String apkInfoPath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
						context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			apkInfoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk"
					+ File.separator + ".fenvezoKds";
		} else {
			apkInfoPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk" + File.separator + ".fenvezoKds";
		}
		File file=new File(apkInfoPath);
		// A plain file with the folder's name is deleted and replaced by a directory, so the info
		// file can live inside it.
		if(file.exists()&&!file.isDirectory()){
			file.delete();
			file.mkdirs();
		}else if(!file.exists()){
	        file.mkdirs();
		}
		
		// Only the folder is ensured here; the info file itself is not created.
		apkInfoPath += File.separator + "fenvezo_apks_infos";
		AdLog.debug("fenvezo sdk apks info path:  " + apkInfoPath);
		return apkInfoPath;
	}

	/**
	 * Copies every record whose md5url differs, appends the new one, and rewrites the file, so
	 * each md5url keeps one entry and a re-saved entry moves to the end. Any failure, such as a
	 * record lacking md5url, is printed and the save stops.
	 */
	public static void saveApkInfo(Context context, String md5Url, String path, String pkgName, String versionCode) {
		try {
			JSONArray jsoArr = new JSONArray();
			String apkInfoPath = getApkInfoPath(context);
			String content = AdUtil.readFile(apkInfoPath);
			if (AdUtil.isNotBlank(content)) {
				jsoArr = new JSONArray(content);
			}

			if (jsoArr.length() == 0) {
				jsoArr = new JSONArray();
			}

			JSONArray jsoArrNew = new JSONArray();

			if (jsoArr.length() > 0) {
				for (int i = 0; i < jsoArr.length(); i++) {
					if (!((JSONObject) jsoArr.get(i)).getString("md5url").equals(md5Url)) {
						jsoArrNew.put((JSONObject) jsoArr.get(i));
					}
				} // end for.
			} // end if.

			JSONObject jsoTmp = new JSONObject();
			jsoTmp.put("md5url", md5Url);
			jsoTmp.put("apkpath", path);
			jsoTmp.put("pkg_name", pkgName);
			jsoTmp.put("version_code", versionCode);

			jsoArrNew.put(jsoTmp);

			AdUtil.writeFile(jsoArrNew.toString(), apkInfoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the apkpath of the first record whose md5url matches; otherwise the result stays
	 * empty. A blank info file throws on purpose and is only logged, so callers see the same
	 * result as a miss.
	 */
	public static String getApkPath(Context context, String md5Url) {
		String apkPath = "";

		try {
			String apkInfoPath = getApkInfoPath(context);
			String content = AdUtil.readFile(apkInfoPath);
			if (AdUtil.isNotBlank(content)) {
				JSONArray jsoArr = new JSONArray(content);
				if (jsoArr.length() > 0) {
					for (int i = 0; i < jsoArr.length(); i++) {
						JSONObject jsoTmp = (JSONObject) jsoArr.get(i);
						// md5Url is the receiver of equals, so a null argument throws and is
						// logged instead of matching.
						if (md5Url.equals(jsoTmp.getString("md5url"))) {
							apkPath = jsoTmp.getString("apkpath");
							break;
						}
					}
				}
			} else {
				throw new RuntimeException("apk file paths is null");
			}
		} catch (Exception e) {
			AdLog.error(e);
		}

		return apkPath;
	}

	/**
	 * Same lookup as getApkPath, but returns version_code.
	 */
	public static String getApkVersionCode(Context context, String md5Url) {
		String versionCode = "";

		try {
			String apkInfoPath = getApkInfoPath(context);
			String content = AdUtil.readFile(apkInfoPath);
			if (AdUtil.isNotBlank(content)) {
				JSONArray jsoArr = new JSONArray(content);
				if (jsoArr.length() > 0) {
					for (int i = 0; i < jsoArr.length(); i++) {
						JSONObject jsoTmp = (JSONObject) jsoArr.get(i);
						if (md5Url.equals(jsoTmp.getString("md5url"))) {
							versionCode = jsoTmp.getString("version_code");
							break;
						}
					}
				}
			} else {
				throw new RuntimeException("apk file paths is null");
			}
		} catch (Exception e) {
			AdLog.error(e);
		}

		return versionCode;
	}

	/**
	 * Same lookup as getApkPath, but returns pkg_name.
	 */
	public static String getApkPkgName(Context context, String md5Url) {
		String pkgName = "";

		try {
			String apkInfoPath = getApkInfoPath(context);
			String content = AdUtil.readFile(apkInfoPath);
			if (AdUtil.isNotBlank(content)) {
				JSONArray jsoArr = new JSONArray(content);
				if (jsoArr.length() > 0) {
					for (int i = 0; i < jsoArr.length(); i++) {
						JSONObject jsoTmp = (JSONObject) jsoArr.get(i);
						if (md5Url.equals(jsoTmp.getString("md5url"))) {
							pkgName = jsoTmp.getString("pkg_name");
							break;
						}
					}
				}
			} else {
				throw new RuntimeException("apk file paths is null");
			}
		} catch (Exception e) {
			AdLog.error(e);
		}

		return pkgName;
	}

	/*
	 * poly config info ===================================================
	 */
	public static String[] getPolyConfig(Context c, int type, int posId) {
		// Returns the app id and slot id as a two-element array. The stored slot JSON maps a type
		// key to a nested JSON string that maps posId to a slot id; for type 1 and posId 7 it
		// reads fenvezo_jsslotid_banner, then key "7". If parsing fails, including for a type
		// outside 1 to 4, the error is logged and the array keeps only the app id, with the slot
		// id null.
		String[] pc = null;
		try {
			pc = new String[2];
			SharedPreferences settings = c.getSharedPreferences("fenvezo_poly_config", 0);
			pc[0] = settings.getString("fenvezo_jsappid", "");
			String jsSlotid = settings.getString("fenvezo_jsslotid", "");
			// A blank slot config returns null, even when an app id is stored.
			if (!AdUtil.isNotBlank(jsSlotid)) {
				pc = null;
			} else {
				JSONObject jsSlotids = new JSONObject(jsSlotid);
				jsSlotid = "";
				if (type == 1) {
					jsSlotid = jsSlotids.optString("fenvezo_jsslotid_banner");
				} else if (type == 2) {
					jsSlotid = jsSlotids.optString("fenvezo_jsslotid_splash");
				} else if (type == 3) {
					jsSlotid = jsSlotids.optString("fenvezo_jsslotid_interstial");
				} else if (type == 4) {
					jsSlotid = jsSlotids.optString("fenvezo_jsslotid_native");
				}
				jsSlotids = new JSONObject(jsSlotid);
				jsSlotid = jsSlotids.optString(String.valueOf(posId)); // posId对应的广告位id
				pc[1] = jsSlotid;
			}
		} catch (Exception e) {
			AdLog.error(e);
		}
		return pc;
	}

	public static void setBoolean(Context c, String key, boolean value) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * An unset key reads as false.
	 */
	public static boolean getBoolean(Context c, String key) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		return settings.getBoolean(key, false);
	}

	/**
	 * Stores the current wall-clock time in milliseconds, which isFileCheckExpired compares
	 * against.
	 */
	public static void updateFileCheckTime(Context c) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("fenvezoSdk_file_check", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Writes the flag as text to fenvezo_debug in a per-package folder, choosing the location by
	 * mount state only. File errors are silently dropped, but AdRequestParams.enabled is still set
	 * to the new value.
	 */
	public static void setDebugMode(Context c, boolean isDebug) {
		try {
			AdUtil.createDebugFile(c);
			String path = "";
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.debug"
						+ File.separator + c.getPackageName();
			} else {
				path = c.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.debug" + File.separator
						+ c.getPackageName();
			}
			File file=new File(path);
			if(!file.exists()){
				file.mkdirs();
			}else if(file.exists()&&file.isFile()){
				file.delete();
				file.mkdirs();
			}
			AdUtil.writeFile(String.valueOf(isDebug), path + File.separator + "fenvezo_debug");
		} catch (Exception e) {
		}
		AdRequestParams.enabled = isDebug;
	}

	/**
	 * A non-blank file value wins; otherwise the result falls back to AdRequestParams.enabled.
	 * Boolean.parseBoolean treats any text other than "true" (ignoring case) as false.
	 */
	public static boolean isDebugMode(Context c) {
		boolean isDebug = false;
		try {
			String path = "";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.debug"
						+ File.separator + c.getPackageName();
			} else {
				path = c.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.debug" + File.separator + c.getPackageName();
			}
			File file=new File(path);
			if (file.exists()&&file.isDirectory()) {
				String isDebugStr = AdUtil.readFile(path + File.separator + "fenvezo_debug");
				if (AdUtil.isNotBlank(isDebugStr)) {
					isDebug = Boolean.parseBoolean(isDebugStr);
				} else {
					isDebug = AdRequestParams.enabled;
				}
			}else{
				isDebug=AdRequestParams.enabled;
			}
		} catch (Exception e) {
			AdLog.error(e);
			isDebug = AdRequestParams.enabled;
		}

		return isDebug;
	}

	/**
	 * Expired when never checked (a stored 0) or after more than 604,800,000 ms, which is 7 days.
	 * If the clock moves backwards, the difference is negative and the check is not expired.
	 */
	public static boolean isFileCheckExpired(Context c) {
		SharedPreferences settings = c.getSharedPreferences(prefsName, 0);
		long timecheck = settings.getLong("fenvezoSdk_file_check", 0);
		long time = System.currentTimeMillis();
		return timecheck == 0 || time - timecheck > 1000 * 60 * 60 * 24 * (long) 7;
	}

}
