/*
 * Pairs a day string with a flag telling whether that day has data.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

public class History {
    public String day;
    public boolean hasData;
}
