/*
 * Home-page response that adds a resources block and a page-style block to the base status fields.
 * parseJson reads the status first, then passes the "resources" and "pageStyle" sub-objects to
 * their own parsers.
 */
package com.braranor.sumebrowser.request.response;

import org.json.JSONObject;

public class HomeResponce extends BaseResponse{

    private ResResponce resources;

    private PageStylesResponce pageStyle;

    public ResResponce getResources() {
        return resources;
    }

    public void setResources(ResResponce resources) {
        this.resources = resources;
    }

    public PageStylesResponce getPageStyle() {
        return pageStyle;
    }

    public void setPageStyle(PageStylesResponce pageStyle) {
        this.pageStyle = pageStyle;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if(jsonObject != null){
            super.parseJson(jsonObject);
            // Each block is built only while it is still null, so a second parseJson, or one after
            // setResources or setPageStyle, keeps the existing block. A missing sub-object reaches
            // the parser as null and leaves a block with updatetime 0 and null data.
            if(resources == null) {
                resources = new ResResponce();
                resources.parseJson(jsonObject.optJSONObject("resources"));
            }

            if(pageStyle == null) {
                pageStyle = new PageStylesResponce();
                pageStyle.parseJson(jsonObject.optJSONObject("pageStyle"));
            }
        }
    }
}
