/*
 * Searches cities by typed text and returns the picked city's id to the activity that opened the
 * search. A search runs from the button, from the keyboard's search action, and again whenever the
 * base class reports a unit change, so the results are refetched in the new units. findCity passes
 * the text, together with units and language from the shared WeatherParams, to the api's
 * asynchronous findCity. Meanwhile it swaps the button for the progress bar, then fills the
 * adapter or shows a styled toast. onAttach sets api and weatherParams before onCreateView wires
 * up the views that the callbacks use.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selravo.androidstudyjam.weatherforecast2.adapters.FindAdapter;
import com.selravo.androidstudyjam.weatherforecast2.controllers.WeatherForecastController;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResponce;
import com.selravo.androidstudyjam.weatherforecast2.domain.FindResult;
import com.selravo.androidstudyjam.weatherforecast2.rest.OpenWeatherApi;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFragment extends AbstractWeatherFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "#FindFragment";

    private EditText findEditText;
    private ListView findListView;
    private View findButton;
    private ProgressBar bar;

    private OpenWeatherApi api;
    private FindAdapter adapter;

    private WeatherParams weatherParams;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here so both exist before any view is built; after super.onAttach, getActivity
        // returns the newly attached activity.
        api = new WeatherForecastController(getActivity()).getApi();
        weatherParams = WeatherParams.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate view and set listeners
        View view = inflater.inflate(R.layout.find_city, container, false);

        bar = (ProgressBar) view.findViewById(R.id.progressBar);
        // MULTIPLY tints the spinner's indeterminate drawable with the primary text colour.
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary_text),
                PorterDuff.Mode.MULTIPLY);

        findButton = view.findViewById(R.id.findButton);
        findButton.setOnClickListener(this);

        findEditText = (EditText) view.findViewById(R.id.findEditText);
        findEditText.setOnEditorActionListener(new EditorActionListener());

        findListView = (ListView) view.findViewById(R.id.findListView);
        findListView.setOnItemClickListener(this);

        adapter = new FindAdapter(getActivity());
        findListView.setAdapter(adapter);

        return view;
    }

    /**
     * Reruns the current search so the list shows values in the newly chosen units; with an empty
     * box nothing is fetched.
     */
    @Override
    protected void onChangeUnits() {
        Log.d(LOG_TAG, "change units");
        findCity();
    }

    private String getCityName() {
        return findEditText.getText().toString();
    }

    private void findCity() {
        String cityName = getCityName();
        // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces is still
        // sent as a search.
        if(!TextUtils.isEmpty(cityName)) {
            setProgressVisible(true);

            // Units and language are read at call time, so a search made after a unit change
            // already uses the new units.
            api.findCity(cityName, weatherParams.getUnits(), weatherParams.getLang(),
                    new Callback<FindResponce>() {
                        @Override
                        public void success(FindResponce findResponce, Response response) {
                            // Both callbacks clear the progress, so the button comes back once the
                            // call completes either way.
                            setProgressVisible(false);
                            adapter.swapData(findResponce);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            setProgressVisible(false);
                            // A reply that lands after the screen is left has no activity to show on.
                            if (isAdded()) {
                                showToast(error.getLocalizedMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Bar and button are shown one at a time, so the button can't be clicked while a request is
     * pending.
     */
    private void setProgressVisible(boolean visible) {
        bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        findButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        // Restyles the toast's own view: its background gets the light primary colour, and the
        // system message TextView gets the primary text colour. This relies on the view from
        // Toast.makeText containing android.R.id.message.
        toast.getView().setBackgroundColor(getResources().getColor(R.color.primary_light));
        TextView messageTextView = (TextView) toast.getView().findViewById(android.R.id.message);
        messageTextView.setTextColor(getResources().getColor(R.color.primary_text));
        toast.show();
    }

    @Override
    public void onClick(View v) {
        findCity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the row's id under FindActivity.EXTRA_CITY_ID, which WeatherCityActivity reads
        // back in onActivityResult.
        FindResult item = adapter.getItem(position);
        Intent data = new Intent();
        data.putExtra(FindActivity.EXTRA_CITY_ID, item.getId());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is consumed; returning false for any other action leaves it
            // to the default handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findCity();
                handled = true;
            }
            return handled;
        }
    }
}
