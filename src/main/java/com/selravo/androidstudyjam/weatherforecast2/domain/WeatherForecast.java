/*
 * Holds a forecast as a city and the list of its weather steps.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import java.util.List;

public class WeatherForecast {
    City city;
    List<WeatherInfo> list;

    public City getCity() {
        return city;
    }

    public List<WeatherInfo> getWeatherInfoList() {
        return list;
    }
}
