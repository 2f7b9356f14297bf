/*
 * Gives a Tab2 whose every method does nothing or returns a neutral value: null for views, bitmaps
 * and pictures, zero for numbers, false for flags and an empty string for text. NewTabPage extends
 * it and overrides only the members it needs, so the rest of its Tab2 behaviour comes from here.
 */
package com.braranor.sumebrowser.core.impl.newtab;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import com.braranor.sumebrowser.core.apis.FindListener;
import com.braranor.sumebrowser.core.impl.tab.Tab2;

/**
 * Package-private, so only classes in this package can extend it.
 */
class EmptyTab implements Tab2 {
    @Override
    public View getView() {
        // Callers of a bare EmptyTab get no view and must handle null.
        return null;
    }

    @Override
    public int getType() {
        // Type 0 here; NewTabPage returns 1, so the type tells the two apart.
        return 0;
    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public String getTitle() {
        // Text getters return an empty string rather than null, so the result can be used without
        // a null check.
        return "";
    }

    @Override
    public String getOriginalUrl() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override

    public Bitmap captureBitmap(Bitmap.Config config, int height, int sampleSize) {
        return null;
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pauseTimers() {

    }

    @Override
    public void resumeTimers() {

    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void reload() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setFindListener(FindListener findListener) {

    }

    @Override
    public void postUrl(String url) {

    }

    @Override
    public void setVerticalScrollBarEnabled(boolean status) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public boolean isIncognito() {
        return false;
    }


    @Override
    public void applyPreferences(boolean orient, boolean inAutoFit) {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void findAllAsync(String x0) {
    }


    @Override
    public boolean pageUp(boolean x0) {
        return false;
    }


    @Override
    public boolean pageDown(boolean x0) {
        return false;
    }

    @Override
    public Picture capturePicture() {
        return null;
    }

    @Override

    public void runScript(String script, boolean quick) {
    }

    @Override
    public void addJavascriptInterface(Object object, String interfaceName) {

    }

    @Override
    public void evaluateJavascript(String script) {

    }

    @Override
    public void reloadIgnoringCache() {

    }

    @Override
    public void zoomOut() {

    }
}
