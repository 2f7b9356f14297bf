/*
 * Stand-in for com.umeng.socialize.media.UMImage from the Umeng share SDK (umeng-share), which is
 * not served on Maven Central. It decodes its source (file, resource, bitmap or bytes) into a
 * bitmap at once; compressStyle is kept but not used.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Bitmap bitmap;

    public UMImage(Context context, File file) {
        bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public UMImage(Context context, int resId) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}
