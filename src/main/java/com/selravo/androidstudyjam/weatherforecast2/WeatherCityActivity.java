/*
 * Main screen that shows a daily weather fragment once a city is stored, or a prompt fragment
 * before that, and switches units on a shake. The shake detector listens to the accelerometer only
 * between onResume and onPause. Each shake flips the units in WeatherParams and sends a local
 * broadcast that listeners can refresh on. onActivityResult saves a picked city and swaps in the
 * weather fragment, or starts the daily service for a returned city.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selravo.androidstudyjam.weatherforecast2.services.DailyWeatherService;
import com.selravo.androidstudyjam.weatherforecast2.utils.ShakeEventDetector;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

public class WeatherCityActivity extends Activity {

    private final static String LOG_TAG = "#WeatherCityActivity";

    private SharedPreferences pref;
    private WeatherParams weatherParams;
    private SensorManager sensorManager;
    private Sensor accelerometr;
    private ShakeEventDetector shakeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_frame);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        weatherParams = WeatherParams.getInstance(this);

        // This runs only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment;
            // An empty stored city id means no city has been chosen yet, so the prompt is shown.
            if(TextUtils.isEmpty(weatherParams.getCityId())) {
                fragment = new PleaseFragment();
            } else {
                fragment = new DailyWeatherFragment();
            }
            getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

        initShakeSensor();
    }

    private void initShakeSensor() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometr = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeEventDetector();
        shakeDetector.setOnShakeListener(new ShakeEventDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                changeUnits();
            }
        });
    }

    private void changeUnits() {
        weatherParams.changeUnits();
        Intent intent = new Intent(WeatherParams.CHANGE_UNITS_BROADCAST);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so the accelerometer is only read
        // while the activity is in the foreground.
        sensorManager.registerListener(shakeDetector, accelerometr, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeDetector);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the prompt's search. A non-empty id is saved and the container
        // gets a fresh daily fragment, which can then read that stored id.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            String cityId = data.getStringExtra(FindActivity.EXTRA_CITY_ID);
            if(!TextUtils.isEmpty(cityId)) {
                weatherParams.setCityId(cityId);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new DailyWeatherFragment())
                        .commit();
            }
        }

        // Request code 1 forwards the returned id to DailyWeatherService without saving it, and
        // unlike code 0 it does not check the id for emptiness.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            String cityId = data.getStringExtra(FindActivity.EXTRA_CITY_ID);
            Intent srv = new Intent(this, DailyWeatherService.class);
            srv.putExtra(DailyWeatherService.EXTRAS_CITY_ID, cityId);
            startService(srv);
        }
    }
}
