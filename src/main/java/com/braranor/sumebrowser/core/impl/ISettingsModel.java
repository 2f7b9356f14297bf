package com.braranor.sumebrowser.core.impl;

/**
 * Settings contract the web layer reads through WebEngine.getInstance().getSettingsModel();
 * KWebPage uses it for the download directory and the desktop and mobile user-agent strings.
 */
public interface ISettingsModel {
    /**
     * Stores the value getCacheExpiry returns (the count of blocked ads, see AdBlocker).
     */
    default void setCacheExpiry(long slot) {
        setAdBlock(slot);
    }

    void setBlockImageMode(BlockImageMode mode);

    void setHomePage(String homepage);

    void setJavaScriptEnabled(boolean enabled);

    boolean isJavaScriptEnabled();

    boolean isNightMode();

    /**
     * Kept only for older callers; new code should use setFontSize with a FontSizes constant.
     */
    @Deprecated
    int getFontSizeLegacy();

    void setFontSize(int fontSize);

    void setCacheSize(long slot);

    void setSearchEngine(String tag);

    void setAcceptCookies(boolean enabled);

    void setUserAgentType(int type);

    void setUserAgent(String userAgent);

    void setRememberPassword(boolean enabled);

    int getUserAgentType();

    void setTrafficBoost(int mode);

    void setDownloadPath(String downloadPath);

    void setSaveFormDataEnabled(boolean enabled);

    String getMobileUserAgent();

    default void setMobileUserAgent(String userAgent) {
        setCustomUserAgent(userAgent);
    }

    void setClearHistoryOnExit(boolean enabled);

    String getDesktopUserAgent();

    void setRestoreTabOnStart(boolean enabled);

    String getCustomUserAgent();

    void setStartPage(String s);

    void setNightMode(boolean enabled);

    String getSearchEngineName();

    void setAdBlockEnabled(boolean enabled);

    boolean isAcceptCookies();

    /**
     * Sets the no-history flag isIncognito returns (Bottombar toggles it).
     */
    default void setSaveFormData(boolean enabled) {
        setIncognito(enabled);
    }

    boolean isRememberPassword();

    boolean isSaveFormDataEnabled();

    String getLastUrl();

    default void setAdBlock(boolean enabled) {
        setBlockPopupWindow(enabled);
    }

    boolean isClearHistoryOnExit();

    void setIncognito(boolean enabled);

    boolean isRestoreTabOnStart();

    boolean isPopupBlocked();

    boolean isBlockPopupWindow();

    boolean isAdBlockEnabled();

    boolean isResourcesSniffer();

    long getCacheSize();

    int getFontSize();

    int getTrafficBoost();

    boolean isAllowSlideBack();

    @Deprecated
    void setTextZoomLegacy(int textZoom);

    String getWebPageColor();

    String getHomePage();

    boolean isAllowGeolocation();

    long getCacheExpiry();

    String getDownloadDirectory();

    boolean isIncognito();

    void resetSettings();

    BlockImageMode getBlockImageMode();

    String getStartPage();

    // Names other classes call for the values above, matched by the preference each one stores.

    default String getDownloadPath() {
        return getDownloadDirectory();
    }

    /** The URL a new tab opens: the startup page, or ume://newtab/. */
    default String getNewTabUrl() {
        return getStartPage();
    }

    /** Stored under "night_mode". */
    default boolean isNightModeEnabled() {
        return isNightMode();
    }

    /** Stored under "night_mode"; the open pages switch at once. */
    default void setNightModeEnabled(boolean enabled) {
        setNightMode(enabled);
    }

    // Setters of WebSettingsStore. Each one stores what the getter named beside it reads, so the
    // defaults above (named after those getters' pairs) pass their values on to them.

    /** Read by getCacheExpiry. */
    void setAdBlock(long blockCount);

    /** Read by isAllowGeolocation. */
    void setAllowGeolocation(boolean enabled);

    /** Read by isPopupBlocked. */
    void setAllowLocationFlag(boolean value);

    /** Read by isAllowSlideBack. */
    void setAllowSlideBack(boolean enabled);

    /** Read by isBlockPopupWindow. */
    void setBlockPopupWindow(boolean enabled);

    /** Read by getCustomUserAgent; it replaces the first user agent of ua_value_array. */
    void setCustomUserAgent(String userAgent);

    /** Read by isResourcesSniffer. */
    void setResourcesSniffer(boolean enabled);

    /** Six hex digits, read by getWebPageColor. */
    void setWebPageColor(String value);

    /**
     * Image-loading policy returned by getBlockImageMode.
     */
    enum BlockImageMode {
        Default,
        BlockImage,
        BlockImageMobileNet
    }

    /**
     * Plain int codes from 0 to 2, so a stored value can be compared directly against these
     * constants.
     */
    class LoadModes {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
    }

    /**
     * Ordered from 0 (SMALLEST) to 4 (LARGEST), so a larger value always means larger text.
     */
    class FontSizes {
        public static final int SMALLEST = 0;
        public static final int SMALL = 1;
        public static final int NORMAL = 2;
        public static final int LARGE = 3;
        public static final int LARGEST = 4;
    }
}
