/*
 * Loads the weather for the one city whose id arrives in the EXTRAS_CITY_ID extra and writes it to
 * the content provider. loadCityWeather sends two independent asynchronous requests. The first
 * gets the current weather and replaces the city's row under the Cities URI; the second gets the
 * daily forecast and replaces all of that city's rows under the Weather URI. Because the two touch
 * different URIs, either may finish first without affecting the other. params is set in
 * onHandleIntent before loadCityWeather reads it.
 */
package com.selravo.androidstudyjam.weatherforecast2.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.City;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherForecast;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import java.util.List;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DailyWeatherService extends IntentService {

    private static final String LOG_TAG = "#DailyWeatherService";

    public static final String EXTRAS_CITY_ID = "extras_city_id";

    private WeatherParams params;

    public DailyWeatherService() {
        super("DailyWeatherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get city id
        final String cityId = intent.getExtras().getString(EXTRAS_CITY_ID);
        // get preferences
        params = WeatherParams.getInstance(getApplicationContext());
        // load weather data

        loadCityWeather(cityId);
    }

    private void loadCityWeather(final String cityId) {
        // обращение к API
        WeatherForecastController controller = new WeatherForecastController(getApplicationContext());
        OpenWeatherApi api = controller.getApi();
        api.getCityForecast(cityId, params.getUnits(), params.getLang(), new Callback<WeatherInfo>() {
            @Override
            public void success(WeatherInfo weatherInfo, Response response) {
                // обновляем сохранённые данные

                refreshCityForecast(cityId, weatherInfo);

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // получить расширенный прогноз
        api.getDailyForecast(cityId, params.getUnits(), params.getLang(), new Callback<WeatherForecast>() {
            @Override
            public void success(WeatherForecast weatherForecast, Response response) {
                refreshProvider(weatherForecast);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    // обновить графу в табличке cities
    private void refreshCityForecast(String cityId, WeatherInfo weatherInfo) {
        // delete old data
        Uri cityUri = Uri.withAppendedPath(WeatherProviderContract.Cities.CONTENT_URI, cityId);
        getContentResolver().delete(cityUri, null, null);
        // insert updated data
        ContentValues values = weatherInfo.toValues();
        // _id is set after toValues so that the reinserted row is keyed by the requested city id.
        values.put("_id", cityId);
        getContentResolver().insert(WeatherProviderContract.Cities.CONTENT_URI, values);
    }

    /**
     * Deletes by the city id taken from the response's City, not the requested id, and then
     * bulk-inserts one row per forecast entry holding city_id and the entry serialised as JSON
     * text. For example, a 16-entry list produces 16 ContentValues in a single bulkInsert call.
     */
    private void refreshProvider(WeatherForecast weatherForecast) {
        // delete old data for city
        City city = weatherForecast.getCity();
        String where = "city_id = ?";
        String[] args = new String[]{city.getId()};
        getContentResolver().delete(WeatherProviderContract.Weather.CONTENT_URI, where, args);

        // store new data
        List<WeatherInfo> weatherList = weatherForecast.getWeatherInfoList();
        ContentValues[] values = new ContentValues[weatherList.size()];
        for (int i = 0; i < weatherList.size(); i++) {
            values[i] = new ContentValues();
            values[i].put("city_id", city.getId());
            try {
                // If toJSON throws, the row is still inserted, but it carries only city_id and no
                // json value.
                values[i].put("json", weatherList.get(i).toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getContentResolver().bulkInsert(WeatherProviderContract.Weather.CONTENT_URI, values);
    }
}
