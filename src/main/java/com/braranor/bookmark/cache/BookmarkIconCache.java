/*
 * Keeps one shared instance, created on first request, and turns a stored bookmark's URL and
 * favicon bytes into a BookmarkIcon.
 */
package com.braranor.bookmark.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.braranor.sumebrowser.core.db.Bookmark;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BookmarkIconCache {

	public static BookmarkIconCache instance = null;
	public static String imageDir = "images";

	public BookmarkIconCache() {
	}

	public static BookmarkIconCache getInstance() {
		if (null == instance) {
			instance = new BookmarkIconCache();
		}
		return instance;
	}

	private BookmarkIcon toIcon(Bookmark bookmark) {
		BookmarkIcon icon = new BookmarkIcon();
		icon.url = bookmark.getUrl();
		// decodeByteArray returns null when the bytes are not a decodable image, which leaves
		// bitmap null.
		icon.bitmap = BitmapFactory.decodeByteArray(bookmark.getFavicon(), 0, bookmark.getFavicon().length);
		return icon;
	}

	public void reset() {
		// The next getInstance call builds a fresh object, while references already held elsewhere
		// keep the old one.
		instance = null;
	}

    public HashMap<String, SoftReference<Drawable>> getDrawableCache(Context context) {
		// A new empty map is returned on every call, so nothing placed in one result is seen by
		// later callers.
		return new HashMap<>();
	}
}
