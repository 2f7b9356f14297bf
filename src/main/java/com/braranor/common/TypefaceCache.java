package com.braranor.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keeps one Typeface per asset file name so repeated calls reuse the same instance instead of
 * reading the font file again.
 */
public class TypefaceCache {
    /**
     * Not synchronized; concurrent callers may both load and store the same font.
     */
    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Loads a typeface from the assets, caching it by file name.
     * Returns null if the file name is empty or loading fails.
     */
    public static Typeface loadTypeface(Context context, String fileName){
        Typeface typeface = null;
        if (!TextUtils.isEmpty(fileName)){
            if (typefaceCache.containsKey(fileName)) {
                typeface = typefaceCache.get(fileName);
            }
            // A failed load is never cached, so a missing or broken file is retried on every call.
            if (null==typeface) {
                try{
                    typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                    typefaceCache.put(fileName, typeface);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }
}
