package com.braranor.sumebrowser.core.apis;

/**
 * Settings of one BrowserWebView. The implementations (AndroidWebSettings, XWalkWebSettings) and
 * WebSettingsStore fix which engine setting each method reaches; it is not always the namesake.
 */
public interface IKWebSettings {
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    boolean isPrivateMode();

    void setJavaScriptEnabled(boolean flag);

    void setLoadsImagesAutomatically(boolean flag);

    boolean isLoadsImagesAutomatically();

    void setDatabaseEnabled(boolean flag);

    boolean isDatabaseEnabled();

    void setAppCacheEnabled(boolean flag);

    boolean isAppCacheEnabled();

    void setSupportZoom(boolean supportZoom);

    boolean isSupportZoom();

    void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    void setBuiltInZoomControls(boolean enabled);

    void setMinimumFontSize(int size);

    void setMinimumLogicalFontSize(int size);

    void setDefaultFontSize(int size);

    void setDefaultFixedFontSize(int size);

    void setTextZoom(int textZoom);

    void setDefaultTextEncodingName(String encoding);

    void setGeolocationEnabled(boolean enabled);

    void setGeolocationDatabasePath(String value);

    void setUseWideViewPort(boolean value);

    void setUserAgentString(String value);

    String getUserAgentString();

    void setLoadWithOverviewMode(boolean value);

    void setDatabasePath(String value);

    void setFantasyFontFamily(String value);

    void setSaveFormData(boolean value);

    void setAllowFileAccess(boolean value);

    void setSavePassword(boolean value);

    void setAcceptCookie(boolean value);

    void setSupportMultipleWindows(boolean value);

    void setJavaScriptCanOpenWindowsAutomatically(boolean value);

    void setPluginState(PluginState state);

    void setBlockNetworkImage(boolean value);

    void setNeedInitialFocus(boolean value);

    void setPluginsEnabled(boolean value);

    void setMediaPlaybackRequiresUserGesture(boolean value);

    /**
     * AndroidWebSettings implements this one; XWalkWebSettings implements setWebDatabaseEnabled.
     */
    default void setDomStorageEnabled(boolean flag) {
        setWebDatabaseEnabled(flag);
    }

    default void setWebDatabaseEnabled(boolean flag) {
    }
}
