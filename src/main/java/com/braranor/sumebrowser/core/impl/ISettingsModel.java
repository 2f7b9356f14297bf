package com.braranor.sumebrowser.core.impl;

/**
 * Settings contract the web layer reads through WebEngine.getInstance().getSettingsModel();
 * KWebPage uses it for the download directory and the desktop and mobile user-agent strings.
 */
public interface ISettingsModel {
    void setCacheExpiry(long slot);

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

    void setMobileUserAgent(String userAgent);

    void setFullscreen(boolean enabled);

    String getDesktopUserAgent();

    void setDesktopUserAgent(String userAgent);

    void setSwipeRefresh(boolean enabled);

    String getStartPage();

    void setStartPage(String s);

    void setAutoPlayMedia(boolean enabled);

    String getSearchEngineName();

    void setPopupBlock(boolean enabled);

    boolean isSaveFormData();

    void setSaveFormData(boolean enabled);

    boolean isRememberPassword();

    void setRememberPassword(boolean enabled);

    boolean isAllowLocation();

    void setAllowLocation(boolean enabled);

    String getLastUrl();

    void setAdBlock(boolean enabled);

    void setTrackingProtection(boolean enabled);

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
