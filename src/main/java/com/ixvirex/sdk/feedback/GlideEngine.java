/*
 * Adapts Glide to the ImageEngine interface so feedback screens can load images by Uri into an
 * ImageView. Thumbnails become square bitmaps, center-cropped to resize by resize. Full images use
 * a separate width and height, skip the memory cache and load at high priority.
 */
package com.ixvirex.sdk.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideEngine implements ImageEngine {
	@Override
	public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
		// asBitmap decodes a still image, so an animated source shows as a single frame in the
		// thumbnail.
		Glide.with(context)
				.load(uri)
				.asBitmap()
				.placeholder(placeholder)
				.override(resize, resize)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop()
				.into(imageView);
	}

	@Override
	public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri imageUri) {
		Glide.with(context)
				.load(imageUri)
				.override(resizeX, resizeY)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.priority(Priority.HIGH)
				.into(imageView);
	}
}
