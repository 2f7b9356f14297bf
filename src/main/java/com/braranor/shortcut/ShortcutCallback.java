package com.braranor.shortcut;

/**
 * Callback of the shortcut compose dialog.
 */
public interface ShortcutCallback {
	/**
	 * Receives the trimmed non-empty title and the address.
	 */
	public void onConfirmed(String title, String url);

	public void onCancelled();
}
