/*
 * Searches for cities by the text typed into a box and lets the user pick one, ending the hosting
 * activity with that choice. A click on the button runs findRefresh, which hides the button behind
 * a progress bar while the api's asynchronous findCity call runs. The reply then fills the list
 * adapter, or a failure shows a toast. Picking a row builds a name-and-country string, sets it as
 * the activity's OK result and finishes. The api and adapter fields are set in onCreateView, so
 * both listeners depend on that having run first.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selravo.androidstudyjam.weatherforecast2.adapters.FindAdapter;
import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResponce;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResult;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindCityFragment extends Fragment {

    private EditText findEditText;
    private View findButton;
    private ProgressBar progress;

    private OpenWeatherApi api;
    private FindAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The api is built each time the view is created, from the current activity, and
        // findRefresh relies on it being set here before any click.
        api = new WeatherForecastController(getActivity()).getApi();

        View view = inflater.inflate(R.layout.find_fragment, container, false);

        findButton = view.findViewById(R.id.findButton);
        findButton.setOnClickListener(new FindButtonClickListener());

        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        findEditText = (EditText) view.findViewById(R.id.findEditText);

        ListView findListView = (ListView) view.findViewById(R.id.findListView);
        findListView.setOnItemClickListener(new ListItemClickListener());

        adapter = new FindAdapter(getActivity());
        findListView.setAdapter(adapter);

        return view;
    }

    /**
     * Empty text sends no request and leaves the progress state as it is. Otherwise the button
     * stays hidden until one of the two callbacks calls hideProgress.
     */
    private void findRefresh() {
        String search = findEditText.getText().toString();
        if(!TextUtils.isEmpty(search)) {
            showProgress();
            api.findCity(search, new Callback<FindResponce>() {
                @Override
                public void success(FindResponce findResponce, Response response) {
                    hideProgress();
                    adapter.swapData(findResponce);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgress();
                    // The toast needs a live activity, so it is only shown while the fragment is
                    // still attached.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showProgress() {
        findButton.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        findButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Reads the tapped row from the adapter by position, so the adapter must hold the same data
     * the list shows.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FindResult item = adapter.getItem(position);
            // Joins the city name and country code with a comma; a result named Paris with country
            // FR gives "Paris,FR".
            String cityName = item.getName() + "," + item.getSys().getCountry();
            Intent data = new Intent();
            data.putExtra("name", cityName);
            // The result goes to whichever activity started the host for a result, and finishing
            // returns control there.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private class FindButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            findRefresh();
        }
    }
}
