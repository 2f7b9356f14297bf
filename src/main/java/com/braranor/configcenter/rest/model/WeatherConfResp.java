package com.braranor.configcenter.rest.model;

/**
 * Answer of /cn_ume_api/v1130/weather: the weather page link.
 */
public class WeatherConfResp extends ResponseStatus {
    /**
     * null when the answer lacks the key.
     */
    private String weatherLinkUrl;

    public String getWeatherLinkUrl() {
        return weatherLinkUrl;
    }
}
