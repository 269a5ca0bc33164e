/*
 * Refreshes the stored current weather for every city row in the content provider. onHandleIntent
 * loads WeatherParams, walks the cities cursor and starts one asynchronous getCityForecast request
 * per row. Each successful reply replaces that city's row through refreshProvider, and a failed
 * request leaves the old row untouched. The params field must be set before the loop, because each
 * request reads units and lang from it.
 */
package com.selravo.androidstudyjam.weatherforecast2.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Обновляет текущую погоду для всех сохранённых городов.
 */
public class CitiesWeatherService extends IntentService {

    private static final String LOG_TAG = "#CitiesWeatherService";

    public CitiesWeatherService() {
        super("CitiesWeatherService");
    }

    private WeatherParams params;

    @Override
    protected void onHandleIntent(Intent intent) {
        // извлекаем параметры запроса погоды
        params = WeatherParams.getInstance(getApplicationContext());

        // берем все города из Provider-а
        Cursor c = getContentResolver().query(WeatherProviderContract.Cities.CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // The _id column holds the same id that is sent as the API's id parameter and
                // later written back as the row key.
                final String cityId = c.getString(c.getColumnIndex("_id"));
                refreshCityWeather(cityId);
            }
        } finally {
            // Closing in finally releases the cursor even if a request throws; the callbacks keep
            // only the copied id string, not the cursor.
            c.close();
        }
    }

    private void refreshCityWeather(final String cityId) {

        // обращение к API
        WeatherForecastController controller = new WeatherForecastController(getApplicationContext());
        OpenWeatherApi api = controller.getApi();
        api.getCityForecast(cityId, params.getUnits(), params.getLang(), new Callback<WeatherInfo>() {
            @Override
            public void success(WeatherInfo weatherInfo, Response response) {
                // обновляем сохранённые данные

                refreshProvider(cityId, weatherInfo);

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Replaces the row rather than updating it: it deletes the row at CONTENT_URI/cityId, then
     * inserts the fresh values with _id forced to cityId so the row keeps its key.
     */
    private void refreshProvider(String cityId, WeatherInfo weatherInfo) {
        // delete old data
        Uri cityUri = Uri.withAppendedPath(WeatherProviderContract.Cities.CONTENT_URI, cityId);
        getContentResolver().delete(cityUri, null, null);
        // insert updated data
        ContentValues values = weatherInfo.toValues();
        values.put("_id", cityId);
        getContentResolver().insert(WeatherProviderContract.Cities.CONTENT_URI, values);
    }
}
