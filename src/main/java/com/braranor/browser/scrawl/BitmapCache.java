package com.braranor.browser.scrawl;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the captured page bitmap handed between the capture and scrawl screens,
 * plus the last touch point and bitmaps released by the scrawl view.
 */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();

    /**
     * These public fields are read and written without the lock that put and clear use.
     */
    public Bitmap bitmap;
    public int lastX;
    public int lastY;
    private final List<Bitmap> released = new ArrayList<>();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    /** Keeps a bitmap so the next clear() recycles it. */
    public synchronized void put(Bitmap b) {
        // Null is ignored.
        if (b != null) {
            released.add(b);
        }
    }

    /** Recycles and drops the cached bitmap and every bitmap put here. */
    public synchronized void clear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Anyone still holding the old bitmap must not draw it once clear() has run.
        bitmap = null;
        for (Bitmap b : released) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        released.clear();
    }
}
