package com.braranor.sumebrowser.request.response;

import java.util.List;

/**
 * The server's bottom bar tabs (HomeDataManager): status "OK" or an error message, the tabs'
 * names and pages, and tabs_ut, when they last changed. Read with fastjson, hence the setters.
 */
public class BottombarConfigResponseBean {
    private String status;
    private String errMsg;
    /**
     * Field names are camelCase here, unlike the snake_case of the other response beans.
     */
    private long tabsUt;
    private List<TabsBean> tabs;

    /**
     * Compare with "OK" before reading the tabs; otherwise errMsg tells why.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public long getTabsUt() {
        return tabsUt;
    }

    public void setTabsUt(long tabsUt) {
        this.tabsUt = tabsUt;
    }

    /**
     * Null when the answer carries no tabs.
     */
    public List<TabsBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
    }

    @Override
    public String toString() {
        // Prints only the number of tabs: 0 when the list is null.
        return "BottombarConfigResponseBean{status=" + status + ", tabsUt=" + tabsUt + ", tabs="
                + (tabs == null ? 0 : tabs.size()) + "}";
    }

    public static class TabsBean {
        private String name;
        private String url;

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
    }
}
