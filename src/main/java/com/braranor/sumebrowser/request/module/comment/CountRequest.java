/*
 * Joins the news ids of a list of home resources into one comma-separated string, so ids a, b and
 * c become "a,b,c". A null or empty list returns early and keeps the previous value.
 */
package com.braranor.sumebrowser.request.module.comment;

import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

import java.util.List;

public class CountRequest {

    private String news_id = "";

    public void addNewsId(List<HomeResource> resources) {
        if (resources == null || resources.isEmpty())
            return;
        StringBuffer stringBuffer = new StringBuffer();
        for (HomeResource resource : resources) {
            if (stringBuffer.length() > 0)
                stringBuffer.append(",");
            stringBuffer.append(resource.getNews_id());
        }
        this.news_id = stringBuffer.toString();
    }
}
