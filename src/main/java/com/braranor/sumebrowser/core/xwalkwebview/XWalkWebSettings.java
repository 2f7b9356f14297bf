/*
 * Maps the browser's IKWebSettings onto a Crosswalk XWalkSettings object supplied by the caller,
 * together with a fixed private-mode flag. Setters with a Crosswalk counterpart forward straight
 * to it. The layout algorithm is translated from one enum to the other. Cookie acceptance goes
 * through an XWalkCookieManager instead of the settings object. Several getters return fixed
 * values instead of reading XWalkSettings.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import com.braranor.sumebrowser.core.apis.IKWebSettings;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkSettings;

public class XWalkWebSettings implements IKWebSettings {
    private final XWalkSettings settings;
    /**
     * Fixed at construction; isPrivateMode reports it and nothing changes it afterwards.
     */
    private final boolean incognito;

    /**
     * The settings reference is stored as given, so every setter acts directly on the settings of
     * the view that owns it.
     */
    public XWalkWebSettings(XWalkSettings settings, boolean incognito) {
        this.settings = settings;
        this.incognito = incognito;
    }

    @Override
    public boolean isPrivateMode() {
        return incognito;
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm alg) {
        // The conversion happens on each call through toXWalkLayoutAlgorithm below.
        settings.setLayoutAlgorithm(toXWalkLayoutAlgorithm(alg));
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {

    }

    @Override
    public boolean isLoadsImagesAutomatically() {
        return false;
    }

    @Override
    public void setMinimumFontSize(int size) {

    }

    @Override
    public void setMinimumLogicalFontSize(int size) {

    }

    @Override
    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    @Override
    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    @Override
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {

    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {

    }

    @Override
    public void setGeolocationDatabasePath(String path) {

    }

    @Override
    public void setSavePassword(boolean save) {

    }

    @Override
    public void setDatabasePath(String path) {

    }

    @Override
    public void setWebDatabaseEnabled(boolean enable) {
        // always enabled, the flag is ignored
        settings.setDatabaseEnabled(true);
    }

    @Override
    public void setFantasyFontFamily(String font) {

    }

    /**
     * This switches DOM storage on in Crosswalk, which is a different setting from the database
     * flag set by setWebDatabaseEnabled.
     */
    @Override
    public void setDatabaseEnabled(boolean enable) {
        // always enabled, the flag is ignored
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void setSaveFormData(boolean enable) {
        settings.setSaveFormData(enable);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {

    }

    /**
     * Applied through a newly created XWalkCookieManager, not through XWalkSettings.
     */
    @Override
    public void setAcceptCookie(boolean flag) {
        new XWalkCookieManager().setAcceptCookie(flag);
    }

    @Override
    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    @Override
    public void setBlockNetworkImage(boolean blockNetworkImage) {
        settings.setBlockNetworkImage(blockNetworkImage);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setPluginState(PluginState state) {

    }

    @Override
    public void setNeedInitialFocus(boolean flag) {

    }

    @Override
    public void setPluginsEnabled(boolean enabled) {

    }

    @Override
    public boolean isAppCacheEnabled() {
        return true;
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {

    }

    @Override
    public boolean isDatabaseEnabled() {
        return false;
    }

    @Override
    public void setBuiltInZoomControls(boolean support) {

    }

    @Override
    public boolean isSupportZoom() {
        return false;
    }

    /**
     * Translates each of the four IKWebSettings layouts to the Crosswalk constant of the same
     * name; e.g. SINGLE_COLUMN gives XWalkSettings.LayoutAlgorithm.SINGLE_COLUMN. Any other
     * constant falls to NARROW_COLUMNS. A null argument makes the switch throw
     * NullPointerException.
     */
    private XWalkSettings.LayoutAlgorithm toXWalkLayoutAlgorithm(IKWebSettings.LayoutAlgorithm alg) {
        XWalkSettings.LayoutAlgorithm newAlg;

        switch (alg) {
            case NORMAL:
                newAlg = XWalkSettings.LayoutAlgorithm.NORMAL;
                break;
            case SINGLE_COLUMN:
                newAlg = XWalkSettings.LayoutAlgorithm.SINGLE_COLUMN;
                break;
            case NARROW_COLUMNS:
                newAlg = XWalkSettings.LayoutAlgorithm.NARROW_COLUMNS;
                break;
            case TEXT_AUTOSIZING:
                newAlg = XWalkSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                break;
            default:
                newAlg = XWalkSettings.LayoutAlgorithm.NARROW_COLUMNS;
        }

        return newAlg;
    }
}
