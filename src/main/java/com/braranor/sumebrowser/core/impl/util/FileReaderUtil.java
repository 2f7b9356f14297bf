package com.braranor.sumebrowser.core.impl.util;

import java.io.ByteArrayOutputStream;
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
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
