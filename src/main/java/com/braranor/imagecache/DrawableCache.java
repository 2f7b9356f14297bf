/*
 * Provides a lazily created singleton that returns a map of soft-referenced drawables, falling
 * back to BookmarkIconCache when its own static map is null or empty, along with helpers that
 * delete a single file or a whole directory tree.
 */
package com.braranor.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.braranor.bookmark.cache.BookmarkIconCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class DrawableCache {
    private static final String TAG = "DataController";
    private static DrawableCache instance = null;
    private static HashMap<String, SoftReference<Drawable>> drawableCache = null;

    private DrawableCache() {
    }

    public static DrawableCache getInstance() {
        if (instance == null)
            instance = new DrawableCache();
        return instance;
    }

    /**
     * Clears only the singleton; the static map is kept, and the next getInstance creates a fresh
     * instance.
     */
    public static void release() {
        instance = null;
    }

    /**
     * Always returns 1, whatever the arguments.
     */
    private int getCacheLimit(Context context, long limit) {
        int cacheLimit = 1;
        return cacheLimit;
    }

    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes files first and recurses into subdirectories, so each directory is emptied before
     * its own delete; returns true whenever dir was an existing directory, whether or not each
     * delete succeeded.
     */
    private boolean deleteDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                if (item.isFile()) {
                    item.delete();
                } else if (item.isDirectory()) {
                    deleteDirectory(item);
                }
            }
            dir.delete();
            return true;
        }
        return false;
    }

    /**
     * Any exception raised during the walk is printed and false is returned.
     */
    private boolean deleteDirectorySafely(String path) {
        boolean deletedSuccessfully = false;
        try {
            File dir = new File(path);
            deletedSuccessfully = deleteDirectory(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deletedSuccessfully;
    }

    // Falls back to the icon cache when the local map is empty
    public HashMap<String, SoftReference<Drawable>> getDrawableCache(Context context) {
        if (drawableCache != null && drawableCache.size() > 0) {
            return drawableCache;
        } else {
            return BookmarkIconCache.getInstance().getDrawableCache(context);
        }
    }

}
