/*
 * Constants: a default stroke width of 20 and nine fully opaque colors, each built with alpha 255
 * from red, green and blue parts.
 */
package com.braranor.browser.scrawl;

import android.graphics.Color;

public class ScrawlColors {
    public static final int DEFAULT_STROKE_WIDTH = 20;

    /**
     * Color.argb packs the four channels into one int, so these work directly with Paint and
     * Canvas color setters.
     */
    public static final int TEAL = Color.argb(255, 44, 152, 140);
    public static final int BLUE = Color.argb(255, 48, 115, 170);
    public static final int PLUM = Color.argb(255, 139, 26, 99);
    public static final int BROWN_GREY = Color.argb(255, 112, 101, 89);
    public static final int DARK_GREY = Color.argb(255, 40, 36, 37);
    public static final int LIGHT_GREY = Color.argb(255, 226, 226, 226);
    public static final int ORANGE = Color.argb(255, 219, 88, 50);
    public static final int GREEN = Color.argb(255, 129, 184, 69);
    public static final int GREY = Color.argb(255, 180, 180, 180);
    
}
