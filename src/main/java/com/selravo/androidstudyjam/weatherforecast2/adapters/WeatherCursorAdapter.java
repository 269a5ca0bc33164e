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
 * Rows whose "json" column holds a stored WeatherInfo: the icon glyph in the weather font and the
 * description, as in FindAdapter; bind fills the rest of the row. It has no cursor until the
 * loader swaps one in.
 */
public abstract class WeatherCursorAdapter extends CursorAdapter {
    private final int layout;
    private final Typeface weatherFont;
    protected final WeatherParams weatherParams;

    protected WeatherCursorAdapter(Context context, int layout) {
        super(context, null, 0);
        this.layout = layout;
        this.weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/webfont.ttf");
        this.weatherParams = WeatherParams.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) v.findViewById(R.id.iconTextView)).setTypeface(weatherFont);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        try {
            WeatherInfo w = new WeatherInfo(new JSONObject(json));
            setText(v, R.id.iconTextView, WeatherIconManager.getIconChar(w.getWeather().getIcon()));
            setText(v, R.id.descriptionTextView, w.getWeather().getDescription());
            bind(v, w);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Fills the row's own views from its stored weather. */
    protected abstract void bind(View v, WeatherInfo w);

    protected static void setText(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }
}
