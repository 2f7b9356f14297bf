package com.ixvirex.sdk.feedback.colors;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

public class ColorStateUtils {
	/** A background that shows pressColor while pressed and normalColor otherwise. */
	public static Drawable createStateDrawable(@ColorInt int normalColor, @ColorInt int pressColor) {
		StateListDrawable drawable = new StateListDrawable();
		// States are matched in order and the empty set matches anything, so pressed must be added
		// first.
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressColor));
		drawable.addState(new int[0], new ColorDrawable(normalColor));
		return drawable;
	}
}
