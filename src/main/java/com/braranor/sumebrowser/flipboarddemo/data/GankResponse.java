/*
 * Holds a parsed response whose results map groups HomePageItem lists by key.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import java.util.List;
import java.util.Map;

public class GankResponse {

    public List<String> category;
    public boolean error;
    public Map<String,List<HomePageItem>> results;

    public boolean hasData(){
        // True only for a non-null, non-empty map.
        return results != null  && results.size()>0 ? true : false;
    }

}
