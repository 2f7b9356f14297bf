/*
 * Sends analytics events for the news module through one shared instance, and initialize must run
 * before getInstance, which otherwise throws. sendEvent and sendEventAsync put the work on a
 * single background thread, so sendEventNow builds and passes on queued events one at a time, in
 * the order they were submitted. sendEventNow checks the event id and up to ten map entries. It
 * then wraps the event with device, app, channel, version and top-activity data in a JSON packet
 * under catalog "m11" and hands it to AnalyticsModule. Device id, app id and channel are looked up
 * lazily and kept in fields once they are non-empty.
 */
package com.ixvirex.sdk.news;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvirex.sdk.analytics.priv.AnalyticsModule;
import com.ixvirex.sdk.core.Core;
import com.ixvirex.sdk.core.DroiNewsCoreHelper;
import com.ixvirex.sdk.news.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAnalytics {

	/**
	 * Replaced on every initialize call, so a second call drops the earlier instance along with
	 * its executor; both static accessors take the class lock.
	 */
	private static NewsAnalytics instance = null;

	private AnalyticsModule analyticsModule;

	private Context context;

	private String appId = "";
	private String deviceId = "";
	private String appVersion = "";
	private String channel = "";

	/**
	 * Single-thread executor: queued sendEventNow calls run one after another, never at the same
	 * time.
	 */
	private ExecutorService executor;

	private NewsAnalytics(Context context) {
		this.executor = Executors.newSingleThreadExecutor();
		this.context = context;
		analyticsModule = new AnalyticsModule(context);
	}

	/**
	 * The application context is stored so the instance does not hold on to an Activity. A null
	 * context or empty key throws before any state changes. The key is registered for catalog
	 * "m11", the same value sendEventNow writes into "mt".
	 */
	public static synchronized void initialize(Context context, String apiKey) {
		if (context == null || TextUtils.isEmpty(apiKey)) {
			throw new RuntimeException("Analytics parameter error");
		}
		context = context.getApplicationContext();
		instance = new NewsAnalytics(context);
		AnalyticsModule.setApiKeyForCatalog("m11", apiKey);
	}

	public static synchronized NewsAnalytics getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"Analytics should be initialize first");
		}

		return instance;
	}

	/**
	 * The channel is kept once non-empty; an empty result from Core is looked up again on the next
	 * call.
	 */
	private String getChannel(Context ctx) {
		if (TextUtils.isEmpty(this.channel)) {
			this.channel = Core.getChannelName(ctx);
		}
		return this.channel;
	}

	/**
	 * Reads versionName for the app's own package from the package manager; if the package is not
	 * found, the result is "".
	 */
	public String getAppVersion(Context ctx) {
		if (TextUtils.isEmpty(this.appVersion)) {
			String appVer = "";
			try {
				PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				appVer = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			return appVer;
		}
		return this.appVersion;
	}

	protected static boolean hasPermission(Context ctx, String permission) {
		return ctx.getPackageManager().checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Checks in this order: a null context gives ""; an Activity reports its own class name; any
	 * other context asks ActivityManager for the top task, which needs GET_TASKS granted. Every
	 * failure path returns "" rather than null.
	 */
	protected static String getTopActivityName(Context ctx) {
		if (ctx == null) {
			return "";
		} else if (ctx instanceof Activity) {
			String str = "";
			try {
				str = ((Activity) ctx).getComponentName().getClassName();
			} catch (Exception e) {
				Logger.debug("can not get name", e.toString());
			}
			return str;
		} else {
			Context applicationContext = ctx.getApplicationContext();
			if (applicationContext == null) {
				return "";
			} else {
				ActivityManager manager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);

				if (hasPermission(ctx, "android.permission.GET_TASKS")) {
					try {
						// Asking for one task returns only the front task, whose topActivity holds
						// the class name wanted.
						List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);

						if ((list != null) && (!list.isEmpty())) {
							ComponentName cn = list.get(0).topActivity;

							if (cn != null && !TextUtils.isEmpty(cn.getClassName())) {
								return cn.getClassName();
							}
						}
					} catch (Exception ignored) {
					}
					return "";
				} else {
					Logger.debug("DROI_ANALYTICS", "android.permission.GET_TASKS permission should be added into AndroidManifest.xml.");
					return "";
				}
			}
		}
	}

	private String loadAppId() {
		if (TextUtils.isEmpty(this.appId)) {
			this.appId = DroiNewsCoreHelper.getAppId();
		}
		return this.appId;
	}

	/**
	 * Builds a fixed tag, always "1|1|-1|DROINEWS".
	 */
	private String buildTag() {
		return new StringBuffer().append(1).append("|").append(1).append("|")
				.append(-1).append("|").append("DROINEWS").toString();
	}

	public String getDeviceId() {
		if (TextUtils.isEmpty(this.deviceId)) {
			this.deviceId = DroiNewsCoreHelper.getDeviceId();
		}
		return this.deviceId;
	}

	/**
	 * The event is queued with duration fixed at 1 rather than sent on the caller's thread.
	 */
	public void sendEvent(String eventID, HashMap<String, String> map) {
		sendEventAsync(eventID, map, 1);
	}

	public void sendEventAsync(final String eventId, final Map<String, String> kvs, final int duration) {
		this.executor.submit(new Runnable() {
			@Override
			public void run() {
				// The timestamp is taken when the task runs on the worker thread, not when the
				// caller queued it.
				long tt = Core.getTimestamp().getTime();
				NewsAnalytics.this.sendEventNow(tt, 1, eventId, kvs, duration);
			}
		});
	}

	/**
	 * Logs and returns on a bad id or a bad map; otherwise type and duration go into "ty" and
	 * "num" unchanged.
	 */
	protected void sendEventNow(long tt, int type, String eventId, Map<String, String> kvs,
			int duration) {

		if (!isValidEventId(eventId)) {
			Logger.debug("DROI_ANALYTICS", "Event Id error: " + eventId);
			return;
		}

		// only the first 10 entries are validated
		HashMap<String, String> checkedKvs = null;
		if ((kvs != null) && (!kvs.isEmpty())) {
			checkedKvs = new HashMap<>();
			int index = 0;
			// With a 12-entry map, checkedKvs gets 10 entries, picked in kvs's iteration order, so
			// for a HashMap which ten is not fixed.
			int nCount = 10;


			Iterator<Map.Entry<String, String>> iter = kvs.entrySet().iterator();
			while ((index < nCount) && (iter.hasNext())) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();

				String value = entry.getValue();

				checkedKvs.put(key, value);
				index++;
			}
		}
		// A null checkedKvs, meaning no input entries, counts as valid.
		if (!isValidMap(checkedKvs)) {
			Logger.debug("DROI_ANALYTICS", "Event map error: " + eventId);
			return;
		}

		// Any exception while filling data is swallowed, so the packet is still sent with whatever
		// fields were put before it.
		JSONObject data = new JSONObject();
		try {
			data.put("did", getDeviceId());
			data.put("ty", type);
			data.put("t", tt);

			data.put("eid", eventId);
			data.put("num", duration);
			data.put("ac", getTopActivityName(this.context));
			// kv becomes an array of one-key objects, e.g. {"init":"{...}"} turns into
			// [{"init":"{...}"}]; for no entries toJsonArray returns null and kv is sent as an
			// empty string.
			if(toJsonArray(kvs) != null) {
				data.put("kv", toJsonArray(kvs));
			}else{
				data.put("kv", "");
			}
			data.put("a03", loadAppId());
			data.put("a04", getChannel(this.context));
			data.put("a05", getAppVersion(this.context));
		} catch (Exception exp) {
		}

		JSONObject packet = new JSONObject();
		try {
			packet.put("mt", "m11");
			packet.put("mc", data);

			String tag = buildTag();
			String content = packet.toString();

			// The packet goes out with send code 1 and the tag from buildTag; a JSONException
			// while building it skips the send and is only logged.
			this.analyticsModule.send(1, tag, content);
		} catch (JSONException e) {
			Logger.debug("DROI_ANALYTICS", e);
		}
	}

	/**
	 * Counts bytes of the trimmed id in the default charset, so under UTF-8 a 43-character CJK id
	 * is 129 bytes and fails, while 128 ASCII characters pass.
	 */
	private boolean isValidEventId(String eventId) {
		try {
			if (eventId != null) {
				int length = eventId.trim().getBytes().length;
				if ((length > 0) && (length <= 128)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		Logger.warn("DROI_ANALYTICS", "EventId illegal: empty or too long!");
		return false;
	}

	/**
	 * Keys follow the same rule as event ids: 1 to 128 bytes after trimming.
	 */
	private boolean isValidMapKey(String key) {
		try {
			if (key != null) {
				int length = key.trim().getBytes().length;
				if ((length > 0) && (length <= 128)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		Logger.debug("DROI_ANALYTICS", "Event map key invalid: empty or too long");
		return false;
	}

	/**
	 * Null and empty values pass; only a value over 128 trimmed bytes fails.
	 */
	private boolean isValidMapValue(String value) {
		if (value != null) {
			try {
				int length = value.trim().getBytes().length;
				if (length > 128) {
					Logger.debug("DROI_ANALYTICS", "Event map value illegal: empty or too long");

					return false;
				}
			} catch (Exception e) {
				Logger.debug("DROI_ANALYTICS", "Event map value illegal: empty or too long");

				return false;
			}
		}
		return true;
	}

	/**
	 * A null or empty map is accepted. Otherwise every key must pass isValidMapKey, and every
	 * value must be non-null and pass isValidMapValue.
	 */
	private boolean isValidMap(Map<String, String> kvs) {
		try {
			if ((kvs == null) || (kvs.isEmpty())) {
				return true;
			}

			for (Map.Entry<String, String> entry : kvs.entrySet()) {
				if (!isValidMapKey(entry.getKey())) {
					return false;
				}
				if (entry.getValue() == null) {
					return false;
				} else if (!isValidMapValue(entry.getValue().toString())) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
		}

		return true;
	}


	/**
	 * Returns null, not an empty array, for a null or empty map; an entry whose put fails is
	 * skipped and the rest are kept.
	 */
	private JSONArray toJsonArray(Map<String, String> kvs) {
		JSONArray kv = new JSONArray();

		if ((kvs != null) && (kvs.size() != 0)) {
			try {
				for (Map.Entry<String, String> entry : kvs.entrySet()) {
					JSONObject obj = new JSONObject();
					try {
						obj.put(entry.getKey(), entry.getValue());
					} catch (JSONException ex) {
						Logger.debug("DROI_ANALYTICS", ex);
						obj = null;
					}
					if (obj == null) {
						continue;
					}
					kv.put(obj);
				}
			} catch (Exception ex) {
				Logger.debug("DROI_ANALYTICS", ex);
			}
		} else {
			kv = null;
		}
		return kv;
	}
}
