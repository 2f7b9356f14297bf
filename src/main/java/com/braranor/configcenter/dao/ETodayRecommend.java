package com.braranor.configcenter.dao;

/**
 * One today-recommend ticker entry, shown until the end time (ms). A row of ETODAY_RECOMMEND.
 */
public class ETodayRecommend {

    /**
     * Null until inserted; ETODAY_RECOMMEND has no AUTOINCREMENT, so freed top ids can recur.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * Milliseconds in a NOT NULL column. Left unset it is 0, which is earlier than any current
     * time.
     */
    private long end;

    public ETodayRecommend() {
    }

    public ETodayRecommend(Long id) {
        this.id = id;
    }

    public ETodayRecommend(Long id, String title, String url, long end) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.end = end;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
