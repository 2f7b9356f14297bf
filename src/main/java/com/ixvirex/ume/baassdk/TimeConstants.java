package com.ixvirex.ume.baassdk;

/**
 * Time constants shared by the SDK.
 */
public class TimeConstants {
	/**
	 * The number of milliseconds in a day
	 */
	public static final long MILLIS_PER_DAY = 1 * 24 * 60 * 60 * 1000;
}
