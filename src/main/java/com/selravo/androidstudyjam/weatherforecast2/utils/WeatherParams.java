/*
 * Keeps the chosen unit system and city id in one lazily created shared instance, backed by the
 * default SharedPreferences. The constructor loads both values. changeUnits and setCityId each
 * change one value and then write both back with apply, which saves asynchronously. The unit index
 * picks matching entries from UNITS and LABELS, so the two arrays must keep the same length and
 * order.
 */
package com.selravo.androidstudyjam.weatherforecast2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selravo.androidstudyjam.weatherforecast2.R;

public class WeatherParams {

    private static final String LOG_TAG = "#WeatherParams";
    public static final String CHANGE_UNITS_BROADCAST = "change_units_broadcast";

    private static final String[] UNITS = {"metric", "imperial"};
    private static final String[] LABELS = {"\u00b0\u0421", "\u00b0F"};
    private static WeatherParams instance;

    private final SharedPreferences pref;
    private final Resources res;

    /**
     * Only the first call's context is used; contexts passed to later calls are ignored.
     */
    public static WeatherParams getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherParams(context);
        }
        return instance;
    }

    private static final String PREF_UNIT_NUM = "pref_unit_num";
    private static final String PREF_CITY_ID = "pref_city_id";
    /**
     * Static, so every instance shares it, and each construction reloads it from storage.
     */
    private static int units_num = 0;          //index in  UNITS
    private String cityId;


    public WeatherParams(Context context) {
        // The application context is used so the long-lived instance does not hold the caller's
        // own context.
        pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        res = context.getApplicationContext().getResources();
        loadPrefs();
    }

    private void loadPrefs() {
        // When nothing is stored, the index defaults to 0 ("metric") and the city id to an empty
        // string.
        units_num = pref.getInt(PREF_UNIT_NUM, 0);
        cityId = pref.getString(PREF_CITY_ID, "");
    }

    private void storePref() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_UNIT_NUM, units_num);
        editor.putString(PREF_CITY_ID, cityId);
        editor.apply();
    }

    public void changeUnits() {
        units_num++;
        // With two units the index cycles 0, 1, 0.
        if (units_num >= UNITS.length) units_num = 0;
        storePref();
    }

    public String getUnits() {
        return UNITS[units_num];
    }

    public String getTempLabel() {
        return LABELS[units_num];
    }

    /**
     * Example: at index 1 the next index is 2, which wraps to 0 and gives LABELS[0].
     */
    public String getNextTempLabel() {
        int ind = units_num + 1;
        if (ind >= UNITS.length) ind = 0;
        return LABELS[ind];
    }

    public String getLang() {
        // Read from resources, so the value follows the resource set Android selects for the
        // current configuration.
        return res.getString(R.string.lang);
    }

    public void setCityId(String cityId) {
        Log.d(LOG_TAG, "set city id: " + cityId );
        this.cityId = cityId;
        storePref();
    }

    public String getCityId() {
        return cityId;
    }
}
