package com.braranor.commontools.util;

/**
 * Asks the system which ROM the device runs, for code that must treat some ROMs apart.
 */
public class ApiClient {

    /** True on MIUI, whose ROM handles the status bar and background activities its own way. */
    public static boolean isSpecialRom() {
        // Only MIUI is asked about here. No other ROM is detected.
        return StatusBarUtils.isMiuiRom();
    }
}
