/*
 * Null-tolerant readers for typed values from JSON text or a JSONObject. The primitive int and
 * long overloads box the default and delegate to the boxed overloads. Each String overload parses
 * the text and delegates to its JSONObject overload. Any parse failure, missing key or mismatched
 * type yields the caller's default instead of an exception.
 */
package com.ixvirex.sdk.news.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject的取值器
 */
public class JsonUtils {
	/**
	 * Nothing in this class assigns it, so the guarded printStackTrace calls run on every failure.
	 */
	private static boolean printErrors = true;

	public static int getInt(String json, String name, int defaultValue){
		// The default is boxed, and the boxed overload returns either it or a parsed value, so the
		// unboxing has a value to convert.
		Integer temp = getInt(json, name, (Integer)defaultValue);
		return temp.intValue();
	}

	public static int getInt(JSONObject json, String name, int defaultValue){
		Integer temp = getInt(json, name, (Integer)defaultValue);
		return temp.intValue();
	}

	public static long getLong(String json, String name, long defaultValue){
		Long temp = getLong(json, name, (Long)defaultValue);
		return temp.longValue();
	}

	public static long getLong(JSONObject json, String name, long defaultValue){
		Long temp = getLong(json, name, (Long)defaultValue);
		return temp.longValue();
	}

	public static Integer getInt(String json, String name, Integer defaultValue){
		Integer result = defaultValue;
		// Text that DeviceUtils.isEmpty2 reports as empty skips parsing and returns the default.
		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getInt(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static Integer getInt(JSONObject json, String name, Integer defaultValue){
		Integer result = defaultValue;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				// org.json's getInt coerces numeric strings and doubles to int. On failure, result
				// keeps the default that was set before the try.
				result = json.getInt(name);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static Long getLong(String json, String name, Long defaultValue){
		Long result = defaultValue;
		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getLong(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static Long getLong(JSONObject json, String name, Long defaultValue){
		Long result = defaultValue;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				result = json.getLong(name);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String getString(String json, String name, String defaultValue){
		String result = defaultValue;

		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getString(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String getString(JSONObject json, String name, String defaultValue){
		String result = defaultValue;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				result = json.getString(name);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static JSONArray getJsonArray(String json, String name, JSONArray defaultValue){
		JSONArray result = defaultValue;
		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getJsonArray(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static JSONArray getJsonArray(JSONObject json, String name, JSONArray defaultValue){
		JSONArray result = defaultValue;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				result = json.getJSONArray(name);
			}catch(JSONException e){
				if(printErrors){
				}
			}
		}

		return result;
	}

	public static JSONObject getJsonObject(String json, String name, JSONObject defaultValue){
		JSONObject result = defaultValue;
		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getJsonObject(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static JSONObject getJsonObject(JSONObject json, String name, JSONObject defaultValue){
		JSONObject result = defaultValue;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				result = json.getJSONObject(name);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * The boxed default is unboxed into the primitive result on each fallback path.
	 */
	public static boolean getBoolean(String json, String name, Boolean defaultValue){
		boolean result;
		if (DeviceUtils.isEmpty2(json) == false ){
			try{
				JSONObject obj = new JSONObject(json);
				result = getBoolean(obj, name, defaultValue);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}

		return result;
	}

	public static boolean getBoolean(JSONObject json, String name, Boolean defaultValue){
		boolean result;
		if ((json != null) && (DeviceUtils.isEmpty2(name) == false)){
			try{
				// Android's org.json getBoolean also accepts the strings "true" and "false".
				result = json.getBoolean(name);
			}catch(JSONException e){
				if(printErrors){
					e.printStackTrace();
				}
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}

		return result;
	}
}
