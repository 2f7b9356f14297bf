package com.ixvirex.sdk.news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
	/**
	 * 加载图片
	 */
	public static void loadImage(Context context, String imgUrl, ImageView imageView) {
		RequestOptions options = new RequestOptions();
		// The placeholder is looked up by name, so ResourceUtils.init must run before any load.
		options.placeholder(ResourceUtils.getMipmapId("ic_default"));

		Glide.with(context)
			.load(imgUrl)
			.apply(options)
			.into(imageView);
	}
}
