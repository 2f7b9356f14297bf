package com.braranor.homeview.weather;

/**
 * Current weather of one city as shown in the home header. aqiLevel is 0 (best) to 6 (N/A), or
 * negative when unknown.
 */
public class WeatherInfo {
    public String cityId;
    public String cityName;
    public String temperature;
    public String condition;
    public String icon;
    /**
     * Starts at -1, so a level that was never set reads as unknown.
     */
    public int aqiLevel = -1;
}
