/*
 * Lists the saved cities, sorted by name, through one cursor loader on the cities URI. Each
 * resume, refresh click and units broadcast starts CitiesWeatherService with no extras. A tap
 * stores the city id in WeatherParams and pops back, and DailyWeatherFragment then reloads for the
 * new city on resume. A long press deletes the city and its weather rows, and the add button opens
 * FindActivity.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selravo.androidstudyjam.weatherforecast2.adapters.FavoritsCursorAdapter;
import com.selravo.androidstudyjam.weatherforecast2.provider.WeatherProviderContract;
import com.selravo.androidstudyjam.weatherforecast2.services.CitiesWeatherService;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

/**
 * Фрагмент отображает список городов, по которым
 * получаем текущую информация о погоде.
 * Обеспечивает переход назад - в {@link DailyWeatherFragment}.
 * и к поиску города  {@link FindActivity}
 */
public class FavoritsFragment extends AbstractWeatherFragment
        implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String LOG_TAG = "#FavoritsFragment";
    private FavoritsCursorAdapter adapter;
    private WeatherParams params;

    /* Override ***************************************************************/

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views and the loader are set up here rather than in onViewCreated. params is already set
        // because onAttach runs before onCreateView.
        View v = inflater.inflate(R.layout.favorits_cities, container, false);

        v.findViewById(R.id.addButton).
                setOnClickListener(new FindCityButtonClickListener());

        v.findViewById(R.id.refreshButton).
                setOnClickListener(new RefreshButtonClickListener());

        ListView list = (ListView) v.findViewById(R.id.citiesListView);
        adapter = new FavoritsCursorAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FavoritItemClickListener());
        list.setOnItemLongClickListener(new FavoritItemLongClickListener());

        // There is a single loader, so its id 0 is not checked in the callbacks.
        getLoaderManager().initLoader(0, null, this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Params are fetched at attach time so the click listener can store the chosen city.
        params = WeatherParams.getInstance(activity);
    }

    @Override
    protected void onChangeUnits() {
        refreshFavoritsWeather();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshFavoritsWeather();
    }

        /* Loader --------------------------------------------------------------*/

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Sorted by the name column; with no selection, every city row is listed.
        return new CursorLoader(getActivity(),
                WeatherProviderContract.Cities.CONTENT_URI,
                null,   // projection
                null,   // selection
                null,   // args
                "name"); // sort by
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

        /* Class -----------------------------------------------------------*/

    /** Find city button click listener */
    private class FindCityButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), FindActivity.class);
            // Started from the activity, so the result for request code 1 goes to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, 1);
        }
    }

    /** Refresh weather button */
    private class RefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            refreshFavoritsWeather();
        }
    }

    /**
     * No city id is sent, unlike the daily and day services.
     */
    private void refreshFavoritsWeather() {
        // запускаем на обновление информации о текущей погоде
        Intent srv = new Intent(getActivity(), CitiesWeatherService.class);
        getActivity().startService(srv);
    }

    private class FavoritItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item id l is used as the city id: it addresses the city row and matches city_id
            // in the weather rows.
            Uri uri = Uri.withAppendedPath(
                    WeatherProviderContract.Cities.CONTENT_URI, String.valueOf(l));
            getActivity().getContentResolver().delete(uri, null, null);

            // удаляем информацию о погоде из БД
            String selection = "city_id = ?";
            // Deletes the weather rows whose city_id equals the id string; for example, id 7
            // matches city_id = '7'.
            String[] args = new String[]{String.valueOf(l)};
            getActivity().getContentResolver().delete(
                    WeatherProviderContract.Weather.CONTENT_URI, selection, args);

            // Returning true consumes the press, so the plain click listener does not also fire.
            return true;
        }
    }

    private class FavoritItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.d(LOG_TAG, "click id = " + l);
            // Stores the chosen id, then pops back; the screen below picks up the new id in its
            // onResume through refreshWeather.
            params.setCityId(String.valueOf(l));
            getFragmentManager().popBackStack();
        }
    }
}
