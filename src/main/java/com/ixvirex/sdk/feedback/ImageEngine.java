package com.ixvirex.sdk.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the pictures shown on the feedback screens; set with DroiFeedback.setImageEngine.
 */
public interface ImageEngine {
	/** A square thumbnail of resize by resize pixels, with placeholder shown while loading. */
	void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

	/** A full picture limited to resizeX by resizeY pixels. */
	void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri imageUri);
}
