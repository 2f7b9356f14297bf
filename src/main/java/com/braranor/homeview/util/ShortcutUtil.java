package com.braranor.homeview.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Pins home-screen shortcuts. Pinning goes through ShortcutManagerCompat, which uses the
 * launcher's INSTALL_SHORTCUT broadcast before Android 8.0.
 */
public class ShortcutUtil {

    public interface OnShortcutAddedListener {
        void onAdded();
    }

    /**
     * Tried in order; the first launcher that answers with a matching row decides.
     */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher.settings",
            "com.android.launcher2.settings",
            "com.android.launcher3.settings",
    };

    private final Context context;
    private Bitmap icon;
    private OnShortcutAddedListener listener;

    private ShortcutUtil(Context context) {
        // The application context, so a ShortcutUtil never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public static ShortcutUtil getInstance(Context context) {
        // A new instance on every call, so icon and listener never carry over from an earlier
        // caller.
        return new ShortcutUtil(context);
    }

    /**
     * Used instead of the resource icon passed to createShortcut.
     */
    public ShortcutUtil setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public ShortcutUtil setListener(OnShortcutAddedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The intent needs an action. iconRes 0 means no resource icon. The listener is told once the
     * launcher has been asked, which is all that can be known.
     */
    public void createShortcut(String label, int iconRes, Intent intent) {
        // When the launcher cannot pin, this returns quietly and the listener is not told.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        // The label doubles as the shortcut id, so two shortcuts with the same label share one id.
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, label)
                .setShortLabel(label)
                .setIntent(intent);
        // A bitmap set with setIcon takes precedence over iconRes.
        if (icon != null) {
            builder.setIcon(IconCompat.createWithBitmap(icon));
        } else if (iconRes != 0) {
            builder.setIcon(IconCompat.createWithResource(context, iconRes));
        }
        // True only means the request went to the launcher; the user may still decline. With a
        // null IntentSender no callback follows the actual pin.
        if (ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null) && listener != null) {
            listener.onAdded();
        }
    }

    /**
     * Looks the title up in the launcher's favorites; false when no known launcher answers.
     */
    public static boolean hasShortcut(Context context, String title) {
        for (String authority : LAUNCHER_AUTHORITIES) {
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            Cursor cursor = null;
            try {
                // Only an exact title match counts.
                cursor = context.getContentResolver().query(uri, new String[]{"title"},
                        "title=?", new String[]{title}, null);
                // A launcher that is absent returns null or throws; either way the loop goes on to
                // the next authority.
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception ignored) {
                // Not this launcher, or no permission to read it.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
