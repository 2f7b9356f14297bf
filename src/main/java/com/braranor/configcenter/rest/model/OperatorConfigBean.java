package com.braranor.configcenter.rest.model;

import java.io.Serializable;
import java.util.List;

/**
 * Per-operator settings from /cn_ume_api/v2/settings or assets operator_config/&lt;code&gt;.json,
 * read with fastjson (hence the setters) and kept serialized by OperatorConfigManager.
 */
public class OperatorConfigBean implements Serializable {
    /**
     * Held at 1 in every nested bean, so stored copies still deserialize after fields are added.
     * Changing a field's type or class makes old stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as the String given in the JSON; nothing here turns it into a boolean.
     */
    private String queryUrlSecuSwitch;
    /**
     * Any section missing from the JSON stays null, so each getter's result is checked before use.
     */
    private HomePageBean homePage;
    private SearchEngineBean searchEngine;
    private SplashBean splash;
    private BookMarksBean bookMarks;
    private SettingsBean settings;

    public String getQueryUrlSecuSwitch() {
        return queryUrlSecuSwitch;
    }

    public void setQueryUrlSecuSwitch(String queryUrlSecuSwitch) {
        this.queryUrlSecuSwitch = queryUrlSecuSwitch;
    }

    public HomePageBean getHomePage() {
        return homePage;
    }

    public void setHomePage(HomePageBean homePage) {
        this.homePage = homePage;
    }

    public SearchEngineBean getSearchEngine() {
        return searchEngine;
    }

    public void setSearchEngine(SearchEngineBean searchEngine) {
        this.searchEngine = searchEngine;
    }

    public SplashBean getSplash() {
        return splash;
    }

    public void setSplash(SplashBean splash) {
        this.splash = splash;
    }

    public BookMarksBean getBookMarks() {
        return bookMarks;
    }

    public void setBookMarks(BookMarksBean bookMarks) {
        this.bookMarks = bookMarks;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    /** Home page: type 0 is the default home page, otherwise url is used. */
    public static class HomePageBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A primitive int, so a missing type reads as 0, which means the default home page.
         */
        private int type;
        private String url;
        /**
         * The underscore name is the JSON key. fastjson derives the key from the
         * setGovernment_site_toggle setter, so renaming that method changes the key it expects.
         */
        private boolean government_site_toggle;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isGovernment_site_toggle() {
            return government_site_toggle;
        }

        public void setGovernment_site_toggle(boolean government_site_toggle) {
            this.government_site_toggle = government_site_toggle;
        }
    }

    /** Default search engine, by name. */
    public static class SearchEngineBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Splash screen switch and type. */
    public static class SplashBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both are primitive: a missing toggle reads as false and a missing type as 0.
         */
        private boolean toggle;
        private int type;

        public boolean isToggle() {
            return toggle;
        }

        public void setToggle(boolean toggle) {
            this.toggle = toggle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** Bookmarks preset by the operator. */
    public static class BookMarksBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * null when the bookmarks section has no data list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One preset bookmark; name or url is null when its key is missing.
         */
        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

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

    /** Settings section; handed out by OperatorConfigManager.getSettings(), no field is read. */
    public static class SettingsBean implements Serializable {
        /**
         * With no fields, the contents of the settings section are dropped when parsed. Only
         * whether the section was present (non-null) survives.
         */
        private static final long serialVersionUID = 1L;
    }
}
