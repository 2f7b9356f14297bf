/*
 * Loads an image URL into an ImageView through Glide, showing the mipmap "ic_default" while
 * loading; ResourceUtils.init must have run first for that lookup.
 */
package com.ixvirex.sdk.news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
	/**
	 * 加载图片
	 */
	public static void loadImage(Context context, String imgUrl, ImageView imageView) {
		Glide.with(context)
			.load(imgUrl)
			.placeholder(ResourceUtils.getMipmapId("ic_default"))
			.into(imageView);
	}
}
