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

/**
 * Rows of the cities table: "name, country", icon, description, current temperature. The row id
 * is the city id.
 */
public class FavoritsCursorAdapter extends CursorAdapter {
    private final Typeface weatherFont;
    private final WeatherParams weatherParams;

    public FavoritsCursorAdapter(Context context) {
        super(context, null, 0);
        this.weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/webfont.ttf");
        this.weatherParams = WeatherParams.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.favorit_item, parent, false);
        ((TextView) v.findViewById(R.id.iconTextView)).setTypeface(weatherFont);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        try {
            WeatherInfo w = new WeatherInfo(new JSONObject(json));
            ((TextView) v.findViewById(R.id.cityNameTextView)).setText(
                    w.getName() + ", " + w.getSys().getCountry());
            ((TextView) v.findViewById(R.id.iconTextView)).setText(
                    WeatherIconManager.getIconChar(w.getWeather().getIcon()));
            ((TextView) v.findViewById(R.id.descriptionTextView)).setText(
                    w.getWeather().getDescription());
            ((TextView) v.findViewById(R.id.tempTextView)).setText(
                    w.getMain().getTemp() + weatherParams.getTempLabel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
