/*
 * Resources block of the home response: an update time and a list of HomeResource items read from
 * a JSON array. When "data" is present, parseJson replaces any earlier list with a fresh one. It
 * skips non-object entries and those that HomeResource.parsonResourceJson turns into null.
 */
package com.braranor.sumebrowser.request.response;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResResponce{

    private long updatetime;

    private List<HomeResource> data;

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public List<HomeResource> getData() {
        return data;
    }

    public void setData(List<HomeResource> data) {
        this.data = data;
    }

    public void parseJson(JSONObject jsonObject) {
        if(jsonObject != null){
            // Without "updatetime" the earlier value stays, which is 0 for a new object.
            if(!jsonObject.isNull("updatetime")) {
                updatetime = jsonObject.optLong("updatetime");
            }
            if(!jsonObject.isNull("data")) {
                data = new ArrayList<>();
                JSONArray dataArray=  jsonObject.optJSONArray("data");
                int count = dataArray.length();
                // Order follows the array, and dropped entries leave no gaps, so three entries
                // with one rejected give a list of two.
                for (int i = 0; i < count; i++) {
                    JSONObject levelObj = dataArray.optJSONObject(i);
                    if (levelObj != null) {
                        HomeResource pog = HomeResource.parsonResourceJson(levelObj);
                        if (pog != null)
                            data.add(pog);

                    }
                }
            }
        }
    }
}
