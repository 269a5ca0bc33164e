package com.selravo.androidstudyjam.weatherforecast2.domain;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Current weather of a city, or one step of a forecast. Gson fills it from the API's JSON; the
 * provider stores it as toJSON() in a json column.
 */
public class WeatherInfo {
    private static final String KEY_NAME = "name";
    private static final String KEY_DT = "dt";
    private static final String KEY_SYS = "sys";
    private static final String KEY_MAIN = "main";
    private static final String KEY_TEMP = "temp";
    private static final String KEY_WEATHER = "weather";

    String name; //название города
    int dt; //время, секунды Unix
    Country sys;
    WeatherMainData main;
    DailyTemp temp; //только в прогнозе по дням
    List<Weather> weather;

    //пустой конструктор
    public WeatherInfo(){
    }

    //конструктор, берем данные из JSONObject
    public WeatherInfo(JSONObject json){
        this.name = json.optString(KEY_NAME);
        this.dt = json.optInt(KEY_DT);
        this.sys = new Country(json.optJSONObject(KEY_SYS));
        this.main = new WeatherMainData(json.optJSONObject(KEY_MAIN));
        this.temp = new DailyTemp(json.optJSONObject(KEY_TEMP));
        JSONArray weatherArray = json.optJSONArray(KEY_WEATHER);
        this.weather = Collections.singletonList(
                new Weather(weatherArray != null ? weatherArray.optJSONObject(0) : null));
    }

    //пишем данные в JSONObject
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_NAME, name);
        json.put(KEY_DT, dt);
        json.put(KEY_SYS, getSys().toJSON());
        json.put(KEY_MAIN, getMain().toJSON());
        json.put(KEY_TEMP, getTemp().toJSON());
        json.put(KEY_WEATHER, new JSONArray().put(getWeather().toJSON()));
        return json;
    }

    /**
     * The row of the cities table: name and the whole object as json.
     */
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        try {
            values.put("json", toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Both ends are included, as in the SQL between of the services.
     */
    public boolean inBounds(int start, int end) {
        return dt >= start && dt <= end;
    }

    public String getName() {
        return name;
    }

    public int getDt() {
        return dt;
    }

    public Country getSys() {
        return sys != null ? sys : Country.EMPTY;
    }

    public WeatherMainData getMain() {
        return main != null ? main : WeatherMainData.EMPTY;
    }

    public DailyTemp getTemp() {
        return temp != null ? temp : DailyTemp.EMPTY;
    }

    public Weather getWeather() {
        // Only the first entry is used, as in FindResult.
        return weather != null && weather.size() > 0 ? weather.get(0) : Weather.EMPTY;
    }
}
