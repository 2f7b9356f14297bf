/*
 * Describes one group of home pages: a group id, a page count and a list of comma-separated layout
 * strings, parsed from JSON by parsonStylesJson. The parser fills only the raw layout strings.
 * convertPageStyle must run afterwards to build the PageStyle list that getPageLayouts and
 * getPageStyleWithIndex read.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页页面class
 */

public class HomeStyles {
    private int gid;//组ID
    private int pageCount;//单页面的数目
    private List<String> layout;//页面样式
    /**
     * Starts empty and is filled only by convertPageStyle.
     */
    private List<PageStyle> pageLayouts = new ArrayList();

    public HomeStyles() {

    }


    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Rebuilds pageLayouts from layout, one PageStyle per string in the same order; a malformed
     * string still yields a PageStyle, whose isValid is false.
     */
    public void convertPageStyle(){

        if(pageLayouts!=null){
            pageLayouts.clear();
        }

        if(layout!=null&&layout.size()>0){
            for(String page_string:layout){
                PageStyle item_page_style = new PageStyle(page_string);
                pageLayouts.add(item_page_style);
            }
        }

    }

    public List<PageStyle> getPageLayouts(){
        return pageLayouts;
    }

    public List<String> getLayout() {
        return layout;
    }

    public void setLayout(List<String> layout) {
        this.layout = layout;
    }

    /**
     * 根据相对index 获得真实的PageStyle
     */
    public PageStyle getPageStyleWithIndex(int index){
        // Wraps an index only once: with pageCount 3, index 4 maps to 1 while 7 maps to 4; the
        // result must be below the size of pageLayouts or get throws.
        if(index>=this.pageCount){
            index = index - this.pageCount;
        }
        return pageLayouts.get(index);
    }

    /**
     *  json数据 映射为 HomeStyles
     */
    public static HomeStyles parsonStylesJson(JSONObject json){

        if( json == null ){
            return null;
        }

        HomeStyles styles = new HomeStyles();
        if(!json.isNull("gid")){
            styles.setGid(json.optInt("gid"));
        }

        if(!json.isNull("pageCount")){
            styles.setPageCount(json.optInt("pageCount"));
        }

        if(!json.isNull("layout")){
            JSONArray array = json.optJSONArray("layout");
            List<String> page_list = new ArrayList<>();
            int length = array.length();
            if(length>0){
                for(int index=0;index<length;index++){
                    String value = array.optString(index);
                    // Empty entries are dropped, so the layout list can be shorter than the JSON
                    // array.
                    if(!TextUtils.isEmpty(value)){
                        page_list.add(value);
                    }
                }
            }
            styles.setLayout(page_list);
        }

        return styles;
    }


}
