package com.braranor.sumebrowser.core.impl.graphics;

/**
 * Another name of {@link com.braranor.sumebrowser.core.impl.util.ThumbnailUtils2}.
 */
public class ThumbnailHelper extends com.braranor.sumebrowser.core.impl.util.ThumbnailUtils2 {
    /**
     * Private, so no instances and no further subclasses can be made outside this class.
     */
    private ThumbnailHelper() {
    }
}
