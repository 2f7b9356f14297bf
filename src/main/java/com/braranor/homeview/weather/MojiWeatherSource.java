package com.braranor.homeview.weather;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Current weather from the weather service, asked for by city id or by position. The answer is a
 * JSON object with cityId, city, temperature, condition, icon and aqiLevel.
 */
public class MojiWeatherSource implements WeatherDataSource<WeatherInfo> {

    static final String BASE_URL = "http://weather.browser.example/weather";
    /** System property naming another base URL for the weather service (e.g. a stand-in). */
    public static final String BASE_URL_PROPERTY = "weather.baseUrl";

    private String cityId;
    private String longitude;
    private String latitude;

    public MojiWeatherSource(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The location reporter stores the two coordinates crosswise in WeatherCacheRecord, and
     * ElementPresenter passes (record.latitude, record.longitude); so the first value is the
     * longitude.
     */
    public MojiWeatherSource(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public int getType() {
        // 0 means GET, per WeatherDataSource.
        return 0;
    }

    @Override
    public String buildUrl() {
        // The property is read on every call, so it can be set or changed at runtime.
        Uri.Builder builder = Uri.parse(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/current").buildUpon();
        // A city id takes precedence. Without one, missing coordinates are sent as empty lat and
        // lon parameters.
        if (!TextUtils.isEmpty(cityId)) {
            builder.appendQueryParameter("cityId", cityId);
        } else {
            builder.appendQueryParameter("lat", latitude == null ? "" : latitude)
                    .appendQueryParameter("lon", longitude == null ? "" : longitude);
        }
        return builder.build().toString();
    }

    /**
     * The page shown when the user taps the weather header.
     */
    public String buildCityPageUrl() {
        // A source built from a position has no city id and so sends an empty cityId.
        return Uri.parse(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/city").buildUpon()
                .appendQueryParameter("cityId", cityId == null ? "" : cityId)
                .build().toString();
    }

    @Override
    public List<WeatherInfo> parseResponse(String body) {
        List<WeatherInfo> items = new ArrayList<>();
        // The result is never null: an empty body gives an empty list.
        if (TextUtils.isEmpty(body)) {
            return items;
        }
        try {
            JSONObject json = new JSONObject(body);
            WeatherInfo info = new WeatherInfo();
            // When the answer has no cityId, the id that was asked for is used; that is null for a
            // position-based source.
            info.cityId = json.optString("cityId", cityId);
            info.cityName = json.optString("city");
            info.temperature = json.optString("temperature");
            info.condition = json.optString("condition");
            info.icon = json.optString("icon");
            // -1 when the level is missing or not a number, which WeatherInfo reads as unknown.
            info.aqiLevel = json.optInt("aqiLevel", -1);
            items.add(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
