/*
 * Hosts FindFragment in the main frame layout and turns a shake of the device into a units change.
 * The accelerometer listener is registered in onResume and removed in onPause, so shakes count
 * only while this activity is in the foreground. Each shake updates WeatherParams and sends the
 * change-units broadcast.
 */
package com.selravo.androidstudyjam.weatherforecast2;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.selravo.androidstudyjam.weatherforecast2.utils.ShakeEventDetector;
import com.selravo.androidstudyjam.weatherforecast2.utils.WeatherParams;

/**
 * Активити поиска города.
 */
public class FindActivity extends Activity {

    public static final String EXTRA_CITY_ID = "extra_city_id";

    private SensorManager sensorManager;
    private Sensor accelerometr;
    private ShakeEventDetector shakeDetector;
    private WeatherParams weatherParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_frame);

        weatherParams = WeatherParams.getInstance(this);

        // On recreation the fragment manager restores FindFragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new FindFragment())
                    .commit();
        }

        initShakeSensor();
    }

    private void initShakeSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometr = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeDetector = new ShakeEventDetector();
        shakeDetector.setOnShakeListener(new ShakeEventDetector.OnShakeListener() {
            // The shake count is ignored; each reported shake switches units once.
            @Override
            public void onShake(int count) {
                changeUnits();
            }
        });
    }

    /**
     * Same sequence as the daily screen's units button: params first, then the local broadcast.
     */
    private void changeUnits(){
        weatherParams.changeUnits();
        Intent intent = new Intent(WeatherParams.CHANGE_UNITS_BROADCAST);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The detector object itself is passed as the sensor listener, sampled at the UI rate.
        sensorManager.registerListener(shakeDetector, accelerometr, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(shakeDetector);
    }
}
