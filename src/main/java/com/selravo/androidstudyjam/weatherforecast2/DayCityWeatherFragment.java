/*
 * Shows the forecast rows for one local calendar day of the current city, chosen by a timestamp in
 * seconds stored in the fragment arguments. Two cursor loaders read the day's rows and the city
 * header. refreshWeather runs on resume, on a refresh click and on a units broadcast; it starts
 * DayWeatherService for the city and timestamp and re-points both loaders at the same city and day
 * window. While the day query comes back empty, a standby panel with a looping line animation
 * replaces the list. The text button pops this fragment off the back stack.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.adapters.DayWeatherCursorAdapter;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.services.DayWeatherService;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Фрагмент отображает информацию о погоде в выбранном городе
 * в течении выбранного дня.
 * Сдержит информацию о погоде в выбранный день.
 * Обеспечивает переход назад - в {@link DailyWeatherFragment}.
 */
public class DayCityWeatherFragment extends AbstractWeatherFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    private static final String ARG_TIMESTAMP = "arg_timestamp";
    private static final int WEATHER_LOADER = 1;
    /**
     * 86400 seconds; the day window math divides by it to snap a local time to midnight.
     */
    private static final int SEC_IN_DAY = 3600 * 24;
    private static final int CITY_LOADER = 2;
    private static final String LOG_TAG = "#DayCityWeatherFragment";
    private CursorLoader cityLoader;
    private TextView cityName;
    private CursorLoader weatherLoader;
    private DayWeatherCursorAdapter adapter;
    private WeatherParams params;
    private TextView timeTextView;
    private FrameLayout standByLayout;
    private RelativeLayout forecastLayout;
    private View lightLine;
    private Animation anim;

    /* Constructor ************************************************************/

    public static DayCityWeatherFragment newInstance(int timestamp) {
        DayCityWeatherFragment fragment = new DayCityWeatherFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TIMESTAMP, timestamp);
        fragment.setArguments(args);

        return fragment;
    }

    /* Override ***************************************************************/

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.day_city_weather, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        adapter = new DayWeatherCursorAdapter(v.getContext());

        standByLayout = (FrameLayout) v.findViewById(R.id.standByLayout);
        forecastLayout = (RelativeLayout) v.findViewById(R.id.forecastLayout);

        ListView listView = (ListView) v.findViewById(R.id.weatherListView);
        listView.setAdapter(adapter);

        params = WeatherParams.getInstance(getActivity());

        cityName = (TextView) v.findViewById(R.id.cityName);
        timeTextView = (TextView) v.findViewById(R.id.timeTextView);

        v.findViewById(R.id.refreshButton).
                setOnClickListener(new RefreshButtonClickListener());

        // Both loaders must exist before onResume, which calls refreshWeather and dereferences
        // them.
        weatherLoader = (CursorLoader) getLoaderManager().initLoader(WEATHER_LOADER, null, this);
        cityLoader = (CursorLoader) getLoaderManager().initLoader(CITY_LOADER, null, this);

        lightLine = v.findViewById(R.id.lightLine);
        // The listener restarts the animation each time it ends, which makes the line loop while
        // the standby panel is visible.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.light_vertical);
        anim.setAnimationListener(new LineAnimListener());
        v.findViewById(R.id.textButton).setOnClickListener(this);
    }

    /**
     * getInt falls back to 0 if the key is missing, so a fragment not built by newInstance would
     * show the day around timestamp 0.
     */
    private int getTimestamp() {
        return getArguments().getInt(ARG_TIMESTAMP);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshWeather();
    }

    @Override
    protected void onChangeUnits() {
        // Only reloads the data; unlike the daily screen, no label is updated here.
        refreshWeather();
    }

        /* Loader --------------------------------------------------------------*/

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader loader = null;
        if (i == WEATHER_LOADER){

            // вычисляем время начала и окончания суток в которые
            // выводим информацию
            // смещение часового пояса в секундах
            int timeZoneVal = TimeZone.getDefault().getOffset(getTimestamp() * 1000L) / 1000;
            // момент начала требуемых суток (по локальному времени)
            int startTime = (getTimestamp() + timeZoneVal) / SEC_IN_DAY * SEC_IN_DAY - timeZoneVal;
            // момент окончания требуемых суток (по локальному времени)
            int endTime = startTime + SEC_IN_DAY;

            // The day window is the local date of the timestamp, with the offset that holds then.
            // Example: at UTC+3 (offset 10800) timestamp 100000 gives 110800/86400*86400 = 86400,
            // start = 75600 and end = 162000. SQL between includes both ends.
            String selection =
                    String.format("%s = ? and %s between ? and ?",
                            "city_id",
                            "timestamp");
            // The arguments follow the placeholder order: city id, window start, window end, all
            // passed as strings.
            String[] args = new String[]{params.getCityId(), String.valueOf(startTime), String.valueOf(endTime)};
            loader = new CursorLoader(getActivity(),
                    WeatherProviderContract.DayWeather.CONTENT_URI,
                    null,   // projection
                    selection,
                    args,
                    null);  // sort
        } else if (i == CITY_LOADER){
            // Uses the same city URI form as the daily screen: the cities URI with the id
            // appended.
            Uri uriFrom = Uri.withAppendedPath(
                    WeatherProviderContract.Cities.CONTENT_URI, params.getCityId());

            loader = new CursorLoader(getActivity(),
                    uriFrom,
                    null,   // projection
                    null,   // selection
                    null,   // args
                    null);  // sort
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Results are told apart by loader id.
        switch (loader.getId()){
            case WEATHER_LOADER:
                adapter.swapCursor(cursor);
                // An empty result switches to standby with the animated line; any rows switch back
                // to the list and stop the animation.
                setStandBy(cursor.getCount() == 0);
                break;
            case CITY_LOADER:
                refreshHeaderFromCursor(cursor);
                break;
        }
    }

    private void refreshHeaderFromCursor(Cursor cursor){
        // Null clears both texts. Otherwise the date text is set even when the city cursor is
        // empty or its JSON fails to parse, since the date depends only on the timestamp argument.
        if (cursor == null){
            cityName.setText("");
            timeTextView.setText("");
        } else {
            if (cursor.moveToFirst()){
                String json = cursor.getString(
                        cursor.getColumnIndex("json"));
                try {
                    WeatherInfo weatherInfo = new WeatherInfo(new JSONObject(json));
                    cityName.setText(String.format("%s, %s",
                            weatherInfo.getName(), weatherInfo.getSys().getCountry()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Converts seconds to milliseconds in long arithmetic; for example, 100000 becomes
            // 100000000 ms, which is then formatted in the device's long date format.
            long timestamp = (long)getTimestamp() * 1000;
            timeTextView.setText(
                    DateFormat.getLongDateFormat(getActivity()).format(new Date(timestamp)));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A reset does not touch the standby state; only a later finished load calls setStandBy.
        switch (loader.getId()){
            case WEATHER_LOADER:
                adapter.swapCursor(null);
                break;
            case CITY_LOADER:
                refreshHeaderFromCursor(null);
                break;
        }
    }

        /* Class -----------------------------------------------------------*/

    @Override
    public void onClick(View view) {
        // Handles the text button set up in onViewCreated. Popping returns to the entry that
        // DailyWeatherFragment added with addToBackStack.
        getFragmentManager().popBackStack();
    }

    /** Refresh weather button */
    private class RefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            refreshWeather();
        }
    }

    /**
     * Has the same triggers as the daily screen. The window arithmetic repeats onCreateLoader's
     * exactly so the reloaded rows match the selection. Only the selection args are replaced, and
     * the selection string stays. The city loader is re-pointed too, because its URI still names
     * the city from creation time.
     */
    private void refreshWeather() {

        // запускаем на обновление информации о погоде в течении дня
        Intent srv = new Intent(getActivity(), DayWeatherService.class);
        srv.putExtra(DayWeatherService.EXTRAS_CITY_ID, params.getCityId());
        srv.putExtra(DayWeatherService.EXTRAS_TIMESTAMP, getTimestamp());
        getActivity().startService(srv);

        // вычисляем время начала и окончания суток в которые
        // выводим информацию
        // смещение часового пояса в секундах
        int timeZoneVal = TimeZone.getDefault().getOffset(getTimestamp() * 1000L) / 1000;
        // момент начала требуемых суток (по локальному времени)
        int startTime = (getTimestamp() + timeZoneVal) / SEC_IN_DAY * SEC_IN_DAY - timeZoneVal;
        // момент окончания требуемых суток (по локальному времени)
        int endTime = startTime + SEC_IN_DAY;

        // Example with offset 0: timestamp 90000 gives start 86400 and end 172800, the whole day
        // that holds the timestamp.
        weatherLoader.setSelectionArgs(
                new String[]{params.getCityId(),
                        String.valueOf(startTime),
                        String.valueOf(endTime)});
        weatherLoader.forceLoad();

        Uri uriTo = Uri.withAppendedPath(
                WeatherProviderContract.Cities.CONTENT_URI, params.getCityId());
        cityLoader.setUri(uriTo);
        cityLoader.forceLoad();
    }

    /**
     * After each call exactly one of the two panels is visible. Starting the animation on the line
     * begins the loop that LineAnimListener keeps going.
     */
    private void setStandBy(boolean standBy) {
        if (standBy){
            forecastLayout.setVisibility(View.GONE);
            standByLayout.setVisibility(View.VISIBLE);
            lightLine.startAnimation(anim);
        } else {
            forecastLayout.setVisibility(View.VISIBLE);
            standByLayout.setVisibility(View.GONE);
            lightLine.clearAnimation();
        }
    }

    /**
     * Only the end callback does anything; the start and repeat callbacks are left empty.
     */
    private class LineAnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // clearAnimation in setStandBy(false) ends it too; the line loops only while standby shows.
            if (standByLayout.getVisibility() == View.VISIBLE) {
                lightLine.startAnimation(anim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
