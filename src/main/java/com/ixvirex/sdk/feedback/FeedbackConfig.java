package com.ixvirex.sdk.feedback;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Settings shared by the feedback client and screens; null means the default.
 */
public class FeedbackConfig {
	/**
	 * Stored in every entry's "userId" and used to query the replies.
	 */
	public static String userId;
	public static ColorStateList titleBarColor;
	public static Drawable buttonBackground;
}
