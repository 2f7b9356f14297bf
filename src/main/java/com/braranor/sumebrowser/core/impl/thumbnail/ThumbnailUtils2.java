package com.braranor.sumebrowser.core.impl.thumbnail;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Another name of {@link com.braranor.sumebrowser.core.impl.util.ThumbnailUtils2}.
 */
public class ThumbnailUtils2 extends com.braranor.sumebrowser.core.impl.util.ThumbnailUtils2 {
    /**
     * Private, so this name offers only static calls and cannot be instantiated or extended.
     */
    private ThumbnailUtils2() {
    }

    /**
     * Same result as createThumbnail, null cases included.
     */
    public static Bitmap capture(View view, Bitmap.Config config, float scale) {
        return createThumbnail(view, config, scale);
    }
}
