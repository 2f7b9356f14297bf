/*
 * Builds home-screen shortcuts that open a URL, composes their icons, removes them, and checks
 * launcher databases for an existing shortcut by title. createInstallIntent and installShortcut
 * both get their icon from createShortcutIcon, which reads the launcher's large icon size and
 * density and passes them to composeIcon. composeIcon either draws the touch icon clipped to a
 * rounded rectangle, or draws the default bookmark icon with a centered favicon badge. Shortcut
 * targets carry ACTION_OPEN_URL with the URL as data. Removal uses a launcher broadcast, and the
 * existence checks query a launcher settings provider's favorites table.
 */
package com.braranor.shortcut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.braranor.bookmarks.R;
import com.braranor.homeview.util.ShortcutUtil;

/**
 * 创建快捷方式
 *
 */
public class ShortcutHelper2 {
	public static final String BROWSER_SHORTCUT = "browser_shortcut";
	public static final String SEARCH_SHORTCUT = "search_shortcut";
	private final static String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private final static String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private static final String ACTION_OPEN_URL = "com.braranor.liaoduoduo.main.OPENURL";

	/**
	 * Only builds the INSTALL_SHORTCUT intent; nothing is sent until the caller broadcasts it.
	 * Setting the duplicate extra to false asks launchers that read it not to add a second
	 * shortcut with the same name.
	 */
	public static Intent createInstallIntent(Context context, String url, String title, Bitmap icon, Bitmap favicon) {

		Intent install = new Intent(ACTION_INSTALL_SHORTCUT);

		Intent mainActivityIntent = createOpenUrlIntent(url);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainActivityIntent);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Bitmap badge = createShortcutIcon(context, icon, favicon);
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON, badge);
		install.putExtra("duplicate", false);

		return install;
	}

	/**
	 * Uses the same composed icon and URL target as createInstallIntent, but hands them to
	 * ShortcutUtil instead of returning an intent. setIcon runs first in the chain, so the bitmap
	 * is set before createShortcut is called.
	 */
	public static void installShortcut(Context context, String url, String title, Bitmap icon, Bitmap favicon) {
        ShortcutUtil.getInstance(context).setIcon(createShortcutIcon(context, icon, favicon)).createShortcut(title, 0, createOpenUrlIntent(url));
	}

	/**
	 * The action starts as ACTION_MAIN and is then replaced, so the final target matches
	 * createOpenUrlIntent. The icon is used as given, not composed. Any exception while building
	 * or creating the shortcut is swallowed, so the caller gets no signal of failure.
	 */
	public static void createShortcut(Context context, String title, String url, Bitmap icon) {
		try {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setAction(ACTION_OPEN_URL);
			shortcutIntent.setData(Uri.parse(url));
            ShortcutUtil.getInstance(context).setIcon(icon).createShortcut(title, 0, shortcutIntent);
		} catch (Exception ignored) {

		}
	}

	/**
	 * No component is set, so the intent goes to whichever activity declares a filter for
	 * ACTION_OPEN_URL with this data.
	 */
	private static Intent createOpenUrlIntent(String url) {

		Intent i = new Intent(ACTION_OPEN_URL, Uri.parse(url));
		return i;

	}

	private static Bitmap createShortcutIcon(Context context, Bitmap touch, Bitmap favicon) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The size is in pixels and sets both sides of the composed icon; the density is used only
		// when the default icon has to be loaded.
		int iconDimension = activityManager.getLauncherLargeIconSize();
		int density = activityManager.getLauncherLargeIconDensity();

        return composeIcon(context, touch, favicon, iconDimension, density);
	}

	/**
	 * @param touch 启动图标
	 * @param favicon 网站icon
	 * @param iconDimension 快捷图标大小
	 * @param density 快捷图标密度
	 */
	private static Bitmap composeIcon(Context context, Bitmap touch, Bitmap favicon, int iconDimension, int density) {
		// ARGB_8888 keeps an alpha channel, so the corners erased by the mask and any area left
		// undrawn stay transparent.
		Bitmap icon = Bitmap.createBitmap(iconDimension, iconDimension,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(icon);
		Rect outRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// When a touch icon is present the favicon is ignored; the badge is drawn only over the
		// default icon.
		if (touch != null) {
			drawMaskedIcon(touch, canvas, outRect);
		} else {
			final Bitmap defaultIcon = loadDefaultIcon(context, density);
			// A default resource that is not a BitmapDrawable draws nothing, leaving only the
			// badge, if any, on a transparent icon.
			if (defaultIcon != null) {
				canvas.drawBitmap(defaultIcon, null, outRect, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			if (favicon != null) {
				drawFaviconBadge(context, favicon, canvas, outRect);
			}
		}
		// Detaches the bitmap from the canvas before it is returned.
		canvas.setBitmap(null);
		return icon;
	}

	private static void drawFaviconBadge(Context context, Bitmap favicon, Canvas canvas, Rect outRect) {
		// paint the favicon background
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setColor(Color.WHITE);

		// The white background is 20 px square, and the inset is half the difference from
		// favicon_size in pixels, so the favicon is centered; for example, favicon_size 16 gives
		// an inset of 2. A favicon_size above 20 makes the inset negative, and the favicon then
		// extends past the background.
		int badgeInset = (20 -
                context.getResources().getDimensionPixelSize(R.dimen.favicon_size)) / 2;

		// Top-left corner of a 20 px square centered on the icon; for a 96 px icon the center is
		// 48, so the square spans 38 to 58.
		float cX = outRect.exactCenterX() - 10;
		float cY = outRect.exactCenterY() - 10;
		RectF circle = new RectF(cX, cY, cX + 20, cY + 20);
		canvas.drawRoundRect(circle, 3, 3, p);
		circle.inset(badgeInset, badgeInset);
		// A null paint draws the favicon without bitmap filtering.
		canvas.drawBitmap(favicon, null, circle, null);
	}

    /**
     *
     * @param touch 图标bitmap
     * @param canvas 画布
     * @param outRect 绘制的图标图片大小
     */
	private static void drawMaskedIcon(Bitmap touch, Canvas canvas, Rect outRect) {
		// Drawing the icon with a mask
		Rect mSrc = new Rect(0, 0, touch.getWidth(), touch.getHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		// The whole touch bitmap is stretched to fill outRect, so its aspect ratio is not kept.
		canvas.drawBitmap(touch, mSrc, outRect, paint);

		// Create a path with the current shape and invert it
		Path mask = new Path();
		// The inverse fill makes the path cover everything outside the rounded rectangle, so the
		// CLEAR draw below erases only the corners and a 1 px border.
		mask.setFillType(Path.FillType.INVERSE_WINDING);

		RectF rect = new RectF(outRect);
		rect.inset(1f, 1f);

		mask.addRoundRect(rect, 8f, 8f, Path.Direction.CW);

		// The CLEAR mode is set after the touch bitmap is drawn, so it affects only the mask draw
		// that reuses this paint.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(mask, paint);
	}

	@SuppressLint("NewApi")
	private static Bitmap loadDefaultIcon(Context in, int density) {
		// The density picks which resource variant is returned, matching the launcher's large icon
		// density.
		Drawable d = in.getResources().getDrawableForDensity(
				R.mipmap.bookmark_shortcut_icon, density);
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		return null;
	}

	public static void clearShortcut(Context context, String url) {
	}

	/**
	 * 
	 * 删除快捷方式
	 * 
	 * @param name 快捷方式名称
     */
	public static void removeShortcut(Activity context, String name) {

		// The uninstall target names the calling activity's class with ACTION_OPEN_URL but has no
		// URL data, unlike the targets built when creating shortcuts; the name extra identifies
		// the shortcut.
		Intent shortcut = new Intent(); 
		shortcut.setClass(context, context.getClass());
		shortcut.setAction(ACTION_OPEN_URL);

		Intent launchShortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		launchShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		launchShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
		// Sent as a plain broadcast, so the caller gets no result.
		context.sendBroadcast(launchShortcut);

	}
	
	/***
	 * 创建快捷方式(默认系统launcher)
	 */
	private static void createLauncherShortcut(Context context) {
		// Targets the calling context's class as a MAIN/LAUNCHER entry, named with app_name and
		// using the ic_launcher resource instead of a bitmap.
		Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), context.getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutUtil.getInstance(context).createShortcut(context.getString(R.string.app_name), R.mipmap.ic_launcher, intent);
	}
	
	private static void prepareShortcut(Context context) {
		
	}
	
	private static void releaseShortcut(Context context) {
		
	}

	public static boolean hasShortcut(Context context, String title) {
		String authority;
        // The authority depends on the SDK: below FROYO uses launcher, below KITKAT uses
        // launcher2, and anything newer uses launcher3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            authority = "com.android.launcher.settings";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            authority = "com.android.launcher2.settings";
        } else {
            authority = "com.android.launcher3.settings";
        }

		Uri uri = Uri.parse("content://"
				+ authority
				+ "/favorites?notify=true");
		// The title must match exactly. Exceptions from the query are not caught here, unlike in
		// hasShortcutAnyLauncher.
		Cursor c = context.getContentResolver().query(uri, null,
				"title=?", new String[] { title }, null);
		// A null cursor, for example when no provider has this authority, counts as no shortcut.
		boolean hasShortcut = (c != null && c.getCount() > 0);
		if (c != null) {
			c.close();
		}
		return hasShortcut;
	}

	/**
	 * Tries the SDK-selected launcher provider first, then a second fixed provider, and returns
	 * true on the first match. Any exception gives false.
	 */
	public static boolean hasShortcutAnyLauncher(Context context, String title) {
		Cursor c = null;
		try {
			String authority;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				authority = "com.android.launcher.settings";
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				authority = "com.android.launcher2.settings";
			} else {
				authority = "com.android.launcher3.settings";
			}

			Uri uri = Uri.parse("content://"
					+ authority
					+ "/favorites?notify=true");
			c = context.getContentResolver().query(uri, null,
					"title=?", new String[] { title }, null);
			boolean hasShortcut = (c != null && c.getCount() > 0);
			if (hasShortcut) {
				// Returning inside the try still runs the finally block, which closes this cursor.
				return true;
			}
			// The first cursor is closed here because c is reassigned next, and the finally block
			// closes only the last cursor.
			if (c != null && !c.isClosed()) {
				c.close();
			}

			// This second authority is queried regardless of SDK version.
			uri = Uri.parse("content://com.talletia.milauncher.settings/favorites?notify=true");
			c = context.getContentResolver().query(uri, null,
					"title=?", new String[] { title }, null);
			hasShortcut = (c != null && c.getCount() > 0);
			if (hasShortcut) {
				return true;
			}
			
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}
}
