/*
 * Holds a country code read from a JSON object and can write it back under the same KEY_COUNTRY
 * name, and EMPTY is a shared instance with no code.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Country {
    private static final String KEY_COUNTRY = "key_country";

    public static final Country EMPTY = new Country();

    String country; //код страны

    //пустой конструктор
    public Country(){
    }

    //конструктор, берем данные из JSONObject
    public Country(JSONObject json){
        if(json != null){
            // optString does not throw when the key is absent, and a null json leaves the code
            // null.
            this.country = json.optString(KEY_COUNTRY);
        }
    }

    //пишем данные в JSONObject
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_COUNTRY, country);
        return json;
    }

    public String getCountry() {
        return country;
    }
}
