package com.braranor.homeview.weather;

/**
 * A located position handed from the location reporter to the weather header (bus code 25), and
 * cached as the "locationInfo" preference. token "1" marks a successful fix.
 */
public class WeatherCacheRecord {
    /**
     * Public, so callers read the coordinates directly; the other fields only leave through
     * toCacheKey.
     */
    public String latitude;
    public String longitude;
    private String city;
    private String province;
    private String district;
    private String cityCode;
    private String token;
    private long updateTime;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Seven '#'-separated fields in the order WeatherView reads them back: update time, city code,
     * district, city, province, latitude, longitude.
     */
    public String toCacheKey() {
        // Null fields become empty strings, so there are always seven fields. For example,
        // updateTime 5 with only city "X" set gives "5###X###".
        return updateTime + "#" + orEmpty(cityCode) + "#" + orEmpty(district) + "#" + orEmpty(city)
                + "#" + orEmpty(province) + "#" + orEmpty(latitude) + "#" + orEmpty(longitude);
    }
}
