/*
 * Holds a page URL together with its decoded icon bitmap.
 */
package com.braranor.bookmark.cache;

import android.graphics.Bitmap;

public class BookmarkIcon {
	public String url;
	public Bitmap bitmap;
}
