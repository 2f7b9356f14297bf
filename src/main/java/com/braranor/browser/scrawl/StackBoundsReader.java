/*
 * Reads a Rect of bounds through reflection on platform classes that may not be present. It loads
 * a context class with the system class loader and gets its singleton from a static getInstance.
 * It then loads a separate interface class and looks up that interface's no-argument
 * getStackBounds method. Finally it invokes that method on the singleton and casts the result to
 * Rect. Each missing piece is logged, and the method then returns null.
 */
package com.braranor.browser.scrawl;

import android.graphics.Rect;
import android.util.Log;

import java.lang.reflect.Method;

public class StackBoundsReader {
    private final String TAG = "ScrawlMoreScreen";

    public Rect readStackBounds() {
        Rect rect = null;
        Class<?> clsSmartShowContext = null;
        try {
            clsSmartShowContext = ClassLoader.getSystemClassLoader().loadClass("android.content.SmartShowContext");
        } catch (Exception e) {
            Log.e(TAG, "SmartShowContext class is not available");
        }

        Object SmartShowContext = null;
        if (clsSmartShowContext != null) {
            try {
                Method getInstance = clsSmartShowContext.getMethod("getInstance");
                SmartShowContext = getInstance.invoke(null);
            } catch (Exception e) {
                Log.e(TAG, "interface: getInstance is not available");
            }
        }

        Class<?> clsISmartShowContext = null;
        try {
            clsISmartShowContext = ClassLoader.getSystemClassLoader().loadClass("android.content.ISmartShowContext");
        } catch (Exception e) {
            Log.e(TAG, "ISmartShowContext class is not available");
        }

        Method getStackBounds = null;
        if (clsISmartShowContext != null) {
            try {
                getStackBounds = clsISmartShowContext.getMethod("getStackBounds");
            } catch (Exception e) {
                Log.e(TAG, "interface: getStackBounds is not available");
            }
        }

        try {
            if (SmartShowContext != null && getStackBounds != null) {
                // If the singleton does not implement the interface, or the result is not a Rect,
                // an exception is thrown and its trace printed, and null is returned.
                rect = (Rect) getStackBounds.invoke(SmartShowContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

}
