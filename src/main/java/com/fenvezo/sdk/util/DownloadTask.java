/*
 * Holds one download record rebuilt from a JSON object: content URL, file path, start time,
 * download id, three URL lists, package name and title. Keys missing from the object take the opt
 * defaults, and a null object leaves every field at its Java default.
 */
package com.fenvezo.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask {
    long downloadId;
    String contentUrl;//点击区域对应 URL
    String filePath;
    long startTime;

    JSONArray durlArray = null;
    JSONArray iurlArray = null;
    JSONArray aurlArray = null;
    String packageName;
    String title;

    public DownloadTask(JSONObject jsobj) {
        if (jsobj != null) {
            contentUrl = jsobj.optString("curl", "");
            filePath = jsobj.optString("filepath", "");
            startTime = jsobj.optLong("starttime", 0l);
            downloadId = jsobj.optLong("downloadid", 0l);
            // The lists are parsed from string values. A malformed one throws before the remaining
            // lists, packageName and title are assigned, so those stay null.
            try {
                durlArray = new JSONArray(jsobj.optString("durl", "[]"));
                iurlArray = new JSONArray(jsobj.optString("iurl", "[]"));
                aurlArray = new JSONArray(jsobj.optString("aurl", "[]"));
                packageName = jsobj.optString("package_name", "");
                title = jsobj.optString("title", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public float getDownloadId() {
        return downloadId;
    }
}
