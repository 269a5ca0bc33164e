/*
 * Shows the results of a weather search as list rows. swapData stores a FindResponce and tells the
 * list to refresh, and getCount and getItem read from that response. getView inflates a find_item
 * row only when no recycled view is given, and keeps a holder of its text views in the view's tag,
 * so recycled rows are just refilled. The holder fills each field from one FindResult, using the
 * icon font loaded once in the constructor and the temperature label from WeatherParams. Until
 * swapData gets non-null data, the list is empty.
 */
package com.selravo.androidstudyjam.weatherforecast2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.R;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResponce;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResult;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherIconManager;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FindAdapter extends BaseAdapter{
    private final Context context;
    /**
     * Null means no search result yet, and getCount then reports zero rows.
     */
    private FindResponce data = null;
    private final SimpleDateFormat df = new SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault());
    private final Typeface weatherFont;
    private final WeatherParams weatherParams;

    public FindAdapter(Context context){
        this.context = context;
        // Loaded once per adapter and shared by the icon view of every row.
        this.weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/webfont.ttf");
        this.weatherParams = WeatherParams.getInstance(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the count field the response carries.
        return data != null ? data.getCount() : 0;
    }

    @Override
    public FindResult getItem(int position) {
        // The position indexes straight into the response's list, and the result is null when
        // there is no data.
        return data != null ? data.getList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change meaning after each swapData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if( v == null){
            // Passing the parent with attachToRoot false lets the layout's parameters apply
            // without adding the row to the list here.
            v = LayoutInflater.from(context).inflate(R.layout.find_item, parent, false);
            v.setTag(new FindResultHolder(v));
        }

        // Every view built above got a holder as its tag, so a recycled view can be cast back
        // without searching for its children again.
        FindResultHolder h = (FindResultHolder) v.getTag();
        h.populate(getItem(position));
        return v;
    }

    public void swapData(FindResponce findResponce) {
        this.data = findResponce;
        // Makes the list ask again for its count and its rows, so passing null clears it.
        notifyDataSetChanged();
    }

    private class FindResultHolder {
        TextView cityNameTextView;
        TextView tempTextView;
        TextView mainTextView;
        TextView descriptionTextView;
        TextView pressureTextView;
        TextView humidityTextView;
        TextView iconTextView;

        public FindResultHolder(View v) {
            this.cityNameTextView = (TextView) v.findViewById(R.id.cityNameTextView);
            this.tempTextView = (TextView) v.findViewById(R.id.tempTextView);
            this.mainTextView = (TextView) v.findViewById(R.id.mainTextView);
            this.descriptionTextView = (TextView) v.findViewById(R.id.descriptionTextView);
            this.pressureTextView = (TextView) v.findViewById(R.id.pressureTextView);
            this.humidityTextView = (TextView) v.findViewById(R.id.humidityTextView);
            this.iconTextView = (TextView) v.findViewById(R.id.iconTextView);
            // The icon view needs the weather font because WeatherIconManager gives a glyph
            // character, not an image.
            this.iconTextView.setTypeface(weatherFont);
        }

        public void populate(FindResult r) {
            // Shows, for example, the name followed by a comma and the country code.
            this.cityNameTextView.setText(r.getName() + ", " + r.getSys().getCountry());
            this.iconTextView.setText(WeatherIconManager.getIconChar(r.getWeather().getIcon()));
            this.mainTextView.setText(r.getWeather().getMain());
            this.descriptionTextView.setText(r.getWeather().getDescription());
            // The temperature is joined directly to the unit label that WeatherParams chooses.
            this.tempTextView.setText(r.getMain().getTemp() + weatherParams.getTempLabel());
            this.pressureTextView.setText("pressure: "+r.getMain().getPressure()+" hPa");
            this.humidityTextView.setText("humidity: " + r.getMain().getHumidity() + "%");
        }

    }
}
