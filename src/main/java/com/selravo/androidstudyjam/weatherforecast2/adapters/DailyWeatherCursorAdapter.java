package com.selravo.androidstudyjam.weatherforecast2.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.R;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherIconManager;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the weather table, one a day: date, icon, description, day and night temperatures.
 * It has no cursor until the loader swaps one in.
 */
public class DailyWeatherCursorAdapter extends CursorAdapter {
    private final SimpleDateFormat df = new SimpleDateFormat("EEE, dd.MM", Locale.getDefault());
    private final Typeface weatherFont;
    private final WeatherParams weatherParams;

    public DailyWeatherCursorAdapter(Context context) {
        super(context, null, 0);
        this.weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/webfont.ttf");
        this.weatherParams = WeatherParams.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.daily_item, parent, false);
        ((TextView) v.findViewById(R.id.iconTextView)).setTypeface(weatherFont);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        try {
            WeatherInfo w = new WeatherInfo(new JSONObject(json));
            String label = weatherParams.getTempLabel();
            ((TextView) v.findViewById(R.id.dayTextView)).setText(
                    df.format(new Date((long) w.getDt() * 1000)));
            ((TextView) v.findViewById(R.id.iconTextView)).setText(
                    WeatherIconManager.getIconChar(w.getWeather().getIcon()));
            ((TextView) v.findViewById(R.id.descriptionTextView)).setText(
                    w.getWeather().getDescription());
            ((TextView) v.findViewById(R.id.tempDayTextView)).setText(w.getTemp().getDay() + label);
            ((TextView) v.findViewById(R.id.tempNightTextView)).setText(w.getTemp().getNight() + label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
