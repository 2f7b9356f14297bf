package com.braranor.configcenter.dao;

/**
 * One content tab of the home page news area: its title, its page url and the two news
 * channel ids the tab page passes on (pageTabsTop, pageTabsBottom); a row of ECONTENT_TAB.
 */
public class EContentTab {

    private Long id;
    private String name;
    private String url;
    /**
     * Integer, not int, so a missing channel id stays null and maps to a NULL column instead of 0.
     */
    private Integer pageTabsTop;
    private Integer pageTabsBottom;

    public EContentTab() {
    }

    public EContentTab(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, which EContentTabDao.readEntity relies on.
     */
    public EContentTab(Long id, String name, String url, Integer pageTabsTop, Integer pageTabsBottom) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.pageTabsTop = pageTabsTop;
        this.pageTabsBottom = pageTabsBottom;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPageTabsTop() {
        return pageTabsTop;
    }

    public void setPageTabsTop(Integer pageTabsTop) {
        this.pageTabsTop = pageTabsTop;
    }

    public Integer getPageTabsBottom() {
        return pageTabsBottom;
    }

    public void setPageTabsBottom(Integer pageTabsBottom) {
        this.pageTabsBottom = pageTabsBottom;
    }
}
