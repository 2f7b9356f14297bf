/*
 * Parses a count-statistics response into ResCountStats entries kept in statsList. parseResult
 * follows success, then data, then result, and returns the list only when every level is present
 * and the array has entries. In every other case it returns null.
 */
package com.braranor.sumebrowser.request.module.comment.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResCountData {

    private List<ResCountStats> statsList;

    public List<ResCountStats> getStatsList() {
        return statsList;
    }

    public boolean isEmpty() {
        return statsList == null || statsList.size() == 0;
    }

    public List<ResCountStats> parseResult(JSONObject result) {

        List<ResCountStats> stats = null;
        // result must be non-null here; optBoolean yields false when "success" is missing, which
        // ends the parse with null.
        if (result.optBoolean("success")) {
            JSONObject dataJson = null;
            if (extracted(result, "data")) {
                dataJson = result.optJSONObject("data");
                if (!dataJson.isNull("result")) {
                    JSONArray jsonArray = dataJson.optJSONArray("result");
                    // A missing or empty array returns null without touching statsList, so isEmpty
                    // and getStatsList still show the previous parse.
                    if (jsonArray == null || jsonArray.length() == 0)
                        return stats;

                    // The same list object is reused and cleared on each full parse, so a list
                    // returned by an earlier call changes along with it.
                    if (statsList == null)
                        statsList = new ArrayList<ResCountStats>();
                    else statsList.clear();
                    int length = jsonArray.length();
                    for ( int i = 0; i < length; i++ ) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        ResCountStats countStats = ResCountStats.parseJson(jsonObject);
                        // parseJson returns null for entries without news_id or news_url, and
                        // those are skipped, so the list can be shorter than the array.
                        if (countStats != null) {
                            statsList.add(countStats);
                        }
                    }
                    stats = statsList;
                }
            }
        }
        return stats;
    }

    private boolean extracted(JSONObject jsonObject, String name) {
        return jsonObject != null && !jsonObject.isNull(name);
    }
}
