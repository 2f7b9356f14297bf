package com.braranor.homeview.weather;

import java.util.List;

/**
 * One fetchable source: where to ask (getType: 0 GET, 1 POST) and how to read the answer.
 */
public interface WeatherDataSource<T> {
    int getType();

    String buildUrl();

    /**
     * Returns null or an empty list when the body holds no usable item.
     */
    List<T> parseResponse(String body);
}
