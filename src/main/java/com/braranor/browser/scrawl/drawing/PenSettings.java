package com.braranor.browser.scrawl.drawing;

/** Shared default color and width given to newly created drawing tools. */
public class PenSettings {
	/**
	 * One instance per process; set changes the defaults for tools created afterwards.
	 */
	private static final PenSettings INSTANCE = new PenSettings();
	/**
	 * Opaque black (alpha 0xff) and width 18 until set is called.
	 */
	private int color = 0xff000000;
	private int width = 18;

	public static PenSettings getInstance() {
		return INSTANCE;
	}

	public void set(int color, int width) {
		this.color = color;
		this.width = width;
	}

	public int getColor() {
		return color;
	}

	public int getWidth() {
		return width;
	}
}
