/*
 * Fills the rows of the 3-hour forecast: once the base adapter has set icon and description, bind
 * shows the step's local time as HH:mm and its temperature with the unit label.
 */
package com.selravo.androidstudyjam.weatherforecast2.adapters;

import android.content.Context;
import android.view.View;

import com.selravo.androidstudyjam.weatherforecast2.R;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the day_weather table, one each 3 hours: time, icon, description, temperature.
 */
public class DayWeatherCursorAdapter extends WeatherCursorAdapter {
    private final SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public DayWeatherCursorAdapter(Context context) {
        super(context, R.layout.day_item);
    }

    @Override
    protected void bind(View v, WeatherInfo w) {
        setText(v, R.id.timeTextView, df.format(new Date((long) w.getDt() * 1000)));
        // getTemp truncates to a whole number, so 2.9 shows as 2 followed by the label.
        setText(v, R.id.tempTextView, w.getMain().getTemp() + weatherParams.getTempLabel());
    }
}
