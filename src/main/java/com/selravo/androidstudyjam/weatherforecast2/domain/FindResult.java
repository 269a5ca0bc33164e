/*
 * Holds one search hit: a time in seconds, the main readings, the city name, the country, the
 * weather entries and an id, with getters that turn dt into a Date and pick out the first weather
 * entry.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import java.util.Date;
import java.util.List;

public class FindResult {
    long dt;
    WeatherMainData main;
    String name;
    Country sys;
    List<Weather> weather;
    String id;

    public long getDt() {
        return dt;
    }
    public Date getDate(){
        // dt is in seconds since the epoch.
        return new Date(dt * 1000);
    }

    public WeatherMainData getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public Country getSys() {
        return sys;
    }

    public Weather getWeather() {
        // Returns Weather.EMPTY when the list is null or empty, so callers such as the adapter can
        // chain getters without checking for null.
        return weather != null && weather.size() > 0 ? weather.get(0) : Weather.EMPTY;
    }

    public String getId(){
        return id;
    }
}
