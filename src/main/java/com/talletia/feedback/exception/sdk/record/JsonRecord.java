package com.talletia.feedback.exception.sdk.record;

import com.talletia.feedback.exception.sdk.SdkConfig;
import com.talletia.feedback.exception.sdk.StatLog;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of records that are built as a JSON object.
 */
public abstract class JsonRecord {

    protected JSONObject json = new JSONObject();

    /**
     * The top-level "did" and "type" keys are set here, before any subclass adds its nested
     * objects.
     */
    public JsonRecord(ConstantDefine.RecordType recordType) {
        try {
            putPath(recordType.getTypeValue(), "type");
            putPath(SdkConfig.deviceId, "did");
            putPath("3", "sdk_version");
        } catch (JSONException e) {
            StatLog.error(e.getMessage());
        }
    }

    /**
     * get the record as a JSON string.
     * 
     * @return JSON string
     */
    public String toJsonString() {
        return json.toString();
    }

    /**
     * put key string value into json object, depth searches path keys .
     * 
     * @param val value
     * @param keys keys
     * @throws JSONException JSONException
     */
    public void putPath(String val, String... keys) throws JSONException {
        // Every key except the last names a nested object, created when missing. An existing
        // non-object value at that key makes getJSONObject throw. Example: ("x", "device",
        // "model") gives {"device":{"model":"x"}}.
        JSONObject node = json;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (i == keys.length - 1) {
                // The last key overwrites any value already stored there.
                node.put(key, val);
            } else {
                if (node.has(key)) {
                    node = node.getJSONObject(key);
                } else {
                    JSONObject newNode = new JSONObject();
                    node.put(key, newNode);
                    node = newNode;
                }
            }
        }
    }

    /**
     * put an array into the json object under a top-level key.
     * 
     * @param key key
     * @param arr array
     */
    public void putArray(String key, JSONArray arr) {
        // A failure is only printed, and the array is then left out of the record.
        try {
            json.put(key, arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
