/*
 * Computes the MD5 digest of a file's contents and returns it as lowercase hex text. The file is
 * read in 8 KB chunks into a MessageDigest, and toHex turns the 16-byte result into 32 characters.
 * Any failure is logged and yields an empty string instead of an exception.
 */
package com.ixvirex.sdk.selfupdate.util;

import com.ixvirex.sdk.selfupdate.SelfUpdateLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMd5Util {

    private static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        final char[] HEX_CHAR= {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
        };

        int index = 0;
        for (int i = 0; i < data.length; i++) {
            // The high nibble goes first: a byte 0xA7 becomes 'a' then '7'. The unsigned shift
            // plus the mask keep negative bytes inside 0..15.
            out[index++] = HEX_CHAR[(data[i] >>> 4) & 0xf];
            out[index++] = HEX_CHAR[data[i] & 0xf];
        }

        return new String(out);
    }

    public static String computeFileMd5(File file) {
        // Stays empty if opening, reading or digesting throws, so callers must treat an empty
        // result as failure.
        String checksum = "";
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Stops once read reports end of stream by returning -1.
            while ((read = fileInput.read(buffer)) > 0)
                md.update(buffer, 0, read);
            checksum = toHex(md.digest());
        } catch (Exception e) {
            SelfUpdateLog.error("SignUtils", e);
        } finally {
            // Closing happens in finally so the stream is released whether or not hashing
            // succeeded; a failed close is only logged.
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    SelfUpdateLog.error("SignUtils", e);
                }
            }
        }
        return checksum;
    }

    public static String computeFileMd5(String filename) {
        return computeFileMd5(new File(filename));
    }
}
