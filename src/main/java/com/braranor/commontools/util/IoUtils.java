package com.braranor.commontools.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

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

    /**
     * Same as closeQuietly.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Reads the stream to its end as UTF-8 text; the caller closes it.
     */
    public static String readUtf8(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // A read into a non-empty buffer returns at least one byte or -1, so only -1 ends the
        // loop.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The bytes are decoded only once, at the end. A multi-byte character split across two
        // 4096-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
