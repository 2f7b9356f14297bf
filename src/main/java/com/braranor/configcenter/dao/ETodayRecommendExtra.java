package com.braranor.configcenter.dao;

/**
 * Image url and version of the today-recommend list, a single row under id 1 of
 * ETODAY_RECOMMEND_EXTRA.
 */
public class ETodayRecommendExtra {

    /**
     * The single row lives under id 1; saving with a null id inserts a second row instead of
     * replacing that one.
     */
    private Long id;
    private String imgurl;
    private int ver;

    public ETodayRecommendExtra() {
    }

    public ETodayRecommendExtra(Long id) {
        this.id = id;
    }

    public ETodayRecommendExtra(Long id, String imgurl, int ver) {
        this.id = id;
        this.imgurl = imgurl;
        this.ver = ver;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
