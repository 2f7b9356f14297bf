/*
 * Holds string keys used in statistics reports and gives out one lazily created instance through
 * getInstance.
 */
package com.braranor.update.stats;

public class ReportKeys {
	public static final String INITIATIVE = "initiative";
	public static final String HISTORY = "history";
	public static final String CORRELATIVE = "correlative";
	public static final String TOOLS_CLICK = "tools_click"; //工具箱点击
	public static final String NINE_BOX_CLICK = "nine_box_click"; //九个格子点击
	public static final String BOOKMARK_CLICK = "bookmark_click"; //书签点击
	public static final String HISTORY_CLICK = "history_click"; //历史记录点击
	private static ReportKeys instance;
	private ReportKeys() {}
	public static ReportKeys getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two racing
		// threads from each building one.
		if (instance == null) {
			synchronized (ReportKeys.class) {
				if (instance == null) {
					instance = new ReportKeys();
				}
			}
		}
		return instance;
	}

}
