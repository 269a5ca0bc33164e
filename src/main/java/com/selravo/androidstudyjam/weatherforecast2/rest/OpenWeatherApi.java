/*
 * Declares the Retrofit interface to the OpenWeatherMap REST endpoints, from which Retrofit builds
 * an implementation that merges the fixed query parameters in each path with the @Query arguments.
 * Methods that take a Callback run asynchronously and pass the parsed body to success or the error
 * to failure. The two methods that return WeatherForecast block and return the parsed result
 * directly.
 */
package com.selravo.androidstudyjam.weatherforecast2.rest;

import com.selravo.androidstudyjam.weatherforecast2.domain.FindResponce;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherForecast;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenWeatherApi {

    @GET("/data/2.5/find?units=metric&lang=ru&type=like")
    void findCity(@Query("q") String name, Callback<FindResponce> callback);

    @GET("/data/2.5/weather?appid=YOUR_OPENWEATHER_APP_ID")
    void getCityForecast(@Query("id") String id, @Query("units") String units, @Query("lang") String lang, Callback<WeatherInfo> callback);

    /**
     * The path fixes cnt=16 as the number of daily entries requested, while units and lang come
     * from the caller.
     */
    @GET("/data/2.5/forecast/daily?cnt=16&appid=YOUR_OPENWEATHER_APP_ID")
    void getDailyForecast(@Query("id") String id, @Query("units") String units, @Query("lang") String lang, Callback<WeatherForecast> callback);

    @GET("/data/2.5/forecast?appid=YOUR_OPENWEATHER_APP_ID")
    void getDayCityForecast(@Query("id") String id, @Query("units") String units, @Query("lang") String lang, Callback<WeatherForecast> callback);

    @GET("/data/2.5/find?type=like&appid=YOUR_OPENWEATHER_APP_ID")
    void findCity(@Query("q") String name, @Query("units") String units, @Query("lang") String lang, Callback<FindResponce> callback);

    @GET("/data/2.5/forecast?lang=ru&units=metric")
    WeatherForecast getWeatherForecast(@Query("q") String city);

    @GET("/data/2.5/forecast/daily?lang=ru&units=metric")
    WeatherForecast getForecast(@Query("q") String query);
}
