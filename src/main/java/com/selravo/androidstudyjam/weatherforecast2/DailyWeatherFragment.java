/*
 * Shows the day-by-day weather list and a header for the city id held in WeatherParams, reading
 * both from the content provider through two cursor loaders. onViewCreated builds the views and
 * starts the loaders. onResume, the refresh button and a units broadcast all go through
 * refreshWeather, which starts DailyWeatherService for the city, points both loaders at the
 * current city id and forces a reload. Clicking a row opens DayCityWeatherFragment for that row's
 * time, and the city button opens FavoritsFragment; both go on the back stack. The units button
 * changes units through a local broadcast that this fragment also receives.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravo.androidstudyjam.weatherforecast2.adapters.DailyWeatherCursorAdapter;
import com.selravo.androidstudyjam.weatherforecast2.domain.WeatherInfo;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.services.DailyWeatherService;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Основной фрагмент
 * Отображает информацию о погоде в выбранном городе.
 * Сдержит информацию о погоде по дням.
 * Обеспечивает переход в {@link FavoritsFragment}.
 * Обеспечивает переход в {@link DayCityWeatherFragment} - это фрагмент
 * отображает более детальную информацию о погоде в выбранном городе
 * в течении дня
 */
public class DailyWeatherFragment extends AbstractWeatherFragment
    implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String LOG_TAG = "#DailyWeatherFragment";
    /**
     * onLoadFinished and onLoaderReset route results by these loader ids, so the two ids must
     * differ.
     */
    private static final int WEATHER_LOADER = 1;
    private static final int CITY_LOADER = 2;
    /**
     * Kept so refreshWeather can swap the URI or selection args in place. initLoader hands back an
     * existing loader with its old arguments when one already exists for the id.
     */
    private CursorLoader cityLoader;
    private CursorLoader weatherLoader;
    private DailyWeatherCursorAdapter adapter;
    private TextView cityName;
    private WeatherParams params;
    private TextView metricButton;

    /* Override **************************************************************/

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.daily_weather, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        adapter = new DailyWeatherCursorAdapter(v.getContext());
        ListView listView = (ListView) v.findViewById(R.id.weatherListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener());
        params = WeatherParams.getInstance(getActivity());

        cityName = (TextView) v.findViewById(R.id.cityName);

        v.findViewById(R.id.cityButton).
                setOnClickListener(new FavoritCitiesButtonClickListener());
        v.findViewById(R.id.refreshButton).
                setOnClickListener(new RefreshButtonClickListener());
        metricButton = (TextView) v.findViewById(R.id.metricButton);
        metricButton.setOnClickListener(new MetricButtonClickListener());
        metricButton.setText(params.getNextTempLabel());

        // Must run before onResume, since refreshWeather dereferences both loader fields.
        weatherLoader = (CursorLoader) getLoaderManager().initLoader(WEATHER_LOADER, null, this);
        cityLoader = (CursorLoader) getLoaderManager().initLoader(CITY_LOADER, null, this);
    }

    /**
     * Reached through the base class receiver, including for the broadcast this fragment sends
     * from changeUnits, so the button label is refreshed here rather than in the click handler.
     */
    @Override
    protected void onChangeUnits() {
        refreshWeather();
        metricButton.setText(params.getNextTempLabel());
    }

    /**
     * super registers the units receiver first. The refresh that follows makes a city picked in
     * FavoritsFragment show on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshWeather();
    }

        /* Loader --------------------------------------------------------------*/

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader loader = null;
        // The selection filters weather rows by city. This argument is only the city at creation
        // time, and refreshWeather replaces it later.
        if (i == WEATHER_LOADER){
            String selection = "city_id = ?";
            String[] args = new String[]{params.getCityId()};
            loader = new CursorLoader(getActivity(),
                    WeatherProviderContract.Weather.CONTENT_URI,
                    null,   // projection
                    selection,
                    args,
                    null);  // sort
        } else if (i == CITY_LOADER){
            // The city row is addressed by appending its id to the cities URI; for example, id 42
            // gives CONTENT_URI/42.
            Uri uriFrom = Uri.withAppendedPath(
                    WeatherProviderContract.Cities.CONTENT_URI, params.getCityId());

            loader = new CursorLoader(getActivity(),
                    uriFrom,
                    null,   // projection
                    null,   // selection
                    null,   // args
                    null);  // sort
        }

        // Stays null for an unknown loader id.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The weather cursor goes to the list adapter; the city cursor only feeds the header text.
        switch (loader.getId()){
            case WEATHER_LOADER:
                adapter.swapCursor(cursor);
                break;
            case CITY_LOADER:
                refreshHeaderFromCursor(cursor);
                break;
        }
    }

    /**
     * Both paths drop the old cursor: the adapter gets null and the header is cleared.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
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

    private void refreshHeaderFromCursor(Cursor cursor){
        // Null clears the name. An empty cursor, or JSON that fails to parse, leaves the previous
        // text in place; a parse failure only prints the stack trace.
        if (cursor == null){
            cityName.setText("");
        } else if (cursor.moveToFirst()){
            // The city row holds a JSON document in its json column, which is parsed into
            // WeatherInfo. The header shows its name and its sys country as "name, country".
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
    }

    private class FavoritCitiesButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Slides the list out to the right while favorites come in from the left; the pop
            // animations are the reverse. It is added to the back stack so that Back, or a tap on
            // a city in favorites, returns here.
            FragmentTransaction transaction = getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right,
                            R.animator.slide_in_right, R.animator.slide_out_left)
                    .replace(R.id.container, new FavoritsFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item at position i is the adapter's cursor, and its json column gives that row's
            // data.
            Cursor cursor = (Cursor) adapter.getItem(i);
            String json = cursor.getString(
                    cursor.getColumnIndex("json"));
            try {
                // Only the row's dt value is passed on, as the timestamp DayCityWeatherFragment
                // turns into a local day window. A parse failure prints the trace, and no
                // navigation happens.
                WeatherInfo weatherInfo = new WeatherInfo(new JSONObject(json));
                // переходим на DayCityWeatherFragment
                FragmentTransaction transaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                                R.animator.slide_in_left, R.animator.slide_out_right)
                        .replace(R.id.container, DayCityWeatherFragment.newInstance(weatherInfo.getDt()));

                transaction.addToBackStack(null);
                transaction.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /** Refresh weather button */
    private class RefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            refreshWeather();
        }
    }

    /** Change units button click listener */
    private class MetricButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            changeUnits();
        }
    }

    /**
     * Runs on every resume, refresh click and units change. It starts DailyWeatherService with the
     * current city id, then rewrites the loader arguments because the loaders still carry the city
     * they were created with. forceLoad then reloads at once instead of waiting for a content
     * change.
     */
    private void refreshWeather() {
        // запускаем на обновление информации о текущей погоде
        Intent srv = new Intent(getActivity(), DailyWeatherService.class);
        srv.putExtra(DailyWeatherService.EXTRAS_CITY_ID, params.getCityId());
        Log.d(LOG_TAG, "srv put extra cityID: " + params.getCityId());
        getActivity().startService(srv);

        weatherLoader.setSelectionArgs(new String[]{params.getCityId()});
        weatherLoader.forceLoad();

        Uri uriTo = Uri.withAppendedPath(
                WeatherProviderContract.Cities.CONTENT_URI, params.getCityId());
        cityLoader.setUri(uriTo);
        cityLoader.forceLoad();
    }

    /**
     * Updates the shared params first, then broadcasts so every resumed AbstractWeatherFragment,
     * this one included, refreshes with the new units.
     */
    private void changeUnits(){
        params.changeUnits();
        Intent intent = new Intent(WeatherParams.CHANGE_UNITS_BROADCAST);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
