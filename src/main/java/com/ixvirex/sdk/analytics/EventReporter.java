/*
 * Packages one analytics event (an id, a type, a count and up to ten key/value attributes) as a
 * JSON message and hands it to EventSender. The constructor masks special characters in the id and
 * copies the attributes. postEventInfo2 checks the id and the attributes, and on any failure it
 * logs the problem and drops the event. Otherwise buildEventJson gathers device, time and
 * attribute fields, and buildKvArray converts each attribute. The result is wrapped under
 * "mt"/"mc" and sent.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ixvirex.sdk.core.AnalyticsCoreHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件类。包括事件的相关信息
 */
class EventReporter {

    private int count, eventType;
    private String eventId;
    private Map eventMap;
    private Context context;
    /**
     * Matches a space, backslash, slash, dot, double quote or dollar sign; sanitize turns each
     * match into "*".
     */
    final public static Pattern SPECIAL_CHARS_PATTERN = Pattern
            .compile("[ \\\\/.\\\"$]");


    /**
     * Keeps only the first ten entries in the caller's map iteration order, so a 15-entry map
     * loses five. A null or empty map leaves eventMap null, so the event is later sent with an
     * empty "kv" string.
     */
    EventReporter(Context context, String eventId, int e, Map map, int num) {
        this.context = context;
        this.eventId = sanitize(eventId);
        this.count = num;
        this.eventType = e;
        if (map != null && !map.isEmpty()) {
            this.eventMap = new HashMap();
            Iterator iter = map.entrySet().iterator();
            int num_map = 0;
            // at most 10 entries are kept
            while (num_map < 10 && iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                eventMap.put(entry.getKey(), entry.getValue());
                num_map++;
            }
        }
    }

    /**
     * Replaces every special character with "*": "a.b c" becomes "a*b*c". Null and empty input is
     * returned unchanged.
     */
    public static String sanitize(String input) {
        if (!TextUtils.isEmpty(input)) {
            return SPECIAL_CHARS_PATTERN.matcher(input).replaceAll("*");
        }
        return input;
    }


    /**
     * Each attribute becomes its own single-key object, so {k1=v1, k2=v2} gives
     * [{"k1":..},{"k2":..}]. The key is sanitized, and the value is first encoded and then
     * sanitized. Returns null when there are no attributes.
     */
    private JSONArray buildKvArray() {
        JSONArray jArray = new JSONArray();
        try {
            JSONObject jsonKv;
            if (eventMap == null || eventMap.size() == 0) {
                return null;
            }

            Iterator iter = eventMap.entrySet().iterator();

            while (iter.hasNext()) {
                jsonKv = new JSONObject();
                try {
                    Map.Entry entry = (Map.Entry) iter.next();
                    jsonKv.put(sanitize((String) entry.getKey()),
                            sanitize(encodeValue((String) entry.getValue())));
                } catch (JSONException e) {
                    EventLogger.error("EventManager", e);
                    continue;
                }
                if (jsonKv != null) {
                    jArray.put(jsonKv);
                }
            }
        } catch (Exception e) {
            EventLogger.error("EventManager", e);
        }
        return jArray;
    }


    /**
     * Accepts a null or empty map. Rejects the map on the first bad key, null value or bad value.
     * An exception during the scan, such as a cast of a non-String key, ends it with true.
     */
    private boolean isValidMap(Map map) {
        try {
            if (map == null || map.isEmpty()) {
                return true;
            }

            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (!isValidMapKey((String) entry.getKey())) {
                    return false;
                }
                if (entry.getValue() == null) {
                    return false;
                }
                if (!isValidMapValue(((String) entry.getValue()).toString())) {
                    EventLogger.info("EventManager", "Illegal event map value: " + ((String) entry.getValue()).toString());
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * "kv" holds the attribute array, or an empty string when there are no attributes.
     */
    private JSONObject buildEventJson(long nowTime) throws JSONException {
        JSONObject eventJson = new JSONObject();
        eventJson.put("did", AnalyticsCoreHelper.getDeviceId());
        eventJson.put("ty", eventType);
        eventJson.put("t", nowTime);
        eventJson.put("eid", eventId);
        eventJson.put("num", count);
        eventJson.put("ac", DateFormatter.format(context));
        if (buildKvArray() != null) {
            eventJson.put("kv", buildKvArray());
        } else {
            eventJson.put("kv", "");
        }
        eventJson.put("a03", DeviceInfo.getA03());

        eventJson.put("a04", DeviceInfo.getA04());
        eventJson.put("a05", DeviceInfo.getA05());
        return eventJson;
    }

    /**
     * Accepts 1 to 128 letters, digits or underscores that do not start with an underscore. The id
     * was already sanitized, so "my.event" arrives as "my*event" and is rejected.
     */
    private boolean isValidEventId(String eventId) {
        boolean result = false;
        try {
            if (eventId != null) {
                result = eventId.matches("^(?!_)[0-9a-zA-Z_]{1,128}$");
            }
        } catch (Exception e) {
            result = false;
        }

        if (!result) {
            EventLogger.warn("EventManager", "Illegal event id: " + eventId);
        }

        return result;
    }

    /**
     * Same rule as event ids, but with a limit of 32 characters.
     */
    private boolean isValidMapKey(String mapKey) {
        boolean result = false;
        try {
            if (mapKey != null) {
                result = mapKey.matches("^(?!_)[0-9a-zA-Z_]{1,32}$");
            }
        } catch (Exception e) {
            result = false;
        }

        if (!result) {
            EventLogger.info("EventManager", "Illegal event map key: " + mapKey);
        }

        return result;
    }

    /**
     * A plain value (letters, digits and underscores, no leading underscore) may be up to 128
     * characters. Any other value must be 1 to 77 UTF-8 bytes: "hello world" is 11 bytes and
     * passes.
     */
    private boolean isValidMapValue(String mapValue) {
        try {
            if ((mapValue == null) || TextUtils.isEmpty(mapValue)) {
                return false;
            }

            // A plain value longer than 128 characters fails here and is never measured in bytes.
            if (mapValue.matches("^(?!_)[0-9a-zA-Z_]{1,}$")) {
                return mapValue.matches("^(?!_)[0-9a-zA-Z_]{1,128}$");
            }

            // non-plain values are limited by their UTF-8 byte length
            int byteLen = mapValue.getBytes("utf-8").length;
            if (byteLen <= 0 || byteLen > 77) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Plain values pass through unchanged. Anything else is passed to Base32Encoder and prefixed
     * with "b32_", so it matches the value form that isValidMapValue measures by bytes.
     */
    private String encodeValue(String mapValue) {
        if (!mapValue.matches("^(?!_)[0-9a-zA-Z_]{1,}$")) {
            return "b32_" + Base32Encoder.encode(mapValue, false, true);
        }

        return mapValue;
    }

    /**
     * Validation runs before any JSON is built, so a rejected event never reaches EventSender.
     */
    protected void postEventInfo2(long nowTime) {
        EventLogger.error("EventManager", "postEventInfo()");
        if (!isValidEventId(eventId)) {
            EventLogger.warn("EventManager", "Event Id error: " + eventId);
            return;
        }
        if (!isValidMap(eventMap)) {
            EventLogger.warn("EventManager", "Event map error: " + eventId);
            return;
        }
        JSONObject wireless = new JSONObject();
        try {
            JSONObject eventJson = buildEventJson(nowTime);
            if (eventJson != null) {
                wireless.put("mt", "m05");
                wireless.put("mc", eventJson);
                EventSender.send((new EventMessage(1, 0, 3, "m05")).toString(), wireless.toString());
            }
        } catch (JSONException e) {
            EventLogger.error("EventManager", e);
        }
    }


}
