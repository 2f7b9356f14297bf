/*
 * Holds a single intent action string as a public constant.
 */
package com.braranor.browser.scrawl;

public class DownloadPathConstants {
	public static final String downloadPathAction = "android.intent.action.DOWNLOAD_PATH";
}
