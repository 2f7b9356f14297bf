package com.braranor.sumebrowser.core.impl.util;

import com.braranor.commontools.util.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the downloaded scripts that override the bundled ones (night mode, read mode, sniffer).
 */
public class FileReaderUtil {
    private FileReaderUtil() {
    }

    /**
     * The whole file as UTF-8 text, or "" when it cannot be read.
     */
    public static String readFile(String path) {
        // Starts as null so the finally block also works when opening the file throws.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IoUtils.readUtf8(in);
        } catch (IOException e) {
            // A missing file and a read error both give "", the same as an empty file.
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
