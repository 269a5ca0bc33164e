/*
 * Turns each stored daily forecast row into a list item: the base adapter fills icon and
 * description, and bind adds a weekday-and-date label plus the day and night temperatures, each
 * followed by the unit label from the shared weather settings.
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
 * Rows of the weather table, one a day: date, icon, description, day and night temperatures.
 */
public class DailyWeatherCursorAdapter extends WeatherCursorAdapter {
    private final SimpleDateFormat df = new SimpleDateFormat("EEE, dd.MM", Locale.getDefault());

    public DailyWeatherCursorAdapter(Context context) {
        super(context, R.layout.daily_item);
    }

    @Override
    protected void bind(View v, WeatherInfo w) {
        String label = weatherParams.getTempLabel();
        // dt holds Unix seconds, so it is widened to long before the multiplication by 1000; an
        // int product would overflow for present-day times.
        setText(v, R.id.dayTextView, df.format(new Date((long) w.getDt() * 1000)));
        setText(v, R.id.tempDayTextView, w.getTemp().getDay() + label);
        setText(v, R.id.tempNightTextView, w.getTemp().getNight() + label);
    }
}
