/*
 * Stores browser web settings in a private SharedPreferences file named "webconfig" and pushes
 * them onto registered IKWebSettings objects. getInstance creates one shared instance lazily.
 * addSettingsAndObserver runs applySettings once on each new settings object, so it starts from
 * every stored value. After that, most setters write their key and copy the new value to each
 * registered object, while some only store it. Registered CashCallback observers hear about
 * night-mode and page-color changes. Getters read with fixed defaults, and several clamp or
 * validate what they read.
 */
package com.braranor.sumebrowser.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.braranor.commontools.util.NetworkUtils;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.apis.IKWebSettings;

import java.util.Iterator;
import java.util.LinkedList;

public class WebSettingsStore implements ISettingsModel {

    /**
     * Returns the current instance without creating one, so it is null until getInstance has run
     * once.
     */
    protected static WebSettingsStore peekInstance() {
        return instance;
    }

    /**
     * The first call builds the instance from its context. Later calls return that same instance
     * and ignore their context argument.
     */
    public static WebSettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new WebSettingsStore(context);
        }
        return instance;
    }

    /**
     * Every field is set here. getDir with mode 0 (MODE_PRIVATE) creates each directory if it is
     * missing, and applySettings later hands their paths to each settings object. The one editor
     * is shared by all setters, and each put is followed by apply(), which updates memory at once
     * and writes to disk in the background.
     */
    private WebSettingsStore(Context context) {
        appContext = context;
        resources = context.getResources();
        prefs = context.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appCachePath = context.getDir("appcache", 0).getPath();
        databasesPath = context.getDir("databases", 0).getPath();
        geolocationPath = context.getDir("geolocation", 0).getPath();
        webSettingsList = new LinkedList<>();
        observers = new LinkedList<>();
    }

    /**
     * A null argument reports false and never reaches the list.
     */
    public boolean containsSettings(IKWebSettings webSettings) {
        return webSettings != null && webSettingsList.contains(webSettings);
    }

    /**
     * Matches by equals, while removeSettingsAndObserver matches by identity.
     */
    public void removeSettings(IKWebSettings webSettings) {
        webSettingsList.remove(webSettings);
    }

    /**
     * applySettings runs only when the object is not already in the list, so adding it twice
     * neither reapplies nor duplicates it. A null observer is skipped, and an observer already
     * present (by equals) is not added again. Each list has its own lock, so the two registrations
     * are independent.
     */
    public void addSettingsAndObserver(@NonNull IKWebSettings webSettings, CashCallback observer) {
        synchronized (webSettingsList) {
            if (!webSettingsList.contains(webSettings)) {
                applySettings(webSettings);
                webSettingsList.add(webSettings);
            }
        }
        if (observer != null) {
            synchronized (observers) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }
    }

    /**
     * Removes at most one entry from each list: the first one that is the same object (==), not
     * merely an equal one. Passing a null observer leaves the observers untouched.
     */
    public void removeSettingsAndObserver(@NonNull IKWebSettings webSettings, CashCallback observer) {
        synchronized (webSettingsList) {
            Iterator<IKWebSettings> it = webSettingsList.iterator();
            while (it.hasNext()) {
                if (it.next() == webSettings) {
                    it.remove();
                    break;
                }
            }
        }
        if (observer != null) {
            synchronized (observers) {
                Iterator<CashCallback> it2 = observers.iterator();
                while (it2.hasNext()) {
                    if (it2.next() == observer) {
                        it2.remove();
                        break;
                    }
                }

            }
        }
    }

    /**
     * Copies every stored setting onto a newly registered object. cachedUserAgent is read from the
     * object before setUserAgentString further down replaces that value. Because the field is
     * static, the first object ever applied supplies the value that getMobileUserAgent returns
     * afterwards.
     */
    private void applySettings(@NonNull IKWebSettings webSettings) {
        if (cachedUserAgent == null) {
            cachedUserAgent = webSettings.getUserAgentString();
        }
        webSettings.setJavaScriptEnabled(isJavaScriptEnabled());
        webSettings.setDomStorageEnabled(true);
        // setFantasyFontFamily receives the user-agent entry picked by the stored type. For
        // example, type 2 yields the third entry of ua_value_array, and type 0 yields the custom
        // user agent when one is stored.
        webSettings.setFantasyFontFamily(getUserAgentForType(getUserAgentType()));
        webSettings.setLayoutAlgorithm(IKWebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The string stored by setUserAgent, read through getLastUrl with "GBK" as default,
        // becomes the default text encoding.
        webSettings.setDefaultTextEncodingName(getLastUrl());
        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The legacy index goes through getWebPageTextSize. The default index 2 selects the third
        // entry of webpage_text_sizes, and an out-of-range index gives 100.
        webSettings.setTextZoom(getWebPageTextSize(getFontSizeLegacy()));
        // This runs after the text zoom from the legacy font-size index, so the stored
        // zoom level (50 to 150) or the fixed 100 always overrides that value.
        if(!webSettings.isLoadsImagesAutomatically()){
            webSettings.setTextZoom(getFontSize());
        }else{
            webSettings.setTextZoom(100);
        }
        webSettings.setAcceptCookie(isAcceptCookies());
        // setSupportMultipleWindows receives the image-blocking result. In BlockImageMobileNet
        // mode, that result depends on the network in use at the moment this runs.
        webSettings.setSupportMultipleWindows(shouldBlockImages());
        // When the view is in private mode or isIncognito is true, setAllowFileAccess and
        // setSavePassword are forced off, whatever their stored flags say.
        if (webSettings.isPrivateMode() || isIncognito()) {
            webSettings.setAllowFileAccess(false);
            webSettings.setSavePassword(false);
        } else {
            webSettings.setAllowFileAccess(isSaveFormDataEnabled());
            webSettings.setSavePassword(isRememberPassword());
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        // The app-cache directory path from the constructor is passed to setUserAgentString.
        webSettings.setUserAgentString(appCachePath);
        webSettings.setDatabasePath(databasesPath);
        webSettings.setGeolocationDatabasePath(geolocationPath);
        webSettings.setGeolocationEnabled(true);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        // Objects registered later receive the stored value through applySettings instead of this
        // loop.
        prefsEditor.putBoolean(KEY_ENABLE_JAVASCRIPT, enabled).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setJavaScriptEnabled(enabled);
        }
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return prefs.getBoolean(KEY_ENABLE_JAVASCRIPT, true);
    }

    @Override
    public void setTextZoomLegacy(int spinner) {
        // Stores the raw index, and each object gets the array value for it. Nothing overrides
        // that zoom here, so objects keep it until setFontSize or a re-registration changes it.
        prefsEditor.putInt(KEY_FONT_SIZE, spinner).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setTextZoom(getWebPageTextSize(spinner));
        }
    }

    @Override
    public int getFontSizeLegacy() {
        return prefs.getInt(KEY_FONT_SIZE, 2);
    }

    @Override
    public void setFontSize(int fontSize) {
        // Values outside 50 to 150 are dropped without being stored. getFontSize enforces the
        // same range on read.
        if (fontSize < 50 || fontSize > 150) {
            return;
        }
        // Only objects whose isLoadsImagesAutomatically is false take the new zoom, the same test
        // applySettings uses. For example, 120 is stored and pushed, while 160 is neither stored
        // nor pushed.
        prefsEditor.putInt(KEY_TEXT_SIZE, fontSize).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            if(!webSettings.isLoadsImagesAutomatically()){
                webSettings.setTextZoom(fontSize);
            }
        }
    }

    @Override
    public int getFontSize() {
        // A stored value outside 50 to 150 reads back as 100.
        int size = prefs.getInt(KEY_TEXT_SIZE, 100);
        return size < 50 || size > 150 ? 100 : size;
    }

    @Override
    public void setUserAgentType(int value) {
        // Stores the index and pushes the resolved user-agent string the same way applySettings
        // does.
        prefsEditor.putInt(KEY_USER_AGENT, value).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setFantasyFontFamily(getUserAgentForType(value));
        }
    }

    @Override
    public int getUserAgentType() {
        return prefs.getInt(KEY_USER_AGENT, 0);
    }

    @Override
    public String getMobileUserAgent() {
        // Fills the shared cache lazily by building a throwaway WebView and reading its default
        // user agent. An exception or an empty string leaves the cache null, and null is returned.
        // Once the cache is set it is never refreshed.
        if (cachedUserAgent == null) {
            try {
                WebView tmp = new WebView(appContext);
                WebSettings ws = tmp.getSettings();
                String ua = ws.getUserAgentString();
                if (!TextUtils.isEmpty(ua)) {
                    cachedUserAgent = ua;
                }
            } catch (Exception ignored) {
            }
        }
        return cachedUserAgent;
    }

    @Override
    public String getDesktopUserAgent() {
        // Returns the third entry only when the array holds exactly three entries, and an empty
        // string otherwise.
        String[] ua = resources.getStringArray(R.array.ua_value_array);
        return ua.length == 3 ? ua[2] : "";
    }

    @Override
    public void setCustomUserAgent(String url) {
        // Only stored. Registered objects see the new value only when setUserAgentType or
        // applySettings next resolves a user agent for type 0.
        prefsEditor.putString(KEY_CUSTOM_USERAGENT, url).apply();
    }

    @Override
    public String getCustomUserAgent() {
        return prefs.getString(KEY_CUSTOM_USERAGENT, "");
    }

    @Override
    public void setSearchEngine(String value) {
        // setSearchEngine and getSearchEngineName share KEY_CUSTOM_USERPROFILE, with an empty
        // string as default.
        prefsEditor.putString(KEY_CUSTOM_USERPROFILE, value).apply();
    }

    @Override
    public String getSearchEngineName() {
        return prefs.getString(KEY_CUSTOM_USERPROFILE, "");
    }

    @Override
    public void setAcceptCookies(boolean enabled) {
        prefsEditor.putBoolean(KEY_ACCEPT_COOKIES, enabled).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setAcceptCookie(enabled);
        }
    }

    @Override
    public boolean isAcceptCookies() {
        return prefs.getBoolean(KEY_ACCEPT_COOKIES, true);
    }

    @Override
    public void setRememberPassword(boolean enabled) {
        prefsEditor.putBoolean(KEY_REMEMBER_PASSWORDS, enabled).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            // The pushed flag is masked by private mode and incognito exactly as in applySettings,
            // but the stored flag is the raw value. When incognito is later turned off, the stored
            // value applies again on the next registration.
            webSettings.setSavePassword(enabled && !webSettings.isPrivateMode() && !isIncognito());
        }
    }

    @Override
    public boolean isRememberPassword() {
        return prefs.getBoolean(KEY_REMEMBER_PASSWORDS, true);
    }

    @Override
    public void setSaveFormDataEnabled(boolean enabled) {
        prefsEditor.putBoolean(KEY_SAVE_FORMDATA, enabled).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            // Applies the same masking as setRememberPassword. The form-data flag here drives
            // setAllowFileAccess.
            webSettings.setAllowFileAccess(enabled && !webSettings.isPrivateMode() && !isIncognito());
        }
    }

    @Override
    public boolean isSaveFormDataEnabled() {
        return prefs.getBoolean(KEY_SAVE_FORMDATA, true);
    }

    @Override
    public void setUserAgent(String value) {
        prefsEditor.putString(KEY_TEXT_ENCODING, value).apply();
        for (IKWebSettings webSettings : webSettingsList) {
        }
    }


    /**
     * Reads the value written by setUserAgent, with "GBK" as default. applySettings uses it as the
     * default text encoding.
     */
    @Override
    public String getLastUrl() {
        return prefs.getString(KEY_TEXT_ENCODING, "GBK");
    }

    @Override
    public void setClearHistoryOnExit(boolean enabled) {
        // Only stored. No registered object or observer is notified.
        prefsEditor.putBoolean(KEY_CLEAR_HISTORY_EXIT, enabled).apply();
    }

    @Override
    public boolean isClearHistoryOnExit() {
        return prefs.getBoolean(KEY_CLEAR_HISTORY_EXIT, false);
    }

    @Override
    public void setRestoreTabOnStart(boolean enabled) {
        prefsEditor.putBoolean(KEY_RESTORE_TAB_ON_START, enabled).apply();
    }

    @Override
    public boolean isRestoreTabOnStart() {
        return prefs.getBoolean(KEY_RESTORE_TAB_ON_START, false);
    }

    @Override
    public void setDownloadPath(String value) {
        prefsEditor.putString(KEY_DOWNLOAD_FILE_PATH, value).apply();
    }

    @Override
    public String getDownloadDirectory() {
        String path = prefs.getString(KEY_DOWNLOAD_FILE_PATH, "");
        // A missing or empty path falls back to the Download folder under the external storage
        // root.
        return TextUtils.isEmpty(path) ? getDefaultDownloadPath() : path;
    }

    @Override
    public void setNightMode(boolean enabled) {
        // Observers receive the new flag through onCashResult under the observers lock. Settings
        // objects are not touched.
        prefsEditor.putBoolean(KEY_NIGHT_MODE, enabled).apply();
        synchronized (observers) {
            for (CashCallback observer : observers) {
                observer.onCashResult(enabled);
            }
        }
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    @Override
    public void setAdBlockEnabled(boolean enabled) {
        // Only stored. isAdBlockEnabled defaults to true when nothing has been written.
        prefsEditor.putBoolean(KEY_AD_BLOCK, enabled).apply();

    }

    @Override
    public boolean isAdBlockEnabled() {
        return prefs.getBoolean(KEY_AD_BLOCK, true);
    }

    @Override
    public void setAdBlock(long blockCount) {
        // setAdBlock and getCacheExpiry share KEY_AD_BLOCK_COUNT, with 0 as default.
        prefsEditor.putLong(KEY_AD_BLOCK_COUNT, blockCount).apply();
    }

    @Override
    public long getCacheExpiry() {
        return prefs.getLong(KEY_AD_BLOCK_COUNT, 0);
    }

    @Override
    public void setBlockImageMode(BlockImageMode value) {
        // The enum ordinal is the stored form, so reordering BlockImageMode changes what saved
        // values mean. shouldBlockImages then reads the value just put, which apply() has already
        // made visible in memory.
        prefsEditor.putInt(KEY_LOAD_IMAGES, value.ordinal()).apply();
        for (IKWebSettings webSettings : webSettingsList) {
            webSettings.setSupportMultipleWindows(shouldBlockImages());
        }
    }

    @Override
    public BlockImageMode getBlockImageMode() {
        int value = prefs.getInt(KEY_LOAD_IMAGES, BlockImageMode.Default.ordinal());
        // Any stored number below Default's ordinal or above BlockImageMobileNet's falls back to
        // Default.
        if (value < BlockImageMode.Default.ordinal() || value > BlockImageMode.BlockImageMobileNet.ordinal()) {
            return BlockImageMode.Default;
        }
        return BlockImageMode.values()[value];
    }

    @Override
    public void setIncognito(boolean enabled) {
        // Only stored. Objects already registered feel it only through later setRememberPassword
        // or setSaveFormDataEnabled calls, or through a new registration.
        prefsEditor.putBoolean(KEY_INCOGNITO_MODE, enabled).apply();
    }

    @Override
    public boolean isIncognito() {
        return prefs.getBoolean(KEY_INCOGNITO_MODE, false);
    }

    @Override
    public void setTrafficBoost(int value) {
        prefsEditor.putInt(KEY_TRAFFIC_BOOST, value).apply();
    }

    @Override
    public int getTrafficBoost() {
        // The default is 3 when nothing has been stored.
        return prefs.getInt(KEY_TRAFFIC_BOOST, 3);
    }

    @Override
    public void setCacheSize(long value) {
        // setCacheSize and getCacheSize share KEY_TRAFFIC_BYTES, with 0 as default.
        prefsEditor.putLong(KEY_TRAFFIC_BYTES, value).apply();
    }

    @Override
    public long getCacheSize() {
        return prefs.getLong(KEY_TRAFFIC_BYTES, 0);
    }

    @Override
    public void setStartPage(String url) {
        prefsEditor.putString(KEY_STARTUP_URL, url).apply();
    }

    @Override
    public String getStartPage() {
        String str = prefs.getString(KEY_STARTUP_URL, "");
        if (UrlUtils.isValidUrl(str)) {
            str = UrlUtils.fixUrl(str);
        } else if (!"ume://newtab/".equals(str)) {
            str = "ume://newtab/";
        }
        return str;
    }

    @Override
    public void setHomePage(String url) {
        prefsEditor.putString(KEY_HOMEPAGE_URL, url).apply();
    }

    @Override
    public String getHomePage() {
        // Follows the same rule as getStartPage, applied to KEY_HOMEPAGE_URL.
        String homepage = prefs.getString(KEY_HOMEPAGE_URL, "");
        if (UrlUtils.isValidUrl(homepage)) {
            homepage = UrlUtils.fixUrl(homepage);
        } else if (!"ume://newtab/".equals(homepage)) {
            homepage = "ume://newtab/";
        }
        return homepage;
    }

    @Override
    public void setAllowLocationFlag(boolean value) {
        // setAllowLocationFlag and isPopupBlocked share KEY_SHOW_STARTUP_PAGE, with true as
        // default.
        prefsEditor.putBoolean(KEY_SHOW_STARTUP_PAGE, value).apply();
    }

    @Override
    public boolean isPopupBlocked() {
        return prefs.getBoolean(KEY_SHOW_STARTUP_PAGE, true);
    }

    @Override
    public void setBlockPopupWindow(boolean enabled) {
        prefsEditor.putBoolean(KEY_BLOCK_POPUP_WINDOW, enabled).apply();
    }

    @Override
    public boolean isBlockPopupWindow() {
        return prefs.getBoolean(KEY_BLOCK_POPUP_WINDOW, false);
    }

    @Override
    public void setAllowSlideBack(boolean enabled) {
        prefsEditor.putBoolean(KEY_ALLOW_SLIDE_BACK, enabled).apply();
    }

    @Override
    public boolean isAllowSlideBack() {
        return prefs.getBoolean(KEY_ALLOW_SLIDE_BACK, true);
    }

    @Override
    public void setResourcesSniffer(boolean enabled) {
        prefsEditor.putBoolean(KEY_RESOURCES_SNIFFER, enabled).apply();
    }

    @Override
    public boolean isResourcesSniffer() {
        return prefs.getBoolean(KEY_RESOURCES_SNIFFER, false);
    }

    @Override
    public void setWebPageColor(String value) {
        // Accepts only six-character strings. For example, "000000" is stored and sent to each
        // observer through onCashUrl, while "#fff" is dropped with no notification.
        if (!TextUtils.isEmpty(value) && value.length() == 6) {
            prefsEditor.putString(KEY_WEB_PAGE_COLOR, value).apply();
            for (CashCallback observer : observers) {
                observer.onCashUrl(value);
            }
        }

    }

    @Override
    public String getWebPageColor() {
        return prefs.getString(KEY_WEB_PAGE_COLOR, "ffffff");
    }

    @Override
    public boolean isAllowGeolocation() {
        return prefs.getBoolean(KEY_ALLOW_GEOLOCATION, false);
    }

    @Override
    public void setAllowGeolocation(boolean enabled) {
        prefsEditor.putBoolean(KEY_ALLOW_GEOLOCATION, enabled).apply();
    }


    public boolean isDefaultWebPageColor(){
        // Also true when nothing has been stored, because the default is the same "ffffff".
        return "ffffff".equals(prefs.getString(KEY_WEB_PAGE_COLOR, "ffffff"));
    }
    @Override
    public void resetSettings() {
        // Removes every key in "webconfig", so each getter falls back to its default. Registered
        // objects and observers are not notified and keep their current values until settings are
        // applied again.
        prefsEditor.clear().apply();
    }
    private int getWebPageTextSize(int fontSize) {
        // Maps a legacy index to a zoom percentage, giving 100 for a negative index or one past
        // the end of the array.
        int[] sizes = resources.getIntArray(R.array.webpage_text_sizes);
        if (fontSize >= 0 && fontSize < sizes.length) {
            return sizes[fontSize];
        }
        return 100;
    }

    /**
     * Builds the choices from ua_value_array and puts a non-empty custom user agent into slot 0.
     * An out-of-range type or an empty chosen entry falls back to getMobileUserAgent, which can
     * return null.
     */
    private String getUserAgentForType(int cacheMode) {
        String ua = "";
        String[] uas = resources.getStringArray(R.array.ua_value_array);
        if (uas.length > 0) {
            String u = getCustomUserAgent();
            if (!TextUtils.isEmpty(u)) {
                uas[0] = u;
            }
        }
        if (cacheMode >= 0 && cacheMode < uas.length) {
            ua = uas[cacheMode];
        }
        if (TextUtils.isEmpty(ua)) ua = getMobileUserAgent();
        return ua;
    }

    private String getDefaultDownloadPath() {
        return Environment.getExternalStorageDirectory() + "/Download/";
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 1);
            versionName = pi.versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }


    // Images are always blocked in BlockImage mode, and only off Wi-Fi in BlockImageMobileNet mode.
    private boolean shouldBlockImages() {
        BlockImageMode config = getBlockImageMode();
        if (config == BlockImageMode.Default) {
            return false;
        } else if (config == BlockImageMode.BlockImage) {
            return true;
        } else if (config == BlockImageMode.BlockImageMobileNet) {
            // Checks the network at call time. This class does not re-evaluate the result when the
            // network changes.
            return !NetworkUtils.isWifi(appContext);
        } else {
            return false;
        }
    }


    private final Context appContext;
    private final Resources resources;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    private final String appCachePath;
    private final String databasesPath;
    private final String geolocationPath;
    /**
     * Holds the registered settings objects. Each one has had applySettings run on it, and the
     * setters push changes to them.
     */
    private final LinkedList<IKWebSettings> webSettingsList;
    /**
     * Holds the callbacks notified by setNightMode and setWebPageColor.
     */
    private final LinkedList<CashCallback> observers;

    private static WebSettingsStore instance = null;
    /**
     * Static, so it is shared by all callers. It is filled from the first applied settings object
     * or from a throwaway WebView, and is never reset once non-null.
     */
    private static String cachedUserAgent = null;

    private static final String KEY_CORE_TYPE = "core_type";
    private static final String KEY_ENABLE_JAVASCRIPT = "enable_javascript";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_LOAD_IMAGES = "load_images";
    private static final String KEY_ACCEPT_COOKIES = "accept_cookies";
    private static final String KEY_REMEMBER_PASSWORDS = "remember_passwords";
    private static final String KEY_SAVE_FORMDATA = "save_fromdata";
    private static final String KEY_TEXT_ENCODING = "text_encoding";
    private static final String KEY_CLEAR_HISTORY_EXIT = "clear_history_exit";
    private static final String KEY_RESTORE_TAB_ON_START = "restore_tab_on_start";
    private static final String KEY_DOWNLOAD_FILE_PATH = "download_file_path";
    private static final String KEY_AD_BLOCK = "ad_block";
    private static final String KEY_AD_BLOCK_COUNT = "ad_block_count";
    private static final String KEY_INCOGNITO_MODE = "incognito_mode";
    private static final String KEY_TRAFFIC_BOOST = "traffic_boost";
    private static final String KEY_TRAFFIC_BYTES = "traffic_bytes";
    private static final String KEY_STARTUP_URL = "startup_url";
    private static final String KEY_HOMEPAGE_URL = "homepage_url";
    private static final String KEY_SHOW_STARTUP_PAGE = "show_startup_page";
    private static final String KEY_BLOCK_POPUP_WINDOW = "block_popup_window";
    private static final String KEY_ALLOW_SLIDE_BACK = "allow_slide_back";
    private static final String KEY_CUSTOM_USERAGENT = "custom_useragent";
    private static final String KEY_CUSTOM_USERPROFILE = "custom_userprofile";
    private static final String KEY_RESOURCES_SNIFFER = "resources_sniffer";
    private static final String KEY_WEB_PAGE_COLOR = "web_page_color";
    private static final String KEY_ALLOW_GEOLOCATION = "allow_geolocation";
}
