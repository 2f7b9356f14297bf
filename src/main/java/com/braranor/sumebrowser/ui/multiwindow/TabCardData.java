/*
 * Holds what one tab card shows (title, thumbnail, favicon, incognito flag and thumbnail scale),
 * built per tab by the layout's refresh and read when a card is bound or clicked.
 */
package com.braranor.sumebrowser.ui.multiwindow;

import android.graphics.Bitmap;

public class TabCardData {

    private String title;
    private Bitmap thumbnail;
    private Bitmap favicon;
    boolean incognito;
    private double scale;

    TabCardData(String title, Bitmap thumbnail, Bitmap favicon, boolean incognito, double scale) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.favicon = favicon;
        this.incognito = incognito;
        this.scale = scale;
    }


    public String getTitle() {
        return title;
    }

    Bitmap getThumbnail() {
        return thumbnail;
    }

    Bitmap getFavicon() {
        return favicon;
    }

    double getScale() {
        return scale;
    }
}
