/*
 * Holds one weather condition (its group, description and icon code) and round-trips it through
 * org.json: the JSON constructor reads the three keys, and toJSON writes them back under the same
 * keys.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
    private static final String KEY_MAIN = "main";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ICON = "icon";

    /**
     * A shared fallback with all three fields null, returned when a WeatherInfo has no weather
     * entry.
     */
    public static final Weather EMPTY = new Weather();

    String main; //группа погодных условий
    String description; //описание
    String icon; //код иконки

    //пустой конструктор
    public Weather(){
    }

    //конструктор, с данными в JSONObject или null
    public Weather(JSONObject json){
        if(json != null){
            // optString gives an empty string for a missing key, so fields read from JSON are
            // never null, unlike those of EMPTY.
            this.main = json.optString(KEY_MAIN);
            this.description = json.optString(KEY_DESCRIPTION);
            this.icon = json.optString(KEY_ICON);
        }
    }

    //Запись данных в JSONObject
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_MAIN, main);
        json.put(KEY_DESCRIPTION, description);
        json.put(KEY_ICON, icon);
        return json;
    }

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
