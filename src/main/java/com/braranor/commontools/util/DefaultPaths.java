package com.braranor.commontools.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Default locations used when nothing else is configured.
 */
public class DefaultPaths {

    private static final String TAG = "DefaultPaths";

    private DefaultPaths() {
    }

    /**
     * The Download folder on external storage, the same place the web settings fall back to
     * when no download path is stored.
     */
    public static String getDefaultDownloadPath() {
        // The trailing slash lets callers append a file name directly, e.g. ".../Download/a.apk".
        return Environment.getExternalStorageDirectory() + "/Download/";
    }

    public static String getDefaultPath() {
        return getDefaultDownloadPath();
    }

    /**
     * The object serialized in the app's files directory under the file name key, or null when
     * there is no such file or it cannot be read back.
     */
    public static Serializable getSerializable(Context context, String key) {
        // The key is used as a file name. A key containing "/" points into a subdirectory of the
        // files directory.
        File file = new File(context.getFilesDir(), key);
        // Also rejects a directory of that name.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A missing class or a stored object of another type also ends in the catch and gives
            // null.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + file, e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
