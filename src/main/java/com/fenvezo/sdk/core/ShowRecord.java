/*
 * Pairs a display name with the time it was last shown; that time starts at 0 and changes only
 * through setLastShowTime.
 */
package com.fenvezo.sdk.core;

/**
 * 显示记录对象
 */
public class ShowRecord {

	private String name = "";
	private long lastShowTime = 0;

	public ShowRecord(String displayName) {
		this.name = displayName;
	}

	public String getName() {
		return this.name;
	}

	public String toString() {
		return name + " [lastShowTime:]" + lastShowTime;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}
}
