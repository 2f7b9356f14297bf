/*
 * Wraps optional LZ4 block-stream compression behind a lazily created singleton. getInstance
 * probes the classpath for the LZ4 library once and stores the result. compress and decompress
 * return null when the library is missing, or log any throwable and return null, so callers must
 * treat null as failure.
 */
package com.ixvirex.sdk.core.priv;

import com.ixvirex.sdk.internal.DroiLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.jpountz.lz4.LZ4BlockInputStream;
import net.jpountz.lz4.LZ4BlockOutputStream;

public final class Lz4Codec {
    private static final String TAG = "LZ4";

    private static Lz4Codec instance;
    private boolean available;
    private static final int BUFFER_SIZE = 4 * 1024;

    public static Lz4Codec getInstance() {
        if (instance == null) {
            instance = new Lz4Codec();
            // Availability is computed once, when the single instance is first created.
            instance.available = isLz4Available();
        }
        return instance;
    }

    private static boolean isLz4Available() {
        boolean result = false;
        try {
            Class c = Class.forName("net.jpountz.lz4.LZ4Factory");
            if (c != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            // LZ4 library is not on the classpath
        }
        return result;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public byte[] compress(byte[] input, int offset, int length) {
        if (!available) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            LZ4BlockOutputStream zipOut = new LZ4BlockOutputStream(out, BUFFER_SIZE);
            zipOut.write(input, offset, length);
            zipOut.flush();
            // Closing writes out the final block, so the bytes are complete only after close; the
            // output uses 4 KB blocks, which decompress reads back.
            zipOut.close();
            return out.toByteArray();
        } catch (Error e) {
            DroiLog.e(TAG, e.toString());
        } catch (Exception e) {
            DroiLog.e(TAG, e.toString());
        }

        return null;
    }

    public byte[] decompress(byte[] input, int offset, int length) {
        if (!available) return null;

        try {
            ByteArrayInputStream in = new ByteArrayInputStream(input, offset, length);
            byte[] temp = new byte[BUFFER_SIZE];
            LZ4BlockInputStream zipIn = new LZ4BlockInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            // Reads until the stream reports no more data (-1 at the end), appending each chunk of
            // up to BUFFER_SIZE bytes.
            while ((len = zipIn.read(temp)) > 0) {
                out.write(temp, 0, len);
            }
            zipIn.close();
            return out.toByteArray();
        } catch (Error e) {
            DroiLog.e(TAG, e.toString());
        } catch (Exception e) {
            DroiLog.e(TAG, e.toString());
        }

        return null;
    }
}
