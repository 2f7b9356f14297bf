/*
 * Looks up resource IDs by name and type in the package that init registers, logging when a name
 * is missing. Styleable arrays and indexes come instead by reflection on that package's generated
 * R$styleable class. init must run before any lookup, since every method reads the static
 * resources and packageName.
 */
package com.ixvirex.sdk.news.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceUtils {

    private static Resources resources;
    private static String packageName;


    public static int getId(String name) {
        return getResourceId(name, "id");
    }

    /** A view id by name, as getId. */
    public static int getViewId(String name) {
        return getId(name);
    }

    private static int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource matches. That 0 is logged and returned to the
        // caller unchanged.
        final int id = resources.getIdentifier(name, type, packageName);
        if (id == 0) {
            Log.e("ResourceUtils", "getRes(" + name + "/ " + type + ")");
            Log.e("ResourceUtils", "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
        }
        return id;
    }

    public static void init(@NonNull Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static int getDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getStyleId(String name) {
        return getResourceId(name, "style");
    }

    public static int getAttrId(String name) {
        return getResourceId(name, "attr");
    }

    public static int getMipmapId(String name) {
        return getResourceId(name, "mipmap");
    }

    public static final int[] getStyleableArray(String name) {
        try {
            // Styleable arrays are looked up as static fields of the app's generated R$styleable
            // class rather than by getIdentifier. Any failure, such as a missing class or field,
            // prints and returns null.
            Class<?> r = Class.forName(packageName + ".R$styleable");
            Field f = r.getDeclaredField(name);
            return (int[]) f.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final int getStyleableInt(String name) {
        try {
            Class<?> r = Class.forName(packageName + ".R$styleable");
            Field f = r.getDeclaredField(name);
            // Styleable attribute indexes are stored as int fields, so the value is read and
            // unboxed. Any failure returns 0, which is also a valid index.
            return (Integer) f.get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getStringId(String name) {
        return getResourceId(name, "string");
    }

    public static int getColorId(String name) {
        return getResourceId(name, "color");
    }
}
