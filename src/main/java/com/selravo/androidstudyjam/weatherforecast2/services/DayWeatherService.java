/*
 * Loads the forecast list for one city and stores only the entries that fall within the local
 * calendar day containing a given timestamp. onHandleIntent reads the city id and a Unix timestamp
 * in seconds from the extras. loadDayWeather then sends one asynchronous getDayCityForecast
 * request, and its success callback passes the response to refreshProvider. refreshProvider
 * deletes the city's stored rows for that day and bulk-inserts the entries within the day into the
 * DayWeather table, with city_id, timestamp and JSON columns.
 */
package com.selravo.androidstudyjam.weatherforecast2.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.City;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherForecast;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DayWeatherService extends IntentService {

    private static final String LOG_TAG = "#DayWeatherService";

    public static final String EXTRAS_CITY_ID = "extras_city_id";
    public static final String EXTRAS_TIMESTAMP = "extras_timestamp";
    private static final int SEC_IN_DAY = 60 * 60 * 24;

    private WeatherParams params;

    public DayWeatherService() {
        super("DayWeatherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get city id
        final Bundle extras = intent.getExtras();
        final String cityId = extras.getString(EXTRAS_CITY_ID);
        // getInt returns 0 when the extra is missing, which selects the local day around the Unix
        // epoch.
        final int timestamp = extras.getInt(EXTRAS_TIMESTAMP);
        Log.d(LOG_TAG, "onHandle(), timesatmp: " + timestamp);
        // get preferences
        params = WeatherParams.getInstance(getApplicationContext());
        // load weather data

        loadDayWeather(cityId, timestamp);
    }

    private void loadDayWeather(String cityId, final int timestamp) {

        Log.d(LOG_TAG, "load weather, timestamp: " + timestamp);

        // обращение к API
        WeatherForecastController controller = new WeatherForecastController(getApplicationContext());
        OpenWeatherApi api = controller.getApi();
        // получить прогноз на день
        api.getDayCityForecast(cityId, params.getUnits(), params.getLang(), new Callback<WeatherForecast>() {
            @Override
            public void success(WeatherForecast weatherForecast, Response response) {
                Log.d(LOG_TAG, "success. cnt: " + weatherForecast.getWeatherInfoList().size());
                refreshProvider(weatherForecast, timestamp);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(LOG_TAG, "error: " + error);
            }
        });
    }

    private void refreshProvider(WeatherForecast weatherForecast, int timestamp) {

        // bounds of the local day containing the timestamp
        int offset = TimeZone.getDefault().getOffset(timestamp * 1000L) / 1000;
        // The day comes from the local date of timestamp. For example, with timestamp 867600 and
        // offset 10800 (UTC+3): 878400 / 86400 = 10, start = 864000 - 10800 = 853200, end = 939600.
        int start = ((timestamp + offset) / SEC_IN_DAY) * SEC_IN_DAY - offset;
        int end = start + SEC_IN_DAY;

        Log.d(LOG_TAG, "refresh provider, start: " + start + "; end: " + end);
        // clean stored data
        City city = weatherForecast.getCity();
        // SQL between includes both ends, so a row stamped exactly at start or at end (the next
        // local midnight) also matches and is deleted.
        String where = String.format("%s = ? and %s between ? and ?", "city_id", "timestamp");
        String[] args = {city.getId(), String.valueOf(start), String.valueOf(end)};
        int cnt = getContentResolver().delete(
                WeatherProviderContract.DayWeather.CONTENT_URI, where, args);
        Log.d(LOG_TAG, "deleted cnt: " + cnt);

        // store new data
        ArrayList<WeatherInfo> approved = new ArrayList<>();
        for (WeatherInfo info : weatherForecast.getWeatherInfoList()) {
            // Entries that WeatherInfo.inBounds places outside the day are dropped, so an empty
            // approved list leads to a zero-length bulkInsert after the delete has already removed
            // the old rows.
            if (info.inBounds(start, end)) {
                approved.add(info);
            }
        }
        Log.d(LOG_TAG, "approved cnt: " + approved.size());
        ContentValues[] values = new ContentValues[approved.size()];
        for (int i = 0; i < approved.size(); i++) {
            values[i] = new ContentValues();
            values[i].put("city_id", city.getId());
            // The timestamp column receives the entry's dt, and the between clause above matches
            // on it when the same day is refreshed again.
            values[i].put("timestamp", approved.get(i).getDt());
            try {
                // If toJSON throws, the row is still inserted with city_id and timestamp but no
                // json value.
                values[i].put("json", approved.get(i).toJSON().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cnt = getContentResolver().bulkInsert(
                WeatherProviderContract.DayWeather.CONTENT_URI, values);
        Log.d(LOG_TAG, "inserted cnt: " + cnt);
    }
}
