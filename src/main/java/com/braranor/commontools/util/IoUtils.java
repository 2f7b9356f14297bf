package com.braranor.commontools.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream, doing nothing for null and ignoring any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
