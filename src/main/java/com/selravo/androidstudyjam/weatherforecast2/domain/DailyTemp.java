/*
 * Holds morning, day, evening and night temperatures read from JSON as floats, can write them back
 * to JSON, and gives them out as whole numbers.
 */
package com.selravo.androidstudyjam.weatherforecast2.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTemp {
    private static final String KEY_MORN = "morn";
    private static final String KEY_DAY = "day";
    private static final String KEY_EVE = "eve";
    private static final String KEY_NIGHT = "night";

    public static final DailyTemp EMPTY = new DailyTemp();


    float morn; //утро
    float day; //день
    float eve; //вечер
    float night; //ночь

    //пустой конструктор
    public DailyTemp(){
    }

    //конструктор, с данными в JSONObject или null
    public DailyTemp(JSONObject json){
        if(json != null){
            // optDouble gives NaN for a missing key, and the int getters then turn NaN into 0.
            this.morn = (float) json.optDouble(KEY_MORN);
            this.day = (float) json.optDouble(KEY_DAY);
            this.eve = (float) json.optDouble(KEY_EVE);
            this.night = (float) json.optDouble(KEY_NIGHT);
        }
    }

    //Запись данных в JSONObject
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A value left NaN by a missing key makes put throw JSONException.
        json.put(KEY_MORN, morn);
        json.put(KEY_DAY, day);
        json.put(KEY_EVE, eve);
        json.put(KEY_NIGHT, night);

        return json;
    }

    public int getMorn() {
        // The cast drops the fraction toward zero, so 21.7 gives 21 and -3.9 gives -3.
        return (int) morn;
    }

    public int getDay() {
        return (int) day;
    }

    public int getEve() {
        return (int) eve;
    }

    public int getNight() {
        return (int) night;
    }


}
