/*
 * Holds the temperature, pressure and humidity of one reading. The JSON constructor and toJSON
 * read and write them under the same keys. The getters turn the stored floats into whole numbers
 * by truncating toward zero.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherMainData {
    private static final String KEY_TEMP = "temp";
    private static final String KEY_PRESSURE = "pressure";
    private static final String KEY_HUMIDITY = "humidity";

    public static final WeatherMainData EMPTY = new WeatherMainData();

    float temp; //температура
    float pressure; //давление, гПа
    int humidity; //влажность, %

    //пустой конструктор
    public WeatherMainData(){
    }

    //конструктор, с данными в JSONObject или null
    public WeatherMainData(JSONObject json){
        if(json != null){
            // optDouble gives NaN for a missing key, so temp becomes NaN and getTemp then returns
            // 0, because casting NaN to int gives 0.
            this.temp = (float) json.optDouble(KEY_TEMP);
            this.pressure = (float) json.optDouble(KEY_PRESSURE);
            this.humidity = json.optInt(KEY_HUMIDITY);
        }
    }

    //Запись данных в JSONObject
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_TEMP, temp);
        json.put(KEY_PRESSURE, pressure);
        json.put(KEY_HUMIDITY, humidity);
        return json;
    }

    /**
     * The cast truncates toward zero, as in DailyTemp.
     */
    public int getTemp() {
        // For example -6.7 gives -6 and 2.9 gives 2.
        return (int) temp;
    }

    public int getPressure() {
        return (int) pressure;
    }

    public int getHumidity() {
        return humidity;
    }
}
