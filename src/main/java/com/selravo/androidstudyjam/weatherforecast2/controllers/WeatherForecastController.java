package com.selravo.androidstudyjam.weatherforecast2.controllers;

import android.content.Context;

import com.selravo.androidstudyjam.weatherforecast2.R;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;

import retrofit.RestAdapter;

/**
 * Builds the REST client of the weather service. The server's address is the string api_endpoint,
 * unless the system property weather.endpoint names another one.
 */
public class WeatherForecastController {

    public static final String ENDPOINT_PROPERTY = "weather.endpoint";

    private final Context context;

    public WeatherForecastController(Context context) {
        this.context = context;
    }

    public OpenWeatherApi getApi() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY,
                context.getString(R.string.api_endpoint));
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .build();
        return restAdapter.create(OpenWeatherApi.class);
    }
}
