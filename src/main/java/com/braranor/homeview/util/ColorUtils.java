/*
 * Maps list positions onto a fixed palette of color resource ids, and blends two colors by
 * interpolating each of their four bytes linearly. blendColors formats each color int as eight hex
 * digits, hands both strings to blendHexColors, and parses the blended string back into an int.
 */
package com.braranor.homeview.util;

import android.graphics.Color;

import com.braranor.homeview.R;

public class ColorUtils {

    /**
     * Holds 14 color resource ids, not resolved color values, so callers must resolve the returned
     * id through resources.
     */
    public static int[] randomBgColors = new int[]{
            R.color.random_bg_color_1,
            R.color.random_bg_color_2,
            R.color.random_bg_color_3,
            R.color.random_bg_color_4,
            R.color.random_bg_color_5,
            R.color.random_bg_color_6,
            R.color.random_bg_color_7,
            R.color.random_bg_color_8,
            R.color.random_bg_color_9,
            R.color.random_bg_color_10,
            R.color.random_bg_color_11,
            R.color.random_bg_color_12,
            R.color.random_bg_color_13,
            R.color.random_bg_color_14
    };

    public static int getRandomBgColor(int position) {
        // Wraps any int into the array: -3 % 14 is -3, so Math.abs gives index 3, and 15 gives
        // index 1.
        return randomBgColors[Math.abs(position % randomBgColors.length)];
    }

    public static int blendColors(int color1, int color2, float ratio) {
        final String color1str = String.format("#%08x", color1);
        final String color2str = String.format("#%08x", color2);
        return Color.parseColor(blendHexColors(color1str, color2str, ratio));
    }

    // Blend two hex colors
    public static String blendHexColors(String color1, String color2, float ratio) {
        // Reads the four two-digit groups after '#' in order and blends them position by position,
        // so the output keeps the input layout; from blendColors the first group is the alpha
        // byte.
        int r1 = Integer.parseInt(color1.substring(1, 3), 16);
        int g1 = Integer.parseInt(color1.substring(3, 5), 16);
        int b1 = Integer.parseInt(color1.substring(5, 7), 16);
        int a1 = Integer.parseInt(color1.substring(7), 16);

        int r2 = Integer.parseInt(color2.substring(1, 3), 16);
        int g2 = Integer.parseInt(color2.substring(3, 5), 16);
        int b2 = Integer.parseInt(color2.substring(5, 7), 16);
        int a2 = Integer.parseInt(color2.substring(7), 16);

        // For ratio 0.5, blending 0x00 toward 0xff gives 0 + 255 * 0.5 = 127.5, which truncates to
        // 127 and is written as 7f.
        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);
        int a = (int) (a1 + (a2 - a1) * ratio);

        return "#" + toHexPair(r) + toHexPair(g) + toHexPair(b) + toHexPair(a);
    }

    public static String toHexPair(int n) {
        String s = Integer.toHexString(n);
        // For a ratio between 0 and 1 every value stays within 0..255, so padding a single digit
        // always yields two digits.
        return (s.length() == 1) ? ("0" + s) : s;
    }
}
