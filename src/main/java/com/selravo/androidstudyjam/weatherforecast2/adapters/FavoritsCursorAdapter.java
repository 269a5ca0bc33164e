package com.selravo.androidstudyjam.weatherforecast2.adapters;

import android.content.Context;
import android.view.View;

import com.selravo.androidstudyjam.weatherforecast2.R;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;

/**
 * Rows of the cities table: "name, country", icon, description, current temperature. The row id
 * is the city id.
 */
public class FavoritsCursorAdapter extends WeatherCursorAdapter {

    public FavoritsCursorAdapter(Context context) {
        super(context, R.layout.favorit_item);
    }

    @Override
    protected void bind(View v, WeatherInfo w) {
        setText(v, R.id.cityNameTextView, w.getName() + ", " + w.getSys().getCountry());
        setText(v, R.id.tempTextView, w.getMain().getTemp() + weatherParams.getTempLabel());
    }
}
