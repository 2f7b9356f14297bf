/*
 * Turns news screen actions into analytics events and passes each to NewsAnalytics.sendEvent. The
 * actions covered are launch, return, tab init, refresh and more, list displays, detail clicks and
 * source refreshes. init must run first: it sets up NewsAnalytics, whose getInstance otherwise
 * throws, and sets the event-name prefix. onResume sets the session id that every report embeds.
 * Each report builds a small JSON object holding the session id and one counter, stores its string
 * form under a single map key, and names the event with the prefix plus a fixed suffix.
 */
package com.ixvirex.sdk.news;

import android.content.Context;
import android.text.TextUtils;

import com.ixvirex.sdk.news.utils.EventPrefix;
import com.ixvirex.sdk.news.utils.Logger;
import com.ixvirex.sdk.news.utils.SessionIdGenerator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEvents {
	/**
	 * Null until onResume runs; org.json's put with a null value removes the key, so until then
	 * events carry no "sessionid".
	 */
	private static String sessionId;
	/**
	 * Null until init runs, in which case event names begin with "null".
	 */
	private static String eventPrefix;
	/**
	 * Matches space, backslash, slash, dot, double quote and dollar.
	 */
	public static final Pattern invalidCharPattern = Pattern.compile("[ \\\\/.\\\"$]");

	/**
	 * Each match becomes "*", e.g. "a.b c" gives "a*b*c". Null or empty keys come back as given,
	 * and a null key then makes JSONObject.put throw, so that event carries only the session id.
	 */
	public static String sanitizeKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			Matcher m = invalidCharPattern.matcher(key);
			key = m.replaceAll("*");
		}
		return key;
	 }
//"infohub", {sessionid, startup}, 1
	public static void reportLaunch() {
		// Uses the same event name as reportReturn; the "startup" versus "return" field tells the
		// two apart.
		String eventKey = eventPrefix + "_infohub_launch";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put("startup", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("infohub", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventStartUp");
	}

	/**
	 * NewsAnalytics.initialize throws on a null context or empty key, and does so before the
	 * prefix is set.
	 */
	public static void init(Context context, String apiKey){
		NewsAnalytics.initialize(context, apiKey);
		EventPrefix.init(context);
		eventPrefix = EventPrefix.get();
		Logger.debug("DROI_ANALYTICS","initialize");
	}

//	xxx_infohub_init_tab	{init:{sessionid, tab, num}}
	public static void reportInitTab(String tab, int num) {
		String eventKey = eventPrefix + "_infohub_init_tab";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			// The tab name becomes a JSON key, e.g. tab "top news" with num 20 gives
			// {"sessionid":...,"top*news":20}.
			jso.put(sanitizeKey(tab), num);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("init", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventListInit");
	}

//	"infohub" , {sessionid, return :1}
	public static void reportReturn() {
		String eventKey = eventPrefix + "_infohub_launch";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put("return", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("infohub", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventReturn");
	}

//	"xxx_detail_clicks_uri" , {click: {sessionid, "uri", 1}}
	public static void reportDetailClickUri(String uri) {
		String eventKey = eventPrefix + "_detail_clicks_uri";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			// The whole uri becomes the key, with its slashes and dots turned into "*"; the value
			// is always 1.
			jso.put(sanitizeKey(uri), 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("click", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventNewsClick");
	}

//	xxx_infohub_refresh_tab	{refresh :{sessionid,tab, num}}
	public static void reportRefreshTab(String tab, int num) {
		String eventKey = eventPrefix + "_infohub_refresh_tab";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put(sanitizeKey(tab), num);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("refresh", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventListRefresh");
	}

	/**
	 * Each resume creates a fresh id, so events sent after a pause and resume carry a different
	 * session id.
	 */
	public static void onResume(){
		sessionId = SessionIdGenerator.generate();
		Logger.debug("DROI_ANALYTICS", "onResume");
	}

//	xxx_detail_clicks_src	{click:{sessionid, src, 1}}
	public static void reportDetailClickSrc(String src) {
		String eventKey = eventPrefix + "_detail_clicks_src";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put(sanitizeKey(src), 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("click", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventADsClick");
	}

//	xxx_infohub_more_tab	{more:{sessionid, "tab" , num}}
	public static void reportMoreTab(String tab, int num) {
		String eventKey = eventPrefix + "_infohub_more_tab";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put(sanitizeKey(tab), num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("more", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventListMore");
	}

//	xxx_list_display_uri	{display:{sessionid, uri, 1}}
	public static void reportListDisplayUri(String uri) {
		String eventKey = eventPrefix + "_list_display_uri";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put(sanitizeKey(uri), 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("display", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventNewsDisplay");
	}

//	xxx_refresh_src {src:{sessionid, src, num}}
	public static void reportRefreshSrc(String src, int num) {
		String eventKey = eventPrefix + "_refresh_src";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			// Unlike the display and click reports, the count here comes from the caller, not a
			// fixed 1.
			jso.put(sanitizeKey(src), num);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("src", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventRefreshSrc");
	}

//	xxx_list_display_src	{display:{sessionid, "src", 1}}
	public static void reportListDisplaySrc(String src) {
		String eventKey = eventPrefix + "_list_display_src";
		JSONObject jso = new JSONObject();
		try {
			jso.put("sessionid", sessionId);
			jso.put(sanitizeKey(src), 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hm = new HashMap<>();
		hm.put("display", jso.toString());
		NewsAnalytics.getInstance().sendEvent(eventKey, hm);
		Logger.debug("DROI_ANALYTICS", "eventADsDisplay");
	}

}
