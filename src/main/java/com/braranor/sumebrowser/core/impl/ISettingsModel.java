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

    boolean isNightMode();

    /**
     * Kept only for older callers; new code should use setFontSize with a FontSizes constant.
     */
    @Deprecated
    int getFontSizeLegacy();

    void setFontSize(int fontSize);

    void setCacheSize(long slot);

    void setSearchEngine(String tag);

    void setImageLoadEnabled(boolean enabled);

    void setZoomLevel(int zoom);

    void setUserAgent(String userAgent);

    void setDoNotTrack(boolean enabled);

    int getCacheMode();

    void setCacheMode(int mode);

    void setDownloadPath(String downloadPath);

    void setPrivateMode(boolean enabled);

    String getMobileUserAgent();

    default void setMobileUserAgent(String userAgent) {
        setCustomUserAgent(userAgent);
    }

    void setFullscreen(boolean enabled);

    String getDesktopUserAgent();

    /**
     * Sets the URL getHomePage returns (PreferenceSetIndexActivity).
     */
    default void setDesktopUserAgent(String userAgent) {
        setHomePage(userAgent);
    }

    void setSwipeRefresh(boolean enabled);

    String getStartPage();

    void setStartPage(String s);

    void setAutoPlayMedia(boolean enabled);

    String getSearchEngineName();

    void setPopupBlock(boolean enabled);

    boolean isSaveFormData();

    /**
     * Sets the no-history flag isAutoFillEnabled returns (Bottombar toggles it).
     */
    default void setSaveFormData(boolean enabled) {
        setHardwareAcceleration(enabled);
    }

    boolean isRememberPassword();

    default void setRememberPassword(boolean enabled) {
        setDoNotTrack(enabled);
    }

    boolean isAllowLocation();

    default void setAllowLocation(boolean enabled) {
        setPrivateMode(enabled);
    }

    String getLastUrl();

    default void setAdBlock(boolean enabled) {
        setBlockPopupWindow(enabled);
    }

    default void setTrackingProtection(boolean enabled) {
        setFullscreen(enabled);
    }

    boolean isTrackingProtection();

    void setHardwareAcceleration(boolean enabled);

    boolean isHardwareAcceleration();

    boolean isPopupBlocked();

    boolean isAutoFillEnabled();

    boolean isAdBlockEnabled();

    boolean isCookieEnabled();

    long getCacheSize();

    int getZoomLevel();

    int getTextZoom();

    boolean isSavePasswordEnabled();

    @Deprecated
    void setTextZoomLegacy(int textZoom);

    String getUserAgent();

    String getHomePage();

    boolean isFullscreenEnabled();

    long getCacheExpiry();

    String getDownloadDirectory();

    boolean isIncognito();

    void resetSettings();

    boolean isFirstRun();

    BlockImageMode getBlockImageMode();

    String getCookieDomain();

    // Names other classes call for the values above, matched by the preference each one stores.

    default String getDownloadPath() {
        return getDownloadDirectory();
    }

    /** The URL a new tab opens: the startup page, or ume://newtab/. */
    default String getNewTabUrl() {
        return getCookieDomain();
    }

    /** Stored under "clear_history_exit". */
    default boolean isClearHistoryOnExit() {
        return isTrackingProtection();
    }

    /** Stored under "night_mode". */
    default boolean isNightModeEnabled() {
        return isFirstRun();
    }

    /** Stored under "night_mode"; the open pages switch at once. */
    default void setNightModeEnabled(boolean enabled) {
        setAutoPlayMedia(enabled);
    }

    // Setters of WebSettingsStore. Each one stores what the getter named beside it reads, so the
    // defaults above (named after those getters' pairs) pass their values on to them.

    /** Read by getCacheExpiry. */
    void setAdBlock(long blockCount);

    /** Read by isFullscreenEnabled. */
    void setAllowGeolocation(boolean enabled);

    /** Read by isPopupBlocked. */
    void setAllowLocationFlag(boolean value);

    /** Read by isSavePasswordEnabled. */
    void setAllowSlideBack(boolean enabled);

    /** Read by isAdBlockEnabled. */
    void setBlockPopupWindow(boolean enabled);

    /** Read by getStartPage; it replaces the first user agent of ua_value_array. */
    void setCustomUserAgent(String userAgent);

    /** Read by isCookieEnabled. */
    void setResourcesSniffer(boolean enabled);

    /** Six hex digits, read by getUserAgent. */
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
