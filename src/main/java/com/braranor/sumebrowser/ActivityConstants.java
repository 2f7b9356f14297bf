/*
 * Holds one shared integer constant, DEFAULT_FLAG, equal to zero.
 */
package com.braranor.sumebrowser;

public class ActivityConstants {
    public static final int DEFAULT_FLAG = 0;
}
