/*
 * Page-style block of the home response: an update time and a list of HomeStyles read from a JSON
 * array. parseJson builds a new list whenever "data" is present, replacing any earlier list. It
 * skips entries that are not objects and entries that HomeStyles.parsonStylesJson rejects with
 * null.
 */
package com.braranor.sumebrowser.request.response;

import com.braranor.sumebrowser.flipboarddemo.data.HomeStyles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageStylesResponce{

    private long updatetime;

    private List<HomeStyles> data;

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public List<HomeStyles> getData() {
        return data;
    }

    public void setData(List<HomeStyles> data) {
        this.data = data;
    }

    public void parseJson(JSONObject jsonObject) {
        if(jsonObject != null){
            // A missing update time keeps the earlier value, which is 0 on a new object.
            if(!jsonObject.isNull("updatetime")) {
                updatetime = jsonObject.optLong("updatetime");
            }
            if(!jsonObject.isNull("data")) {
                data = new ArrayList<>();
                JSONArray dataArray=  jsonObject.optJSONArray("data");
                int count = dataArray.length();
                // An array of three entries whose second entry is a plain string gives at most two
                // styles, in array order.
                for (int i = 0; i < count; i++) {
                    JSONObject levelObj = dataArray.optJSONObject(i);
                    if (levelObj != null) {
                        HomeStyles styles = HomeStyles.parsonStylesJson(levelObj);
                        if (styles != null)
                            data.add(styles);

                    }
                }
            }
        }
    }
}
