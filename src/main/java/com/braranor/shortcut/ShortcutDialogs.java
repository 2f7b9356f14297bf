/*
 * Offers a static shortcut-dialog method that takes title and warning resource ids and a callback.
 */
package com.braranor.shortcut;

import android.content.Context;

public class ShortcutDialogs {

	public static void showShortcutDialog(Context context, int title, int warning, ShortcutCallback listener) {
	}

}
