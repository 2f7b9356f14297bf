package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.ETodayRecommend;

import java.util.List;

/**
 * Answer of /cn_ume_api/v1/marquee: the recommendation image, the list version and the items.
 */
public class TodayRecommendResp extends ResponseStatus {
    private String imgurl;
    /**
     * A primitive int, so an answer without ver reads as version 0.
     */
    private int ver;
    /**
     * null, not empty, when the answer has no news.
     */
    private List<ETodayRecommend> news;

    public String getImgurl() {
        return imgurl;
    }

    public int getVer() {
        return ver;
    }

    public List<ETodayRecommend> getNews() {
        return news;
    }
}
