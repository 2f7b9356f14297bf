package com.braranor.sumebrowser.core.impl.tab;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import com.braranor.sumebrowser.core.apis.FindListener;

/**
 * The page behind a Tab. getType returns one of the TYPE_ constants.
 */
public interface Tab2 {

    /**
     * TabFactory.getTabType produces TYPE_NATIVE and TYPE_WEB, but never TYPE_OTHER. For an empty
     * url it returns -1, which matches none of these.
     */
    int TYPE_NATIVE = 1;
    int TYPE_WEB = 2;
    int TYPE_OTHER = 3;

    Bitmap captureBitmap(Bitmap.Config bitmapConfig, int reqWidth, int reqHeight);

    void addJavascriptInterface(Object object, String name);

    void loadUrlWithFlag(String url, boolean newTask);

    void applySettings(boolean forceReload, boolean preferLoadFromCache);

    boolean isLoading();

    boolean canGoBack();

    void goBack();

    void setUserAgent(String userAgent);

    void setDesktopMode(boolean desktop);

    void reload();

    boolean setThirdPartyCookies(boolean enabled);

    void clearTitle(String javascriptCode);

    void evaluateJavascript(String searchText);

    boolean canGoForward();

    boolean setAcceptCookies(boolean enabled);

    void stopLoading();

    void clearCache();

    Bitmap getFavicon();

    String getOriginalUrl();

    int getSecurityLevel();

    String getTitle();

    int getType();

    String getUrl();

    View getView();

    void onPause();

    boolean isFullscreen();

    /**
     * 判断是否有安全链接
     */
    boolean hasSecureConnection();

    void onShow();

    void clearHistory();

    void onResume();

    void onDestroy();

    void resetNavigation();

    void setTitle(String title);

    void setFindListener(FindListener findListener);

    Picture capturePicture();

    void clearSslState();
}
