/*
 * Runnable that encodes a page's icon as PNG bytes and stores them against the page URL in the
 * history database. A null icon is skipped, and any error is printed and swallowed.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.io.ByteArrayOutputStream;

/**
 * Saves the given thumbnail to the database.
 */
class ThumbnailSaver implements Runnable {

    private Context appContext;
    private String pageUrl;
    private Bitmap thumbnail;

    public ThumbnailSaver(Context context, String pageUrl, Bitmap icon) {
        this.appContext = context;
        this.pageUrl = pageUrl;
        this.thumbnail = icon;
    }

    @Override
    public void run() {
        try {
            if (thumbnail != null) {
                final ByteArrayOutputStream baus = new ByteArrayOutputStream();

                BitmapDrawable bmpDrawable = new BitmapDrawable(
                        appContext.getResources(),
                        thumbnail
                );

                // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
                bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, baus);

                // Uses the byte-array overload of updateHistory, keyed by the page URL taken when
                // the saver was created.
                BrowserDBService.getInstance().updateHistory(pageUrl, baus.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
