package com.braranor.commontools.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies a file bundled under assets/ to destPath, creating the parent directories and
     * replacing any file already there. A failed copy leaves no file behind.
     */
    public static void copyAsset(Context context, String assetPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked. If the directories cannot be made, the FileOutputStream
            // below fails with an IOException.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            // FileOutputStream truncates an existing file, which is how it gets replaced.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at the end of the asset. Each chunk of up to 8192 bytes is
            // written with its actual length.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            // A half-written copy would be taken for the real file next time.
            IoUtils.closeQuietly(out);
            // This also runs when the asset cannot be opened, so a missing asset deletes any file
            // already at destPath.
            dest.delete();
            // Rethrown so the caller sees the original error after the partial file is gone.
            throw e;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
